package com.app.choumei.hairstyle.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.app.choumei.hairstyle.R;

/**
 * 全局唯一的加载框
 */
public class DialogUtils {

	private static DialogUtils dialogUtils;

	private ProgressDialog loadingDialog;

	public static DialogUtils getInstance() {
		if (dialogUtils == null) {
			dialogUtils = new DialogUtils();
		}
		return dialogUtils;
	}

	/**
	 * 显示加载框，页面为空或正在关闭时不显示；已在该页面显示时不再重复显示
	 */
	public void showLoading(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			if (loadingDialog.getOwnerActivity() == activity) {
				return;
			}
			loadingDialog.dismiss();
		}
		loadingDialog = new ProgressDialog(activity);
		loadingDialog.setOwnerActivity(activity);
		loadingDialog.setMessage(activity.getString(R.string.loading));
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	/**
	 * 关闭加载框
	 */
	public void closeLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}
}
