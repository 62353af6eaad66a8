/*
 * Maps the active network to a short string from `ConnectivityManager`. It returns `"none"` when
 * there is no active network or it is not connected. Wifi and mobile get fixed names; any other
 * type gets the system type name.
 */
package com.app.choumei.hairstyle.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/**
	 * 当前联网方式："wifi"、"mobile"，其他网络为其类型名，未联网为"none"
	 */
	public static String getCurrentNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as `"none"`, the same as no network at all.
		if (info == null || !info.isConnected()) {
			return "none";
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return "wifi";
		case ConnectivityManager.TYPE_MOBILE:
			return "mobile";
		default:
			// The name is lower-cased so it matches the style of the two fixed strings.
			return info.getTypeName().toLowerCase();
		}
	}
}
