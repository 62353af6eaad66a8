/*
 * A confirmation dialog built from a layout with a message and two buttons; the dialog handles
 * both clicks itself. Any click dismisses it first, and only the confirm button then calls the
 * listener, so setConfirmListener must be called before confirm can be tapped.
 */
package com.app.choumei.hairstyle.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;

/**
 * 确认弹框：一段提示文字，取消与确定两个按钮；取消只关闭，确定关闭后回调 ConfirmListener
 */
public class BaseDialog extends Dialog implements OnClickListener {

	private TextView tv_dialog_message;
	private Button btn_dialog_cancel;
	private Button btn_dialog_confirm;
	private ConfirmListener confirmListener;

	public BaseDialog(Context context) {
		super(context);
		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_base);
		tv_dialog_message = (TextView) findViewById(R.id.tv_dialog_message);
		btn_dialog_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
		btn_dialog_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
		btn_dialog_cancel.setOnClickListener(this);
		btn_dialog_confirm.setOnClickListener(this);
	}

	/**
	 * 设置提示文字与两个按钮的文字
	 */
	public void setText(String message, String cancelText, String confirmText) {
		tv_dialog_message.setText(message);
		btn_dialog_cancel.setText(cancelText);
		btn_dialog_confirm.setText(confirmText);
	}

	public void setConfirmListener(ConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the listener runs with this dialog already closed, for either
		// button.
		dismiss();
		if (v.getId() == R.id.btn_dialog_confirm) {
			confirmListener.confirmListener();
		}
	}

	public interface ConfirmListener {
		void confirmListener();
	}
}
