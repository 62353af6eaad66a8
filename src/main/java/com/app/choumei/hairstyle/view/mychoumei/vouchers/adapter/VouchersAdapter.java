/*
 * Binds each voucher object in the given array to one row of item_vouchers, and keeps the row's
 * six TextViews in a tag-held holder so recycled rows skip the lookups. Most fields are copied
 * straight from the object's strings. Only the status column depends on the mode the caller passed
 * in: in view-only mode it shows the voucher's state, otherwise it puts a "chosen" mark on the row
 * whose vId matches the one given.
 */
package com.app.choumei.hairstyle.view.mychoumei.vouchers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 代金券：金额、名称、限制、适用范围、有效期；我的代金券显示状态，选择时标出选中的一张 (vId)
 */
public class VouchersAdapter extends BaseAdapter {

	private Context context;
	private JSONArray data;
	private boolean isFromMyChoumei;
	private String vId;

	public VouchersAdapter(Context context, JSONArray data, boolean isFromMyChoumei, String vId) {
		this.context = context;
		this.data = data;
		this.isFromMyChoumei = isFromMyChoumei;
		this.vId = vId;
	}

	@Override
	public int getCount() {
		// The row count follows the array held in the field. The activity builds a new adapter for
		// each reply rather than swapping arrays.
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		// A new row is inflated and its views are looked up once. The holder is then stored in the
		// tag, and recycled rows reuse it from there.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vouchers, null);
			hodler = new ViewHodler();
			hodler.tv_voucher_money = (TextView) convertView.findViewById(R.id.tv_voucher_money);
			hodler.tv_voucher_title = (TextView) convertView.findViewById(R.id.tv_voucher_title);
			hodler.tv_voucher_limit = (TextView) convertView.findViewById(R.id.tv_voucher_limit);
			hodler.tv_voucher_range = (TextView) convertView.findViewById(R.id.tv_voucher_range);
			hodler.tv_voucher_time = (TextView) convertView.findViewById(R.id.tv_voucher_time);
			hodler.tv_voucher_status = (TextView) convertView.findViewById(R.id.tv_voucher_status);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		JSONObject voucher = data.optJSONObject(position);
		// optString gives an empty string for a missing field, so a voucher without an amount
		// shows only the money prefix.
		hodler.tv_voucher_money.setText(context.getString(R.string.money) + voucher.optString("vUseMoney"));
		hodler.tv_voucher_title.setText(voucher.optString("vcTitle"));
		hodler.tv_voucher_limit.setText(voucher.optString("limit"));
		// The range line joins the item-type message and the limit-type message with a single
		// space.
		hodler.tv_voucher_range.setText(voucher.optString("vUseItemTypesMsg") + " "
				+ voucher.optString("vUseLimitTypesMsg"));
		// vouchers_time is a format string that takes the start and the end as its two arguments.
		hodler.tv_voucher_time.setText(context.getString(R.string.vouchers_time, voucher.optString("vUseStart"),
				voucher.optString("vUseEnd")));
		setStatus(hodler.tv_voucher_status, voucher);
		return convertView;
	}

	private void setStatus(TextView tv_voucher_status, JSONObject voucher) {
		if (isFromMyChoumei) {
			// 1 未使用 2 已使用 3 已过期
			switch (voucher.optInt("vStatus")) {
			case 1:
				tv_voucher_status.setText(R.string.vouchers_status_unused);
				break;
			case 2:
				tv_voucher_status.setText(R.string.vouchers_status_used);
				break;
			default:
				tv_voucher_status.setText(R.string.vouchers_status_expired);
				break;
			}
		} else if (TextUtils.equals(vId, voucher.optString("vId"))) {
			tv_voucher_status.setText(R.string.vouchers_chosen);
		} else {
			// The text is cleared on purpose, because a recycled row may still carry the "chosen"
			// text from another voucher.
			tv_voucher_status.setText("");
		}
	}

	static class ViewHodler {
		TextView tv_voucher_money;
		TextView tv_voucher_title;
		TextView tv_voucher_limit;
		TextView tv_voucher_range;
		TextView tv_voucher_time;
		TextView tv_voucher_status;
	}
}
