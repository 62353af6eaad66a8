// 框架替身：cn.com.anaf 的设备工具（应用内自有框架，此处按调用方写成）
package cn.com.anaf.util;

import android.content.Context;

public class AndroidUtils {
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
