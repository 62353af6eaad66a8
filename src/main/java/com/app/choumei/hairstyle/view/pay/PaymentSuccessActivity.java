/*
 * Shows the tickets earned by an order that has just been paid. getCenterView reads
 * "isSingleOrder" and "orderSn" from the extras and sends one request. That flag chooses the
 * parameter name and the endpoint, and it chooses again how onSucceed reads the reply, so both
 * places must agree on its value. Either way the tickets reach a PaymentItemAdapter as a
 * JSONArray.
 */
package com.app.choumei.hairstyle.view.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.pay.adapter.PaymentItemAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 支付成功页：本单所得臭美券
 */
public class PaymentSuccessActivity extends BaseActivity {
	// 所得臭美券
	private ListView lv_payment_ticket;
	// 单品订单还是购物车订单
	private boolean isSingleOrder;
	/**
	 * Holds either a single order's number or a cart's number, depending on isSingleOrder; the one
	 * extra "orderSn" carries both.
	 */
	private String orderSn = "";

	@Override
	protected View getTopView() {
		View view = getLayoutInflater().inflate(R.layout.view_title, null);
		RelativeLayout layout_title_back = (RelativeLayout) view
				.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(R.string.payment_success_title);
		return view;
	}

	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(R.layout.activity_payment_success, null);
		lv_payment_ticket = (ListView) view.findViewById(R.id.lv_payment_ticket);
		Bundle bundle = getIntent().getExtras();
		// getBoolean returns false for a missing key, so an intent without the flag is handled as
		// a cart order.
		isSingleOrder = bundle.getBoolean("isSingleOrder");
		orderSn = bundle.getString("orderSn");
		requestTicket();
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.layout_title_back) {
			PageManage.goBack();
		}
	}

	/**
	 * 获取本单的臭美券<br>
	 */
	private void requestTicket() {
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.ORDER);
		JSONObject param = new JSONObject();
		try {
			param.put("userId", LocalBusiness.getInstance().getUserId(this));
			// A single order sends the number as "orderSn". A cart order sends the same value
			// under the key "shopcartsn".
			if (isSingleOrder) {
				param.put("orderSn", orderSn);
			} else {
				param.put("shopcartsn", orderSn);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The same flag picks the endpoint: getTicket on Order, or requestTicket on Shopcart. Both
		// requests use the one session tag "ticket".
		if (isSingleOrder) {
			request.setRequest("getTicket", "Order", param);
		} else {
			request.setRequest("requestTicket", "Shopcart", param);
		}
		PortBusiness.getInstance().startBusiness(request, "ticket");
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject data, Object session) {
		super.onSucceed(businessType, isCache, data, session);
		JSONObject obj_data = data.optJSONObject("data");
		JSONArray tickets;
		if (isSingleOrder) {
			// 单品订单的 main 是一张券
			tickets = new JSONArray().put(obj_data.optJSONObject("main"));
		} else {
			tickets = obj_data.optJSONArray("main");
		}
		lv_payment_ticket.setAdapter(new PaymentItemAdapter(tickets, this));
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorDesc, Object session) {
		super.onErrorResult(businessType, errorCode, errorDesc, session);
		// Errors go to the shared filter; the ticket list stays as it was.
		LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorDesc);
	}
}
