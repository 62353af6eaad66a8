// 框架替身：cn.com.anaf 的页面栈管理（应用内自有框架，此处按调用方写成）
package cn.com.anaf.manage;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.view.BasePage;

/**
 * 页面栈。页面 key 为页面类的全名；页面在 onCreate 时入栈，onDestroy 时出栈，
 * 由这里 finish 的页面立即出栈。
 */
public class PageManage {
	private static final List<BasePage> pages = new ArrayList<BasePage>();
	private static Context appContext;

	/** BasePage.onCreate 调用：入栈并取走该页面的数据 */
	public static MyBean onPageCreate(BasePage page) {
		appContext = page.getApplicationContext();
		pages.add(page);
		MyBean bean = DataManage.takePageData(page.getClass().getName());
		Bundle extras = page.getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				bean.put(key, extras.get(key));
			}
		}
		return bean;
	}

	/** BasePage.onDestroy 调用：出栈 */
	public static void onPageDestroy(BasePage page) {
		pages.remove(page);
	}

	public static void toPage(String key) {
		toPage(key, new Intent());
	}

	public static void toPage(String key, Intent intent) {
		BasePage current = getCurrentPage();
		Context context = current != null ? current : appContext;
		intent.setClassName(context.getPackageName(), key);
		if (current == null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void toPageKeepOldPageState(String key) {
		toPage(key);
	}

	public static void toPageKeepOldPageState(String key, Intent intent) {
		toPage(key, intent);
	}

	public static void toPageAllowRepeat(String key) {
		toPage(key);
	}

	public static void toPageAllowRepeat(String key, Intent intent) {
		toPage(key, intent);
	}

	/** 结束栈顶页面 */
	public static void popTobPage() {
		BasePage top = getCurrentPage();
		if (top != null) {
			finish(top);
		}
	}

	public static void goBack() {
		popTobPage();
	}

	/** 结束栈顶以下、直到并包括最近一个 key 页面的所有页面；栈顶保留 */
	public static void popTobPageList(String key) {
		int index = indexOf(key, pages.size() - 2);
		if (index < 0) {
			return;
		}
		for (int i = pages.size() - 2; i >= index; i--) {
			finish(pages.get(i));
		}
	}

	/** 结束栈中所有页面 */
	public static void clearAll() {
		for (int i = pages.size() - 1; i >= 0; i--) {
			finish(pages.get(i));
		}
	}

	/** 回到最近的 key 页面；没有则打开它并结束其余页面 */
	public static void goBack2PageDataKey(String key) {
		int index = indexOf(key, pages.size() - 1);
		if (index < 0) {
			toPage(key);
			clearAll();
			return;
		}
		for (int i = pages.size() - 1; i > index; i--) {
			finish(pages.get(i));
		}
	}

	public static BasePage getCurrentPage() {
		return pages.isEmpty() ? null : pages.get(pages.size() - 1);
	}

	/** 栈顶下面一个页面的 key，没有时为 "" */
	public static String getBackPageKey() {
		if (pages.size() < 2) {
			return "";
		}
		return pages.get(pages.size() - 2).getClass().getName().intern();
	}

	public static void quit() {
		clearAll();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private static int indexOf(String key, int from) {
		for (int i = from; i >= 0; i--) {
			if (pages.get(i).getClass().getName().equals(key)) {
				return i;
			}
		}
		return -1;
	}

	private static void finish(BasePage page) {
		pages.remove(page);
		page.finish();
	}
}
