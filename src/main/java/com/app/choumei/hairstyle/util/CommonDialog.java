/*
 * Wraps a title-less Dialog whose content is built in code: a centered message above a horizontal
 * row of buttons. setTitle styles the message, setButton rebuilds the row from parallel arrays,
 * and show and closeDialog display and dismiss the dialog.
 */
package com.app.choumei.hairstyle.util;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用提示弹框：一段提示文字，下面一排按钮（文字、字号、颜色由调用方给出，点击共用一个监听）
 */
public class CommonDialog {

	private Dialog dialog;
	private TextView tv_title;
	private LinearLayout layout_button;

	public CommonDialog(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// 20dp converted to px and used on all four sides of the message.
		int padding = DensityUtil.dip2px(context, 20);
		tv_title = new TextView(context);
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setPadding(padding, padding, padding, padding);
		root.addView(tv_title);
		layout_button = new LinearLayout(context);
		layout_button.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(layout_button);
		dialog.setContentView(root);
	}

	/**
	 * 提示文字，textSize 单位 sp
	 */
	public void setTitle(String text, int color, float textSize) {
		tv_title.setText(text);
		tv_title.setTextColor(color);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	/**
	 * 按钮：names[i] 的字号 sizes[i]、颜色 colors[i]，点击都交给 listener
	 */
	public void setButton(String[] names, float[] sizes, int[] colors, View.OnClickListener listener) {
		// Old buttons are removed so that calling setButton again replaces the row instead of
		// adding to it.
		layout_button.removeAllViews();
		// The loop runs over names, so sizes and colors need at least as many entries or indexing
		// throws.
		for (int i = 0; i < names.length; i++) {
			Button button = new Button(dialog.getContext());
			button.setText(names[i]);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes[i]);
			button.setTextColor(colors[i]);
			// One listener serves every button. It receives the clicked Button, which gets no id
			// here.
			button.setOnClickListener(listener);
			// Width 0 with weight 1 splits the row evenly; three buttons each take a third.
			layout_button.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void show() {
		dialog.show();
	}

	public void closeDialog() {
		dialog.dismiss();
	}
}
