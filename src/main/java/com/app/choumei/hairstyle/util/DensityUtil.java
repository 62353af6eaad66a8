/*
 * Converts dp to px with rounding. When Util.getDensity returns 1.5, 10dp gives 15.
 */
package com.app.choumei.hairstyle.util;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * Util.getDensity(context) + 0.5f);
	}
}
