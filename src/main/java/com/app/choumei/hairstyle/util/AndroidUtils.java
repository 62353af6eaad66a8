/*
 * Measures the part of the screen height the app cannot use.
 */
package com.app.choumei.hairstyle.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class AndroidUtils {

	/**
	 * 虚拟按键栏的高度（像素）：屏幕真实高度减去应用可用高度，没有时为0
	 */
	public static int getVrtualBtnHeight(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics realMetrics = new DisplayMetrics();
		display.getRealMetrics(realMetrics);
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Real metrics include the system bars. For example, 1920 real minus 1794 usable returns
		// 126. getRealMetrics needs API 17.
		return realMetrics.heightPixels - metrics.heightPixels;
	}
}
