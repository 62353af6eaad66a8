/*
 * Binds a JSON array of service categories to a list in which one row is highlighted. getView
 * reads each entry's type and paints the row at selectPos white with pink text, and every other
 * row in the list background with gray text. It shows a special icon when the type contains the
 * limited-time-special text. setSelectPos moves the highlight.
 */
package com.app.choumei.hairstyle.view.home.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopTypeListAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;
	/**
	 * Starts at 0, so the first category is highlighted before any selection is made.
	 */
	private int selectPos = 0;

	public ShopTypeListAdapter(Context context, JSONArray data) {
		super();
		this.context = context;
		this.data = data;
	}

	/**
	 * Redraws right away, so the old row loses its highlight and the new one gains it. An
	 * unchanged position does not redraw: the item list calls this from every layout.
	 */
	public void setSelectPos(int selectPos) {
		if (this.selectPos == selectPos) {
			return;
		}
		this.selectPos = selectPos;
		this.notifyDataSetChanged();
	}

	public int getSelectPos() {
		return selectPos;
	}

	@Override
	public int getCount() {
		// A null array gives an empty list.
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shop_type, null);
			holder.tv_item_shop_type_name = (TextView) convertView
					.findViewById(R.id.tv_item_shop_type_name);
			holder.iv_item_shop_type_specail = (ImageView) convertView
					.findViewById(R.id.iv_item_shop_type_specail);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		JSONObject dataJSON = data.optJSONObject(position);
		String type = dataJSON.optString("type");
		holder.tv_item_shop_type_name.setText(type);
		// Both branches set the background and the text color because a reused row may still carry
		// the other state.
		if (selectPos == position) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			holder.tv_item_shop_type_name.setTextColor(context.getResources()
					.getColor(R.color.pink));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.list_bg));
			holder.tv_item_shop_type_name.setTextColor(context.getResources()
					.getColor(R.color.light_gray));
		}

		// The icon is shown or hidden on every bind for the same reason, since a recycled row may
		// hold the previous entry's icon.
		if (type.contains(context.getString(R.string.xianshitejia))) {// 含有限时特价，显示特价图标
			holder.iv_item_shop_type_specail.setVisibility(View.VISIBLE);
		} else {
			holder.iv_item_shop_type_specail.setVisibility(View.GONE);
		}

		return convertView;
	}

	class Holder {
		TextView tv_item_shop_type_name;// 项目名称
		ImageView iv_item_shop_type_specail;// 特殊标记
	}

}
