/*
 * Adapter for ticket rows showing the item, the salon, the formatted ticket number and the status,
 * drawn from a JSONArray the caller owns. The static statusText holds the status-to-label rule,
 * and the ticket list, the refund details screen and the ticket details screen all call it so that
 * they show the same wording.
 */
package com.app.choumei.hairstyle.view.mychoumei.refund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.MyStringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 臭美券行（退款列表、我的臭美券）：项目、沙龙、券号、状态
 */
public class MyRefundAdapter extends BaseAdapter {

	private Context context;
	// 加载更多时新一页追加在同一个数组里
	private JSONArray array;

	public MyRefundAdapter(Context context, JSONArray array) {
		this.context = context;
		this.array = array;
	}

	public int getCount() {
		return array.length();
	}

	public Object getItem(int position) {
		return array.optJSONObject(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused as they are, so all four texts are reset on each call.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_refund, null);
		}
		JSONObject ticket = array.optJSONObject(position);
		((TextView) convertView.findViewById(R.id.tv_refund_item_name)).setText(ticket.optString("itemName"));
		((TextView) convertView.findViewById(R.id.tv_refund_salon_name)).setText(ticket.optString("salonName"));
		((TextView) convertView.findViewById(R.id.tv_refund_ticket_no)).setText(context.getString(
				R.string.ticket_no, MyStringUtils.getChoumeiTicketPwdStyle(ticket.optString("ticketNo"))));
		((TextView) convertView.findViewById(R.id.tv_refund_status)).setText(statusText(context, ticket));
		return convertView;
	}

	/**
	 * 券状态 1 未使用，2 已使用，3 退款中，4 已退款；过期未用的为已过期
	 */
	public static String statusText(Context context, JSONObject ticket) {
		// An unused ticket flagged isInvalid 1 shows ticket_invalid instead of its status label.
		// Otherwise status n picks ticket_status[n-1]; for example, status 3 gives the third
		// label. A missing or 0 status gives index -1 and throws ArrayIndexOutOfBoundsException.
		if (ticket.optInt("status") == 1 && ticket.optInt("isInvalid") == 1) {
			return context.getString(R.string.ticket_invalid);
		}
		return context.getResources().getStringArray(R.array.ticket_status)[ticket.optInt("status") - 1];
	}
}
