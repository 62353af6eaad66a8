// 框架替身：cn.com.anaf 的日志工具（应用内自有框架，此处按调用方写成）
package cn.com.anaf.util;

import android.util.Log;

public class LogUtil {
	public static boolean isShowLog = false;

	public static void d(String tag, String msg) {
		if (isShowLog) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isShowLog) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isShowLog) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isShowLog) {
			Log.e(tag, msg);
		}
	}
}
