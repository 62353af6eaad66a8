// 框架替身：cn.com.anaf 的请求实体（应用内自有框架，此处按调用方写成）
package cn.com.anaf.inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.com.anaf.model.bean.MyBean;

/**
 * 一次请求：业务类型、回调、参数（requestParam，"_@" 开头的键是给网络层的设置）和分页参数。
 */
public abstract class FRequestEntity<T> {
	protected T businessType;
	protected MyBean requestParam;
	protected ListRequestParams listRequestParams;
	private IFBusinessHandle<T> handle;

	public FRequestEntity(T businessType, IFBusinessHandle<T> handle) {
		this(businessType, handle, null);
	}

	public FRequestEntity(T businessType, IFBusinessHandle<T> handle, ListRequestParams listRequestParams) {
		this.businessType = businessType;
		this.handle = handle;
		this.listRequestParams = listRequestParams;
		this.requestParam = new MyBean();
	}

	/** 每次发送前（含重发）由网络层在主线程调用 */
	public abstract void onStartBusiness();

	public MyBean getRequestParam() {
		return requestParam;
	}

	public T getBusinessType() {
		return businessType;
	}

	public IFBusinessHandle<T> getHandle() {
		return handle;
	}

	public ListRequestParams getListRequestParams() {
		return listRequestParams;
	}

	public Context getContext() {
		return handle.getContext();
	}

	/** 把 bean 中不以 "_@" 开头的键值转成 JSON 字符串，存到 key 下 */
	public void buildRequest(MyBean bean, String key) {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, Object> entry : bean.getMap().entrySet()) {
				if (entry.getKey().startsWith("_@")) {
					continue;
				}
				Object value = entry.getValue();
				json.put(entry.getKey(), value instanceof CharSequence ? value.toString() : value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bean.put(key, json.toString());
	}

	/** 网络层（PortBusiness）只发表单字段，不带图片（BaseModel 里转到这里的两个方法也无人调用），替身里无事可做 */
	public void addImageByteParam(byte[] imageByte) {
	}

	public void addImageFilePathParam(String imageFilePath) {
	}

	/**
	 * 分页请求：新一页 data.&lt;路径&gt; 下的数组追加到上一次回复的同一个数组里，回调拿到的是上一次的回复。
	 */
	public static class ListRequestParams {
		public JSONObject lastRsponse;
		private final List<String> keyPath;

		public ListRequestParams(JSONObject lastRsponse, String listKey) {
			this(lastRsponse, new ArrayList<String>(Arrays.asList(listKey)));
		}

		public ListRequestParams(JSONObject lastRsponse, ArrayList<String> keyPath) {
			this.lastRsponse = lastRsponse;
			this.keyPath = keyPath;
		}

		public JSONObject append(JSONObject response) {
			JSONArray newList = arrayAt(response);
			JSONArray oldList = arrayAt(lastRsponse);
			if (newList != null && oldList != null) {
				for (int i = 0; i < newList.length(); i++) {
					oldList.put(newList.opt(i));
				}
			}
			return lastRsponse;
		}

		private JSONArray arrayAt(JSONObject json) {
			JSONObject node = json == null ? null : json.optJSONObject("data");
			for (int i = 0; node != null && i < keyPath.size() - 1; i++) {
				node = node.optJSONObject(keyPath.get(i));
			}
			return node == null ? null : node.optJSONArray(keyPath.get(keyPath.size() - 1));
		}
	}
}
