/*
 * Shows one mission-confirmation AlertDialog through a single instance that is created on the
 * first getInstance call and returned on each later call. showDialog stores the caller's context,
 * builds a fresh dialog and fills its custom view from a JSON object. The stored context is later
 * read by the back button's handler to log an event before closing. closeDialog dismisses only the
 * dialog created by the latest showDialog call.
 */
package com.app.choumei.hairstyle.view.reward;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.UmengCountUtils;

import org.json.JSONObject;

public class MissionConfirmDialog {

	private static MissionConfirmDialog missionConfirm;
	private AlertDialog dialog;
	private Context context;
	
	public static MissionConfirmDialog getInstance() {
		if (missionConfirm == null) {
			missionConfirm = new MissionConfirmDialog();
		}
		return missionConfirm;
	}

	public void showDialog(Context context, View.OnClickListener missionConfirmClick, JSONObject missionInfo) {

		// Stored before the view is built, because setView and cancelClick both read this field.
		this.context = context;
		dialog = new AlertDialog.Builder(context).create();
		// The custom content is set after show(), because AlertDialog puts in its own layout the
		// first time it is shown and would replace content set earlier.
		dialog.show();
		dialog.setContentView(setView(missionConfirmClick, missionInfo));
		dialog.setCanceledOnTouchOutside(false);
	}

	public void closeDialog() {
		if (null != dialog) {
			dialog.dismiss();
		}
	}

	private View setView(View.OnClickListener missionConfirmClick, JSONObject missionInfo) {
		
		View missionConfirmView = LayoutInflater.from(context).inflate(R.layout.view_mission_confirm, null);
		TextView tv_mission_confirm_pay = (TextView)missionConfirmView.findViewById(R.id.tv_mission_confirm_pay);
		TextView tv_mission_confirm_service_region = (TextView)missionConfirmView.findViewById(R.id.tv_mission_confirm_service_region);
		TextView tv_mission_confirm_service_type = (TextView)missionConfirmView.findViewById(R.id.tv_mission_confirm_service_type);
		TextView tv_mission_confirm_stylist = (TextView)missionConfirmView.findViewById(R.id.tv_mission_confirm_stylist);
		TextView tv_mission_confirm_request = (TextView)missionConfirmView.findViewById(R.id.tv_mission_confirm_request);
		TextView tv_mission_confirm_pay_mode = (TextView)missionConfirmView.findViewById(R.id.tv_mission_confirm_pay_mode);
		Button btn_mission_confirm_back = (Button)missionConfirmView.findViewById(R.id.btn_mission_confirm_back);
		btn_mission_confirm_back.setOnClickListener(cancelClick);
		Button btn_mission_confirm = (Button)missionConfirmView.findViewById(R.id.btn_mission_confirm);
		
		// With a null listener the confirm button gets no click handler from this method.
		if(missionConfirmClick != null){
			btn_mission_confirm.setOnClickListener(missionConfirmClick);
		}
		
		// With null info the layout's default texts remain; a missing key makes optString return
		// "", so only the label shows.
		if(missionInfo != null){
			tv_mission_confirm_pay.setText(context.getString(R.string.money)+missionInfo.optString("amount"));
			tv_mission_confirm_service_region.setText(context.getString(R.string.mission_detail_region)+missionInfo.optString("region"));
			tv_mission_confirm_service_type.setText(context.getString(R.string.mission_detail_type)+missionInfo.optString("service_type"));
			tv_mission_confirm_stylist.setText(context.getString(R.string.mission_detail_stylist)+missionInfo.optString("stylist"));
			// The request text is the only field shown without a label prefix.
			tv_mission_confirm_request.setText(missionInfo.optString("my_request"));
			tv_mission_confirm_pay_mode.setText(context.getString(R.string.mission_detail_pay_mode)+missionInfo.optString("pay_mode"));
		}
		return missionConfirmView;
	}
	
	private View.OnClickListener cancelClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Logs this Umeng event id for the back tap, then dismisses the current dialog.
			UmengCountUtils.onEvent(context, "5-3_SJ-1-1-2");
			closeDialog();
		}
	};
}
