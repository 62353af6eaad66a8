/*
 * Builds a full-width dialog anchored to the bottom of the screen from a layout resource, then
 * fills its buttons from text and listener pairs stored by the setters. The constructor shows the
 * dialog at once, but the setters only record values. Nothing reaches the views until showMyDialog
 * reads them, so it must be called after the setters and again after any later change. A button
 * with non-empty text becomes visible and dismisses the dialog before running its listener; a
 * button with null or empty text is hidden.
 */
package com.app.choumei.hairstyle.util;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.app.choumei.hairstyle.R;

public class MyDialog {

	private Context context;
	private AlertDialog dialog;
	private Window window;
	/**
	 * True for any layout other than the default one. Such a layout then needs to hold only the
	 * first four buttons and the cancel button, since showMyDialog skips the lookups of buttons
	 * five to eight.
	 */
	private boolean isNewLayout;

	private String mFirstButtonText;
	private MyButtonListener mFistButtonListener;

	private String mSecondButtonText;
	private MyButtonListener mSecondButtonListener;

	private String mThirdButtonText;
	private MyButtonListener mThirdButtonListener;

	private String mFourthButtonText;
	private MyButtonListener mFourthButtonListener;

	private String mButtonText5;
	private MyButtonListener mButtonListener5;

	private String mButtonText6;
	private MyButtonListener mButtonListener6;

	private String mButtonText7;
	private MyButtonListener mButtonListener7;

	private String mButtonText8;
	private MyButtonListener mButtonListener8;

	public static final int HAIR_LONG = 1;
	public static final int HAIR_MIDDLE = 2;
	public static final int HAIR_SHOT = 3;

	public MyDialog(Context context) {
		this(context, R.layout.my_dialog);

	}

	/**
	 * Any layout passed here must contain the ids btn_first to btn_fourth and btn_cancel, because
	 * showMyDialog looks them up and uses the results without a null check.
	 */
	public MyDialog(Context context, int resLayoutId) {

		this.context = context;
		if (R.layout.my_dialog != resLayoutId) {
			isNewLayout = true;
		}

		dialog = new Builder(context).create();
		// Touching outside the dialog dismisses it without calling any listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		window = dialog.getWindow();
		// The content is set after show() because AlertDialog installs its own content view when
		// it is first shown, which would otherwise replace this layout.
		window.setContentView(resLayoutId);
		window.setWindowAnimations(R.style.DialogAnimationStyle);
		window.setGravity(Gravity.BOTTOM);
		// The window stretches across the screen width and is as tall as its content.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setFirstButton(String buttonText,
			MyButtonListener mButtonListener) {
		this.mFirstButtonText = buttonText;
		this.mFistButtonListener = mButtonListener;

	}

	public void setSecondButton(String buttonText,
			MyButtonListener mButtonListener) {
		this.mSecondButtonText = buttonText;
		this.mSecondButtonListener = mButtonListener;
	}

	public void setThirdButton(String buttonText,
			MyButtonListener mButtonListener) {
		this.mThirdButtonText = buttonText;
		this.mThirdButtonListener = mButtonListener;
	}

	public void setFourthButton(String buttonText,
			MyButtonListener mButtonListener) {
		this.mFourthButtonText = buttonText;
		this.mFourthButtonListener = mButtonListener;
	}

	public void setButton5(String buttonText, MyButtonListener mButtonListener) {
		this.mButtonText5 = buttonText;
		this.mButtonListener5 = mButtonListener;
	}

	public void setButton6(String buttonText, MyButtonListener mButtonListener) {
		this.mButtonText6 = buttonText;
		this.mButtonListener6 = mButtonListener;
	}

	public void setButton7(String buttonText, MyButtonListener mButtonListener) {
		this.mButtonText7 = buttonText;
		this.mButtonListener7 = mButtonListener;
	}

	public void setButton8(String buttonText, MyButtonListener mButtonListener) {
		this.mButtonText8 = buttonText;
		this.mButtonListener8 = mButtonListener;
	}

	/**
	 * Applies the stored texts and listeners to the views. A button whose setter was never called
	 * has null text and is hidden.
	 */
	public void showMyDialog() {
		Button btn_first = (Button) window.findViewById(R.id.btn_first);
		setButtonTextAndOnClick(btn_first, mFirstButtonText, mFistButtonListener);

		Button btn_second = (Button) window.findViewById(R.id.btn_second);
		setButtonTextAndOnClick(btn_second, mSecondButtonText,
				mSecondButtonListener);

		Button btn_third = (Button) window.findViewById(R.id.btn_third);
		setButtonTextAndOnClick(btn_third, mThirdButtonText,
				mThirdButtonListener);

		Button btn_fourth = (Button) window.findViewById(R.id.btn_fourth);
		setButtonTextAndOnClick(btn_fourth, mFourthButtonText,
				mFourthButtonListener);

		if (!isNewLayout) {
			Button btn5 = (Button) window.findViewById(R.id.btn_five);
			setButtonTextAndOnClick(btn5, mButtonText5, mButtonListener5);

			Button btn6 = (Button) window.findViewById(R.id.btn_six);
			setButtonTextAndOnClick(btn6, mButtonText6, mButtonListener6);

			Button btn7 = (Button) window.findViewById(R.id.btn_seven);
			setButtonTextAndOnClick(btn7, mButtonText7, mButtonListener7);

			Button btn8 = (Button) window.findViewById(R.id.btn_eight);
			setButtonTextAndOnClick(btn8, mButtonText8, mButtonListener8);
		}

		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		// The cancel button only dismisses the dialog and calls no listener, whatever layout is
		// used.
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void setButtonTextAndOnClick(Button button, String text,
			final MyButtonListener mButtonListener) {
		// For example, text "Share" with a null listener gives a visible button that only closes
		// the dialog.
		if (!TextUtils.isEmpty(text)) {
			button.setVisibility(View.VISIBLE);
			button.setText(text);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dismiss call comes first, so the listener always runs after the dialog
					// has been told to close.
					dialog.dismiss();
					if (mButtonListener != null) {
						mButtonListener.myButtonListener();
					}
				}
			});

		} else {
			button.setVisibility(View.GONE);
			// Text and listener are cleared as well, so a button hidden on a later call keeps
			// nothing from an earlier one.
			button.setText("");
			button.setOnClickListener(null);
		}
	}

	public interface MyButtonListener {
		void myButtonListener();
	}

}
