/*
 * Holds a lazily created instance and forwards showing and closing the loading dialog to the
 * framework's static DialogUtils.
 */
package com.app.choumei.hairstyle.util;

import android.app.Activity;

import com.app.choumei.hairstyle.R;

/**
 * 全局唯一的加载框：交给框架的 DialogUtils，与框架打开的是同一个
 */
public class DialogUtils {

	private static DialogUtils dialogUtils;

	public static DialogUtils getInstance() {
		if (dialogUtils == null) {
			dialogUtils = new DialogUtils();
		}
		return dialogUtils;
	}

	/**
	 * 显示加载框
	 */
	public void showLoading(Activity activity) {
		// The loading text comes from a string resource, and the true flag is passed through
		// unchanged.
		cn.com.anaf.util.DialogUtils.showLoading(activity, activity.getString(R.string.loading), true);
	}

	/**
	 * 关闭加载框
	 */
	public void closeLoading() {
		cn.com.anaf.util.DialogUtils.closeLoading();
	}
}
