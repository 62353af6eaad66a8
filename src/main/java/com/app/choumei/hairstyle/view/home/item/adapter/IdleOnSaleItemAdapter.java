/*
 * Shows a JSONArray of idle on-sale offers as list rows. getView inflates activity_idle_onsale
 * only for new rows, caches the child views in a Holder stored as the row tag, and fills them from
 * the object at that position. The daily stock string dayInnage drives both the stock text and the
 * buy button. A value equal to "0" paints the button with the disable colour and the sold-out
 * text; any other value paints it pink with the buy text.
 */
package com.app.choumei.hairstyle.view.home.item.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.widget.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdleOnSaleItemAdapter extends BaseAdapter
{
	/**
	 * 列表项的控件
	 */
	class Holder
	{
		/**
		 * Looked up once when a row is inflated, then reused for every later bind of that row.
		 */
		TextView idle_item_name, idle_salon_name, idle_salon_zone, idle_far_me, idle_price, idle_stock, idle_btn_go_grap;
		CircleImageView circleImageView;
	}

	/**
	 * context
	 */
	private Activity activity;

	/**
	 * 上架的闲置数据源
	 */
	private JSONArray array;

	/**
	 * The array is kept by reference; a null array makes getCount report an empty list.
	 */
	public IdleOnSaleItemAdapter(Activity activity, JSONArray array)
	{
		this.activity = activity;
		this.array = array;
	}

	@Override
	public int getCount()
	{
		return array != null ? array.length() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// optJSONObject returns null rather than throwing when the position has no object.
		return array.optJSONObject(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		// A recycled row reuses its Holder from the tag, which avoids repeated findViewById calls
		// while scrolling.
		if(convertView == null)
		{
			holder = new Holder();
			convertView = activity.getLayoutInflater().inflate(R.layout.activity_idle_onsale, null);
			holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.idle_stylist_head);
			holder.idle_item_name = (TextView) convertView.findViewById(R.id.idle_item_name);
			holder.idle_salon_name = (TextView) convertView.findViewById(R.id.idle_salon_name);
			holder.idle_salon_zone = (TextView) convertView.findViewById(R.id.idle_salon_zone);
			holder.idle_far_me = (TextView) convertView.findViewById(R.id.idle_far_me);
			holder.idle_price = (TextView) convertView.findViewById(R.id.idle_price);
			holder.idle_stock = (TextView) convertView.findViewById(R.id.idle_stock);
			holder.idle_btn_go_grap = (TextView) convertView.findViewById(R.id.idle_btn_go_grap);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}
		JSONObject item = array.optJSONObject(position);
		// A missing element skips binding, so a recycled row keeps its previous contents.
		if(item != null)
		{
			// The logo loads into the circular view, with the default avatar drawable used by
			// displayOptImage.
			ImageLoderUtils.displayOptImage(item.optString("logo"), holder.circleImageView, activity.getResources().getDrawable(
					R.drawable.gerenziliao_touxiang));
			holder.idle_item_name.setText(item.optString("itemName"));
			holder.idle_salon_name.setText(item.optString("salonName"));
			holder.idle_salon_zone.setText(item.optString("areaName"));
			holder.idle_far_me.setText(item.optString("dist"));
			// Example: minPrice "30" shows the money string followed by 30.
			holder.idle_price.setText(new StringBuilder(activity.getResources().getString(R.string.money)).append(item.optString("minPrice")).toString());
			String stock = item.optString("dayInnage");
			// This is a string comparison, so only exactly "0" counts as sold out; an empty value
			// from a missing key counts as available.
			if (TextUtils.equals("0", stock))
			{
				holder.idle_btn_go_grap.setBackgroundColor(activity.getResources().getColor(R.color.disable));
				holder.idle_btn_go_grap.setText(activity.getResources().getString(R.string.sale_list_run_out));
			}else{
				// Both branches set the colour and text, so a recycled button never keeps the
				// sold-out look of an earlier item.
				holder.idle_btn_go_grap.setBackgroundColor(activity.getResources().getColor(R.color.pink));
				holder.idle_btn_go_grap.setText(activity.getResources().getString(R.string.sale_list_buy));
			}
			// Shows the raw dayInnage string, for example "12", or an empty text when the key is
			// missing.
			holder.idle_stock.setText(stock != null ? stock : "0");
		}
		return convertView;
	}
}
