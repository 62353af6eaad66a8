/*
 * Binds a JSONArray of hair-cut offers to list rows. getCount sizes the list from the array,
 * giving zero when it is null. getView inflates activity_fast_cut_item only when no recycled row
 * is offered, caches the child views in a Holder set as the row tag, and fills them from the JSON
 * object at that position. The price line shows either a company group price or the normal price,
 * depending on whether companyName is empty. The adapter only reads the array passed to its
 * constructor and has no method to replace it.
 */
package com.app.choumei.hairstyle.view.home.item.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.widget.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class FastCutAdapter extends BaseAdapter
{
	/**
	 * 上下文
	 */
	private Activity activity;

	/**
	 * 价格名称显示
	 */
	private String GroupName;

	/**
	 * 数据源
	 */
	private JSONArray array;
	/**
	 * Both references are kept as given; a null array makes getCount report an empty list.
	 */
	public FastCutAdapter(Activity activity, JSONArray array)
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
		// optJSONObject returns null for an out-of-range position or a non-object element instead
		// of throwing.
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
		// A row is inflated only when no recycled view is offered; otherwise its Holder comes back
		// from the tag, so findViewById runs once per row view.
		if(convertView == null)
		{
			holder = new Holder();
			// With a null parent, the layout params declared on the XML root are not applied.
			convertView = activity.getLayoutInflater().inflate(R.layout.activity_fast_cut_item, null);
			holder.fast_stylist_head = (CircleImageView) convertView.findViewById(R.id.fast_stylist_head);
			holder.fast_item_name = (TextView) convertView.findViewById(R.id.fast_item_name);
			holder.fast_salon_name = (TextView) convertView.findViewById(R.id.fast_salon_name);
			holder.fast_salon_zone = (TextView) convertView.findViewById(R.id.fast_salon_zone);
			holder.fast_far_me = (TextView) convertView.findViewById(R.id.fast_far_me);
			holder.fast_choumei_price = (TextView) convertView.findViewById(R.id.fast_choumei_price);
			holder.fast_Ori_price = (TextView) convertView.findViewById(R.id.fast_Ori_price);
			holder.fast_company = (ImageView) convertView.findViewById(R.id.fast_company);
			holder.fast_choumei_item = (TextView) convertView.findViewById(R.id.fast_choumei_item);
			convertView.setTag(holder);
		} else
		{
			holder = (Holder) convertView.getTag();
		}
		JSONObject item = array.optJSONObject(position);
		// If the element is missing or not an object, nothing is rebound, so a recycled row keeps
		// the values it last displayed.
		if(item != null)
		{

			ImageLoderUtils.displayOptImage(item.optString("stylistImg"), holder.fast_stylist_head, activity.getResources()
					.getDrawable(R.drawable.gerenziliao_touxiang));
			holder.fast_item_name.setText(item.optString("itemName"));
			holder.fast_salon_name.setText(item.optString("salonName"));
			holder.fast_salon_zone.setText(item.optString("areaName"));
			holder.fast_far_me.setText(item.optString("dist"));
			// The original price is the money string followed by minPriceOri; when the key is
			// absent, optString gives an empty string and only the prefix shows.
			holder.fast_Ori_price.setText(new StringBuilder(activity.getResources().getString(R.string.money)).append(
					item.optString("minPriceOri")).toString());
			ImageLoderUtils.dispalyImage(item.optString("companyIcon"), holder.fast_company);

			// 有公司名称时显示公司团购价，否则显示普通价格
			String companyName = item.optString("companyName");
			// Example: companyName "X" shows minPriceGroup as the price and "X价" followed by the
			// money string as the label. An empty or missing name shows minPrice with the
			// choumei_price_msg label.
			if(!TextUtils.isEmpty(companyName))
			{
				holder.fast_choumei_price.setText(item.optString("minPriceGroup"));
				GroupName = new StringBuilder(item.optString("companyName")).append("价").append(activity.getString(R.string.money))
						.toString();
				holder.fast_choumei_item.setText(GroupName);
			} else
			{
				holder.fast_choumei_price.setText(item.optString("minPrice"));
				GroupName = activity.getString(R.string.choumei_price_msg);
				holder.fast_choumei_item.setText(GroupName);
			}
		}

		return convertView;
	}

	/**
	 * Per-row view cache stored in the row's tag. It is filled once at inflation, and its views
	 * are rebound on every getView call.
	 */
	class Holder
	{
		CircleImageView fast_stylist_head;// 发型师头像
		TextView fast_item_name;// 项目名称
		TextView fast_salon_name;// 店面名称
		TextView fast_salon_zone;// 店面所在区域
		TextView fast_far_me;// 距离登陆用户的距离
		TextView fast_choumei_price;// 现在的优惠价格
		TextView fast_Ori_price;// 原来的价格
		ImageView fast_company;// 当前优惠的公司
		TextView fast_choumei_item;// 当前价格的名称
	}
}
