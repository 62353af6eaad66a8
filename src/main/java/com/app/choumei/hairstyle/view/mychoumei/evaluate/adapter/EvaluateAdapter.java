/*
 * Binds each JSON object of an order array to a row of R.layout.item_evaluate. Each row shows the
 * salon, item, ticket code, use time, price and specification, and uses isComment to choose
 * whether it offers a new evaluation or a view of the existing one. getView inflates a row once
 * and caches its TextViews in a ViewHodler tag, then hands each field to a small setter. Clicks go
 * through PageManage. The salon name opens the shop page after storing salonId in that page's data
 * bean. The button opens either the evaluate page with item, salon and ticket extras, or the
 * evaluation details page with only orderTicketId.
 */
package com.app.choumei.hairstyle.view.mychoumei.evaluate.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.anaf.manage.DataManage;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.MyStringUtils;
import com.app.choumei.hairstyle.util.UmengCountUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluateAdapter extends BaseAdapter {

	private Context context;
	private JSONArray data;

	public EvaluateAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null array counts as an empty list, so the ListView never asks for a row.
		return data != null ? data.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		// opt returns null for an index outside the array instead of throwing.
		return data.opt(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when the array changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		// A new row is built only when no recycled view is offered; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_evaluate, null);
			hodler = new ViewHodler();
			hodler.tv_btn_evaluate = (TextView) convertView
					.findViewById(R.id.tv_btn_evaluate);
			hodler.tv_evaluate_choumei_ticket_pwd = (TextView) convertView
					.findViewById(R.id.tv_evaluate_choumei_ticket_pwd);
			hodler.tv_evaluate_money = (TextView) convertView
					.findViewById(R.id.tv_evaluate_money);
			hodler.tv_evaluate_msg = (TextView) convertView
					.findViewById(R.id.tv_evaluate_msg);
			hodler.tv_evaluate_use_time = (TextView) convertView
					.findViewById(R.id.tv_evaluate_use_time);
			hodler.tv_evalue_item_name = (TextView) convertView
					.findViewById(R.id.tv_evalue_item_name);
			hodler.tv_evalue_salon_name = (TextView) convertView
					.findViewById(R.id.tv_evalue_salon_name);
			hodler.tv_standard = (TextView) convertView
					.findViewById(R.id.tv_standard);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// When the entry is null the fields are not rebound, so a recycled view keeps the text of
		// the row it showed before.
		JSONObject item = (JSONObject) data.opt(position);
		if (item != null) {
			String itemName = item.optString("itemName");
			// Declared final so the salon click listener below can capture it.
			final String shopId = item.optString("salonId");
			setSalonName(hodler.tv_evalue_salon_name,
					item.optString("salonName"));
			setItemName(hodler.tv_evalue_item_name, itemName);
			setChoumeiTicketPwd(hodler.tv_evaluate_choumei_ticket_pwd,
					item.optString("ticketNo"));
			setUseTime(hodler.tv_evaluate_use_time,
					item.optString("useTime"));
			setMoney(hodler.tv_evaluate_money,
					item.optString("priceAll"));
			// optInt yields 0 for a missing key, so a row without isComment takes the
			// already-evaluated branch.
			setEvalueVisable(hodler.tv_evaluate_msg, hodler.tv_btn_evaluate,
					item.optInt("isComment"),
					item.optInt("satifyType"),
					item.optString("orderTicketId"),
					item.optString("itemId"), shopId, itemName);
			setStandard(hodler.tv_standard, item.optString("listExtra"));
			// The listener is replaced on every bind so a recycled row opens the current row's
			// salon, not an earlier one.
			hodler.tv_evalue_salon_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The shopId is written into the bean registered under PageDataKey.shop before
					// the page switch.
					MyBean data = DataManage.LookupPageData(PageDataKey.shop);
					data.putString("shopId", shopId);
					PageManage.toPageKeepOldPageState(PageDataKey.shop);
				}
			});
		}
		return convertView;
	}

	private void setStandard(TextView tv_standard, String listExtra) {
		// optString gives "" for a missing key, so an absent listExtra shows the no_specifications
		// text.
		if (TextUtils.isEmpty(listExtra)) {
			tv_standard.setText(context.getString(R.string.no_specifications));
		} else {
			tv_standard.setText(listExtra);
		}
	}

	private void setEvalueVisable(TextView tv_evaluate_msg,
			TextView tv_btn_evaluate, int isComment, int satifyType,
			final String orderTicketId, final String itemId,
			final String salonId, final String itemName) {
		
		// Only isComment 1 offers a new evaluation, with the pink not_evaluate message; any other
		// value shows check_evaluate and a satisfaction label.
		if (isComment==1) {
			tv_btn_evaluate.setText(context.getText(R.string.evaluate));
			tv_evaluate_msg.setText(context.getText(R.string.not_evaluate));
			tv_evaluate_msg.setTextColor(context.getResources().getColor(
					R.color.pink));
			tv_evaluate_msg.setVisibility(View.VISIBLE);
			// Both branches set a listener, so a recycled button never keeps the action of another
			// row.
			tv_btn_evaluate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UmengCountUtils.onEvent(context, "click83");
					Intent intent = new Intent();
					intent.putExtra("itemId", itemId);
					intent.putExtra("salonId", salonId);
					intent.putExtra("itemName", itemName);
					intent.putExtra("orderTicketId", orderTicketId);
					PageManage.toPageKeepOldPageState(PageDataKey.evaluate,
							intent);
				}
			});
			
		} else {
			tv_btn_evaluate.setText(context.getText(R.string.check_evaluate));
		
			// satifyType 1, 2 and 3 map to very_satisfied, satisfied and dissatisfaction; for
			// example, 2 shows the satisfied text.
			switch (satifyType) {
			case 1:
				tv_evaluate_msg.setVisibility(View.VISIBLE);
				tv_evaluate_msg.setText(context
						.getText(R.string.very_satisfied));
				break;
			case 2:
				tv_evaluate_msg.setVisibility(View.VISIBLE);
				tv_evaluate_msg.setText(context.getText(R.string.satisfied));
				break;
			case 3:
				tv_evaluate_msg.setVisibility(View.VISIBLE);
				tv_evaluate_msg.setText(context.getText(R.string.dissatisfaction));
				break;
			default:
				// INVISIBLE rather than GONE keeps the message's space, so the row layout does not
				// shift.
				tv_evaluate_msg.setVisibility(View.INVISIBLE);
			}
			// The gray colour is applied after the switch, so it also overrides the pink left by a
			// recycled unevaluated row.
			tv_evaluate_msg.setTextColor(context.getResources().getColor(
					R.color.light_gray));
			tv_btn_evaluate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UmengCountUtils.onEvent(context, "click84");
					Intent intent = new Intent();
					intent.putExtra("orderTicketId", orderTicketId);
					PageManage.toPageKeepOldPageState(PageDataKey.evaluateDetails, intent);
				}
			});
		}
	}

	private void setMoney(TextView tv_evaluate_money, String money) {
		tv_evaluate_money.setText(context.getString(R.string.choumei_price,
				money));
	}

	private void setUseTime(TextView tv_evaluate_use_time, String time) {
		tv_evaluate_use_time.setText(context.getString(R.string.evaluate_use_time,
				time));
	}

	private void setChoumeiTicketPwd(
			TextView tv_evaluate_choumei_ticket_pwd, String ticketNo) {
		// ticketNo is restyled by MyStringUtils before it is placed into the
		// evaluate_choumei_ticket_pwd format string.
		String choumeiTicketPwdStyle = MyStringUtils
				.getChoumeiTicketPwdStyle(ticketNo);
		tv_evaluate_choumei_ticket_pwd.setText(context.getString(
				R.string.evaluate_choumei_ticket_pwd, choumeiTicketPwdStyle));
	}

	private void setItemName(TextView tv_evalue_item_name, String itemName) {
		tv_evalue_item_name.setText(itemName);
	}

	private void setSalonName(TextView tv_evalue_salon_name,
			String salonName) {
		tv_evalue_salon_name.setText(salonName);
	}

	/**
	 * Caches a row's views so rebinding a recycled row skips findViewById; the instance lives in
	 * the row's tag.
	 */
	static class ViewHodler {
		TextView tv_evalue_salon_name;// 美容院名字
		TextView tv_evalue_item_name;// 项目名字
		TextView tv_evaluate_choumei_ticket_pwd;// 丑美券密码
		TextView tv_evaluate_use_time;// 使用时间
		TextView tv_evaluate_money;// 丑美价
		TextView tv_evaluate_msg;// 评价消息,比如：已评价，未评价等等
		TextView tv_btn_evaluate;// 评价按钮
		TextView tv_standard;
	}
}
