/*
 * Shows the refund record for one ticket. getCenterView binds the text views and immediately
 * requests refundDetail from the order host, using the user id and the ticketNo held in selfData.
 * onSucceed fills every view from data.main: the status text comes from
 * MyRefundAdapter.statusText, and the comma-separated reason codes are turned into labels from the
 * refund_reasons array. Errors go to LocalBusiness's error filter after the base handling.
 */
package com.app.choumei.hairstyle.view.mychoumei.refund;

import android.view.View;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.mychoumei.refund.adapter.MyRefundAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款详情：ticketNo 这张券的退款
 */
public class RefundDetailsActivity extends BaseActivity {

	private TextView tv_refund_item_name;
	private TextView tv_refund_salon_name;
	private TextView tv_refund_price;
	private TextView tv_refund_status;
	private TextView tv_refund_route;
	private TextView tv_refund_reason;
	private TextView tv_refund_time;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		((TextView) topView.findViewById(R.id.tv_title)).setText(getString(R.string.refund_details_title));
		topView.findViewById(R.id.layout_title_back).setOnClickListener(this);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_refund_details, null);
		tv_refund_item_name = (TextView) centerView.findViewById(R.id.tv_refund_item_name);
		tv_refund_salon_name = (TextView) centerView.findViewById(R.id.tv_refund_salon_name);
		tv_refund_price = (TextView) centerView.findViewById(R.id.tv_refund_price);
		tv_refund_status = (TextView) centerView.findViewById(R.id.tv_refund_status);
		tv_refund_route = (TextView) centerView.findViewById(R.id.tv_refund_route);
		tv_refund_reason = (TextView) centerView.findViewById(R.id.tv_refund_reason);
		tv_refund_time = (TextView) centerView.findViewById(R.id.tv_refund_time);
		// The request must stay after all findViewById calls, because onSucceed writes to these
		// fields.
		requestRefundDetail();
		return centerView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.layout_title_back) {
			// The only click handled here is the title back button registered in getTopView.
			PageManage.goBack();
		}
	}

	private void requestRefundDetail() {
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.ORDER);
		JSONObject body = new JSONObject();
		try {
			body.put("userId", LocalBusiness.getInstance().getUserId(this));
			// ticketNo is read from selfData; if it is missing, getString throws and the catch
			// below logs the exception.
			body.put("ticketNo", selfData.getString("ticketNo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setRequest("refundDetail", "Order", body);
		PortBusiness.getInstance().startBusiness(request, "refundDetailOrder");
	}

	@Override
	public void onSucceed(EBusinessType type, boolean isFormCache, JSONObject response, Object session) {
		super.onSucceed(type, isFormCache, response, session);
		JSONObject main = response.optJSONObject("data").optJSONObject("main");
		tv_refund_item_name.setText(main.optString("itemName"));
		tv_refund_salon_name.setText(main.optString("salonName"));
		// The price uses the same format string as the ticket details screen.
		tv_refund_price.setText(getString(R.string.reward_task_info_amount_num, main.optString("priceAll")));
		// Status uses the shared rule, so an unused, expired ticket reads as invalid here just as
		// it does in the ticket list.
		tv_refund_status.setText(MyRefundAdapter.statusText(this, main));
		tv_refund_route.setText(main.optString("route"));
		// 原因为编号串 "2,3"
		String[] reasons = getResources().getStringArray(R.array.refund_reasons);
		StringBuilder reason = new StringBuilder();
		// Each code is a 1-based index into refund_reasons, so every code must be numeric and
		// between 1 and the array length. For example, "2,3" gives reasons[1] + "，" + reasons[2].
		// The separator is added before every item except the first, so the text never ends with a
		// comma.
		for (String code : main.optString("reReason").split(",")) {
			if (reason.length() > 0) {
				reason.append("，");
			}
			reason.append(reasons[Integer.parseInt(code) - 1]);
		}
		tv_refund_reason.setText(reason.toString());
		tv_refund_time.setText(main.optString("refundTime"));
	}

	@Override
	public void onErrorResult(EBusinessType type, String errorCode, String errorInfo, Object session) {
		super.onErrorResult(type, errorCode, errorInfo, session);
		// Hands the error code and text to LocalBusiness after BaseActivity's own handling.
		LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorInfo);
	}
}
