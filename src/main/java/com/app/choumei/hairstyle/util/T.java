/*
 * Writes info-level log messages under one fixed tag.
 */
package com.app.choumei.hairstyle.util;

import android.util.Log;

/**
 * 调试日志
 */
public class T {
	private static final String TAG = "hairstyle";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
