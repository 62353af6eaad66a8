// 框架替身：cn.com.anaf 的页面数据管理（应用内自有框架，此处按调用方写成）
package cn.com.anaf.manage;

import java.util.HashMap;
import java.util.Map;

import cn.com.anaf.model.bean.MyBean;

/**
 * 每个页面 key 有一份等待下一个该页面取走的数据。
 */
public class DataManage {
	private static final Map<String, MyBean> pending = new HashMap<String, MyBean>();

	/** 取得下一个 key 页面的数据，没有则新建 */
	public static synchronized MyBean LookupPageData(String key) {
		MyBean bean = pending.get(key);
		if (bean == null) {
			bean = new MyBean();
			pending.put(key, bean);
		}
		return bean;
	}

	/** 为下一个 key 页面新建一份数据 */
	public static synchronized MyBean advanceCreatAndPushData(String key) {
		MyBean bean = new MyBean();
		pending.put(key, bean);
		return bean;
	}

	/** 页面创建时取走自己的数据，下一个同 key 页面重新开始 */
	static synchronized MyBean takePageData(String key) {
		MyBean bean = pending.remove(key);
		return bean == null ? new MyBean() : bean;
	}
}
