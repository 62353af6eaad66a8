// 框架替身：cn.com.anaf 的提示与对话框工具（应用内自有框架，此处按调用方写成）
package cn.com.anaf.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class DialogUtils {
	// 唯一的加载框：应用的 util.DialogUtils 也交到这里
	private static ProgressDialog loading;

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLoading(Activity activity, String msg, boolean cancelable) {
		closeLoading();
		loading = ProgressDialog.show(activity, null, msg, true, cancelable);
		loading.setCanceledOnTouchOutside(false);
	}

	public static void closeLoading() {
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}

	/** 两个按钮的提示框：listener 只接在确定按钮上，另一个按钮只关闭对话框 */
	public static void showMyDialog(Context context, String title, String message, String positiveText,
			String negativeText, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, listener).setNegativeButton(negativeText, null).show();
	}
}
