/*
 * Opens a map point in whatever app handles an `ACTION_VIEW` `geo:` URI, with the point labelled
 * by name and address.
 */
package com.app.choumei.hairstyle.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 地图
 */
public class MapUtils {

	/**
	 * 用地图应用打开坐标点，标注为店名与地址
	 */
	public static void go2MapWithLabel(String lati, String lng, String name, String address, Context context) {
		// Encoding keeps spaces and reserved characters in the name or address from breaking the
		// query part of the URI.
		String label = Uri.encode(name + " " + address);
		Uri uri = Uri.parse("geo:" + lati + "," + lng + "?q=" + lati + "," + lng + "(" + label + ")");
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
