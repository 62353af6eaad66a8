/*
 * Caches the shopping-cart list as a single string in its own private `SharedPreferences` file.
 * Writes go through `commit`, which saves synchronously before returning. Clearing removes the
 * key, so a later read falls back to `""`.
 */
package com.app.choumei.hairstyle.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 购物车列表缓存（shopcartList 的整个返回 JSON），存于SharedPreferences "shopcart_info"
 */
public class ShoppingcartPreference {

	/**
	 * A separate file from `user_info`, so clearing the user does not touch the cart, and the
	 * reverse.
	 */
	private static final String SHOPCART_NAME = "shopcart_info";

	private static final String SHOPCART_LIST = "shopcartList";

	private static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences(SHOPCART_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 未保存时为 ""
	 */
	public static String getShopcatList(Context context) {
		// `""` is returned both before any save and after `clearShopcart`, so callers cannot tell
		// those two cases apart.
		return getPreference(context).getString(SHOPCART_LIST, "");
	}

	public static void putShopcatList(Context context, String shopcatList) {
		// Each write opens its own editor. `commit` blocks until the value is written, so calling
		// this on the UI thread waits on disk I/O.
		Editor ed = getPreference(context).edit();
		ed.putString(SHOPCART_LIST, shopcatList);
		ed.commit();
	}

	public static void clearShopcart(Context context) {
		Editor ed = getPreference(context).edit();
		// Removing the key, rather than writing `""`, makes the getter return its default.
		ed.remove(SHOPCART_LIST);
		ed.commit();
	}
}
