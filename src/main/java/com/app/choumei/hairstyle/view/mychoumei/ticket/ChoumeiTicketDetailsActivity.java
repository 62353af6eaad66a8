/*
 * Shows one ticket's details and, when the server allows it, takes a refund request. getCenterView
 * binds the views, adds one CheckBox per refund_reasons entry and requests ticketInfo. onSucceed
 * tells the two replies apart by the session tag given to startBusiness. A ticketInfo reply fills
 * the views and shows the refund panel when canRefund is 1. A refund reply shows a toast and
 * requests ticketInfo again so that the status and panel update. Reason codes are 1-based
 * positions in refund_reasons, the same numbering RefundDetailsActivity decodes.
 */
package com.app.choumei.hairstyle.view.mychoumei.ticket;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.MyStringUtils;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.mychoumei.refund.adapter.MyRefundAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 臭美券详情：ticketNo 这张券；能退款的券可选原因、退款方式申请退款
 */
public class ChoumeiTicketDetailsActivity extends BaseActivity {

	private TextView tv_ticket_no;
	private TextView tv_ticket_status;
	private TextView tv_ticket_item_name;
	private TextView tv_ticket_norms;
	private TextView tv_ticket_price;
	private TextView tv_ticket_limit_time;
	private TextView tv_ticket_salon_name;
	private TextView tv_ticket_salon_addr;
	private TextView tv_ticket_order_sn;
	/**
	 * The refund panel, shown only when the latest ticketInfo reply has canRefund 1.
	 */
	private LinearLayout ll_ticket_refund;
	/**
	 * Holds only CheckBoxes in refund_reasons order, because requestRefund casts every child and
	 * uses its index + 1 as the reason code.
	 */
	private LinearLayout ll_refund_reasons;
	private RadioGroup rg_refund_type;
	private Button btn_refund;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		((TextView) topView.findViewById(R.id.tv_title)).setText(getString(R.string.choumei_ticket_details_title));
		topView.findViewById(R.id.layout_title_back).setOnClickListener(this);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_choumei_ticket_details, null);
		tv_ticket_no = (TextView) centerView.findViewById(R.id.tv_ticket_no);
		tv_ticket_status = (TextView) centerView.findViewById(R.id.tv_ticket_status);
		tv_ticket_item_name = (TextView) centerView.findViewById(R.id.tv_ticket_item_name);
		tv_ticket_norms = (TextView) centerView.findViewById(R.id.tv_ticket_norms);
		tv_ticket_price = (TextView) centerView.findViewById(R.id.tv_ticket_price);
		tv_ticket_limit_time = (TextView) centerView.findViewById(R.id.tv_ticket_limit_time);
		tv_ticket_salon_name = (TextView) centerView.findViewById(R.id.tv_ticket_salon_name);
		tv_ticket_salon_addr = (TextView) centerView.findViewById(R.id.tv_ticket_salon_addr);
		tv_ticket_order_sn = (TextView) centerView.findViewById(R.id.tv_ticket_order_sn);
		ll_ticket_refund = (LinearLayout) centerView.findViewById(R.id.ll_ticket_refund);
		ll_refund_reasons = (LinearLayout) centerView.findViewById(R.id.ll_refund_reasons);
		rg_refund_type = (RadioGroup) centerView.findViewById(R.id.rg_refund_type);
		btn_refund = (Button) centerView.findViewById(R.id.btn_refund);
		// 退款原因一行一个，编号从1起
		for (String reason : getResources().getStringArray(R.array.refund_reasons)) {
			CheckBox cb = new CheckBox(this);
			cb.setText(reason);
			ll_refund_reasons.addView(cb);
		}
		btn_refund.setOnClickListener(this);
		// The request is sent after every view is bound, because onSucceed writes to all of them.
		requestTicketInfo();
		return centerView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		case R.id.btn_refund:
			// The button sends whatever is selected at that moment; no check is made that any
			// reason is ticked.
			requestRefund();
			break;
		default:
			break;
		}
	}

	private void requestTicketInfo() {
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.ORDER);
		JSONObject body = new JSONObject();
		try {
			body.put("userId", LocalBusiness.getInstance().getUserId(this));
			body.put("ticketNo", selfData.getString("ticketNo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setRequest("ticketInfo", "Fundflow", body);
		PortBusiness.getInstance().startBusiness(request, "ticketInfoFundflow");
	}

	// 选中的原因编号串 "1,3"；退款方式 1 原路退回，2 退回余额
	private void requestRefund() {
		// Example: ticking the first and third boxes gives "1,3", and ticking none gives an empty
		// string.
		StringBuilder reReason = new StringBuilder();
		for (int i = 0; i < ll_refund_reasons.getChildCount(); i++) {
			if (((CheckBox) ll_refund_reasons.getChildAt(i)).isChecked()) {
				if (reReason.length() > 0) {
					reReason.append(",");
				}
				reReason.append(i + 1);
			}
		}
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.ORDER);
		JSONObject body = new JSONObject();
		try {
			body.put("userId", LocalBusiness.getInstance().getUserId(this));
			// The same ticketNo from selfData is used for both ticketInfo and the refund.
			body.put("ticketNo", selfData.getString("ticketNo"));
			// Any checked id other than rb_refund_balance sends "1", including no selection, which
			// getCheckedRadioButtonId reports as -1.
			body.put("reType", rg_refund_type.getCheckedRadioButtonId() == R.id.rb_refund_balance ? "2" : "1");
			body.put("reReason", reReason.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setRequest("ticketRefundDo", "Fundflow", body);
		PortBusiness.getInstance().startBusiness(request, "ticketRefundDoFundflow");
	}

	@Override
	public void onSucceed(EBusinessType type, boolean isFormCache, JSONObject response, Object session) {
		super.onSucceed(type, isFormCache, response, session);
		// The session is compared with the tags passed to startBusiness, because both requests
		// share this callback.
		if ("ticketInfoFundflow".equals(session)) {
			JSONObject main = response.optJSONObject("data").optJSONObject("main");
			// statusText is given the nested ticketInfo object, so status and isInvalid are read
			// from there rather than from main.
			JSONObject ticketInfo = main.optJSONObject("ticketInfo");
			tv_ticket_no.setText(getString(R.string.ticket_no,
					MyStringUtils.getChoumeiTicketPwdStyle(ticketInfo.optString("ticketNo"))));
			tv_ticket_status.setText(MyRefundAdapter.statusText(this, ticketInfo));
			tv_ticket_item_name.setText(main.optJSONObject("itemInfo").optString("itemName"));
			tv_ticket_norms.setText(ticketInfo.optString("listExtra"));
			tv_ticket_price.setText(getString(R.string.reward_task_info_amount_num, ticketInfo.optString("priceAll")));
			tv_ticket_limit_time.setText(getString(R.string.ticket_limit_time, ticketInfo.optString("limitTime")));
			tv_ticket_salon_name.setText(main.optJSONObject("salonInfo").optString("salonName"));
			tv_ticket_salon_addr.setText(main.optJSONObject("salonInfo").optString("addr"));
			tv_ticket_order_sn.setText(getString(R.string.ticket_order_sn,
					main.optJSONObject("orderInfo").optString("orderSn")));
			// Any canRefund value other than 1, including a missing one, hides the panel.
			ll_ticket_refund.setVisibility(main.optInt("canRefund") == 1 ? View.VISIBLE : View.GONE);
		} else if ("ticketRefundDoFundflow".equals(session)) {
			cn.com.anaf.util.DialogUtils.showToast(this, getString(R.string.ticket_refund_done));
			// The ticket is fetched again to refresh its status and the panel's visibility; the
			// ticked reason boxes stay as they were.
			requestTicketInfo();
		}
	}

	@Override
	public void onErrorResult(EBusinessType type, String errorCode, String errorInfo, Object session) {
		super.onErrorResult(type, errorCode, errorInfo, session);
		// Errors from either request go through the same path: first BaseActivity's handling, then
		// LocalBusiness's error filter.
		LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorInfo);
	}
}
