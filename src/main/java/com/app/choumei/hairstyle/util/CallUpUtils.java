/*
 * Builds tel: intents for a phone number and starts them from the given context.
 */
package com.app.choumei.hairstyle.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话
 */
public class CallUpUtils {

	/**
	 * 直接拨出号码
	 */
	public static void callUp(Context context, String phone) {
		// ACTION_CALL places the call with no confirmation and needs the CALL_PHONE permission;
		// ACTION_DIAL below needs none.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}

	/**
	 * 打开系统拨号界面并填好号码，由用户拨出
	 */
	public static void callUpBySystem(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}
}
