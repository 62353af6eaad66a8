/*
 * Shows a list of vouchers in one of two modes, chosen by the boolean extra "isFromMyChoumei": a
 * view-only list of the user's own vouchers, or a picker for one order or shopping cart.
 * getCenterView reads the extras, wires the views and sends exactly one request. The reply arrives
 * in onSucceed, which keeps the "data.main" array in vouchers and builds a new VouchersAdapter
 * from it, passing the mode and the current vId so the adapter can label the rows. In picker mode,
 * tapping a row or the "none" label ends the page through backWith, which hands an "itemData"
 * string back to the caller with RESULT_OK.
 */
package com.app.choumei.hairstyle.view.mychoumei.vouchers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.app.choumei.hairstyle.view.mychoumei.vouchers.adapter.VouchersAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 代金券：我的代金券，或为订单选择代金券（返回 itemData，"-1" 为不使用）
 */
public class VouchersActivity extends BaseActivity {
	/**
	 * Sent with both requests. Only page 1 is ever asked for, with this size.
	 */
	private static final int PAGE_SIZE = 20;
	// 代金券列表
	private ListView lv_vouchers;
	// 不使用代金券
	private TextView tv_vouchers_none;
	// 空列表提示
	private TextView tv_vouchers_empty;
	// 从我的臭美进入：只查看
	private boolean isFromMyChoumei;
	/**
	 * Empty by default, so requestChooseVoucher can fall back to shopcartSn. In picker mode both
	 * values are replaced by the intent extras, and a missing extra gives null.
	 */
	private String orderSn = "";
	private String shopcartSn = "";
	// 当前选中的代金券
	private String vId = "";
	/**
	 * Set in onSucceed. The row click listener reads it by list position, so a tapped position
	 * maps to the same JSON object the adapter drew in that row.
	 */
	private JSONArray vouchers;

	@Override
	protected View getTopView() {
		View view = getLayoutInflater().inflate(R.layout.view_title, null);
		RelativeLayout layout_title_back = (RelativeLayout) view
				.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(R.string.vouchers_title);
		return view;
	}

	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(R.layout.activity_vouchers, null);
		lv_vouchers = (ListView) view.findViewById(R.id.lv_vouchers);
		tv_vouchers_none = (TextView) view.findViewById(R.id.tv_vouchers_none);
		tv_vouchers_none.setOnClickListener(this);
		tv_vouchers_empty = (TextView) view.findViewById(R.id.tv_vouchers_empty);
		Intent intent = getIntent();
		// The mode decides which request goes out and whether rows react to taps. In view-only
		// mode no item click listener is set, and the "none" label keeps whatever visibility the
		// layout gives it.
		isFromMyChoumei = intent.getBooleanExtra("isFromMyChoumei", false);
		if (isFromMyChoumei) {
			requestVoucherList();
		} else {
			orderSn = intent.getStringExtra("orderSn");
			shopcartSn = intent.getStringExtra("shopcartSn");
			vId = intent.getStringExtra("vId");
			tv_vouchers_none.setVisibility(View.VISIBLE);
			lv_vouchers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The whole voucher object goes back as a JSON string, so the caller can read
					// any of its fields.
					backWith(vouchers.optJSONObject(position).toString());
				}
			});
			requestChooseVoucher();
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_vouchers_none:
			// "-1" is sent in place of a voucher's JSON and means that no voucher is to be used.
			backWith("-1");
			break;
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * 把选择交回订单确认页<br>
	 */
	private void backWith(String itemData) {
		Intent data = new Intent();
		data.putExtra("itemData", itemData);
		// The result has to be set before goBack ends the page; otherwise the caller receives no
		// data.
		setResult(RESULT_OK, data);
		PageManage.goBack();
	}

	/**
	 * 我的代金券<br>
	 */
	private void requestVoucherList() {
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.USER);
		JSONObject param = new JSONObject();
		try {
			param.put("userId", LocalBusiness.getInstance().getUserId(this));
			param.put("page", 1);
			param.put("pageSize", PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setRequest("voucherList", "User", param);
		PortBusiness.getInstance().startBusiness(request, "voucherListUser");
	}

	/**
	 * 本订单可用的代金券<br>
	 */
	private void requestChooseVoucher() {
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.ORDER);
		JSONObject param = new JSONObject();
		try {
			param.put("userId", LocalBusiness.getInstance().getUserId(this));
			// The order number wins. When orderSn is non-empty only it is sent; otherwise
			// shopcartSn is sent, even when it is empty or null as well.
			if (!TextUtils.isEmpty(orderSn)) {
				param.put("orderSn", orderSn);
			} else {
				param.put("shopcartSn", shopcartSn);
			}
			param.put("page", 1);
			param.put("pageSize", PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setRequest("chooseVoucher", "Voucher", param);
		PortBusiness.getInstance().startBusiness(request, "chooseVoucherVoucher");
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		// Both requests arrive here and are read the same way, from data.main. A cached reply
		// (isCache) is treated the same as a fresh one.
		vouchers = response.optJSONObject("data").optJSONArray("main");
		// The empty hint is shown only when the array has zero entries, and hidden again for any
		// later non-empty reply.
		tv_vouchers_empty.setVisibility(vouchers.length() == 0 ? View.VISIBLE : View.GONE);
		lv_vouchers.setAdapter(new VouchersAdapter(this, vouchers, isFromMyChoumei, vId));
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorDesc, Object session) {
		super.onErrorResult(businessType, errorCode, errorDesc, session);
		// Errors go to the shared filter in LocalBusiness; the list keeps whatever it showed
		// before.
		LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorDesc);
	}
}
