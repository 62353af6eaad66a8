/*
 * Screen-size helpers built on the resources' `DisplayMetrics`. They are also used to scale a
 * view's height proportionally to the screen width, based on a 720-pixel-wide design.
 */
package com.app.choumei.hairstyle.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class Util {

	/**
	 * 设计稿宽度（像素）
	 */
	private static final int DESIGN_WIDTH = 720;

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 屏幕密度，dp转px的倍数
	 */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 按屏幕宽度缩放view的高度：height为720宽设计稿上的高度
	 */
	public static void setScaleView(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Multiplying before dividing keeps integer precision. For example, on a 1080-pixel-wide
		// screen, a design height of 300 becomes `1080 * 300 / 720 = 450`. The view must already
		// have layout params, since they are read and changed here.
		params.height = getWindowWidth(view.getContext()) * height / DESIGN_WIDTH;
		view.setLayoutParams(params);
	}
}
