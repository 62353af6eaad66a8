/*
 * A list adapter over a `JSONArray` of items. Each row shows the item image, name, salon, area and
 * distance, plus a price. The price is the company group price when `companyName` is set, and the
 * plain minimum price otherwise. The original price is shown unless `itemType` is `"2"`. Rows
 * reuse views through a tag-held `Holder`.
 */
package com.app.choumei.hairstyle.view.home.item;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.ImageLoderUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类项目列表：项目图、名称、沙龙、城区、距离、臭美价（有公司团购时显示团购价）与原价
 */
public class ItemListAdapter extends BaseAdapter {

	/**
	 * Caches the seven row views on the row's tag, so a recycled row skips `findViewById`.
	 */
	class Holder {
		ImageView iv_item_list_logo;
		TextView tv_item_list_name, tv_item_list_salon, tv_item_list_area, tv_item_list_dist, tv_item_list_price,
				tv_item_list_price_ori;
	}

	private Activity activity;
	private JSONArray array;
	// 1 普通项目，2 特价项目（不显示原价）
	private String itemType;

	public ItemListAdapter(Activity activity, JSONArray array, String itemType) {
		this.activity = activity;
		this.array = array;
		this.itemType = itemType;
	}

	@Override
	public int getCount() {
		// A null array is treated as an empty list.
		return array != null ? array.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		// `optJSONObject` returns null for a non-object or out-of-range entry instead of throwing.
		return array.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// `convertView` is non-null only for a recycled row of this same layout, so its tag is
		// always a `Holder`.
		if (convertView == null) {
			holder = new Holder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_item_list, null);
			holder.iv_item_list_logo = (ImageView) convertView.findViewById(R.id.iv_item_list_logo);
			holder.tv_item_list_name = (TextView) convertView.findViewById(R.id.tv_item_list_name);
			holder.tv_item_list_salon = (TextView) convertView.findViewById(R.id.tv_item_list_salon);
			holder.tv_item_list_area = (TextView) convertView.findViewById(R.id.tv_item_list_area);
			holder.tv_item_list_dist = (TextView) convertView.findViewById(R.id.tv_item_list_dist);
			holder.tv_item_list_price = (TextView) convertView.findViewById(R.id.tv_item_list_price);
			holder.tv_item_list_price_ori = (TextView) convertView.findViewById(R.id.tv_item_list_price_ori);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		JSONObject item = array.optJSONObject(position);
		ImageLoderUtils.dispalyImage(item.optString("logo"), holder.iv_item_list_logo);
		holder.tv_item_list_name.setText(item.optString("itemName"));
		holder.tv_item_list_salon.setText(item.optString("salonName"));
		holder.tv_item_list_area.setText(item.optString("areaName"));
		holder.tv_item_list_dist.setText(item.optString("dist"));
		// The currency prefix is joined straight onto each amount, e.g. the prefix followed by
		// `"88"`.
		String money = activity.getString(R.string.money);
		// 有公司名称时显示公司团购价
		if (TextUtils.isEmpty(item.optString("companyName"))) {
			holder.tv_item_list_price.setText(money + item.optString("minPrice"));
		} else {
			holder.tv_item_list_price.setText(activity.getString(R.string.group_price, item.optString("companyName"))
					+ money + item.optString("minPriceGroup"));
		}
		// `TextUtils.equals` accepts null, so a null `itemType` counts as not `"2"` and shows the
		// original price.
		if (TextUtils.equals(itemType, "2")) {
			holder.tv_item_list_price_ori.setVisibility(View.GONE);
		} else {
			// Visibility is set explicitly on both branches, so a row never keeps the state from
			// whatever it showed before.
			holder.tv_item_list_price_ori.setVisibility(View.VISIBLE);
			holder.tv_item_list_price_ori.setText(activity.getString(R.string.mycollect_item_name_orig) + money
					+ item.optString("minPriceOri"));
		}
		return convertView;
	}
}
