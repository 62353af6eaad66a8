/*
 * Binds a JSON array to a one-line list in which dataKey picks both the field shown and the row
 * style. With dataKey "tName", the selected row gets pink text on the type background and hides
 * its right-hand image. The other rows get dark text on white with the image shown. With any other
 * key, every row keeps the type background and only the text color marks the selection.
 */
package com.app.choumei.hairstyle.view.home.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门店
 * 
 */
@SuppressLint("ResourceAsColor")
@SuppressWarnings("deprecation")
public class ShopZoneAdapter extends BaseAdapter {

	private Context context;
	private JSONArray array;
	private String dataKey;// 数据key
	/**
	 * -1 matches no position, so no row is highlighted until a selection is set.
	 */
	private int selectedPosition = -1;

	public ShopZoneAdapter(Context context, JSONArray array, String dataKey) {
		this.context = context;
		this.array = array;
		this.dataKey = dataKey;
	}

	public int getCount() {
		return array == null ? 0 : array.length();
	}

	public Object getItem(int position) {
		return array.optJSONObject(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only stores the position. Rows change the next time getView binds them, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shopzone, null);
			holder.tv_shop_zone = (TextView) convertView
					.findViewById(R.id.tv_zone_name);
			holder.iv_shuxian = (ImageView) convertView
					.findViewById(R.id.item_iv_right);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		JSONObject jsonObject = array.optJSONObject(position);
		// An entry that is not a JSON object leaves the reused view showing whatever it showed
		// last.
		if (jsonObject != null) {
			if (TextUtils.equals("tName", dataKey)) {
				if (selectedPosition == position) {
					holder.tv_shop_zone.setTextColor(context.getResources()
							.getColor(R.color.pink));
					holder.tv_shop_zone
							.setBackgroundResource(R.color.shop_item_type_bg);
					holder.iv_shuxian.setVisibility(View.GONE);
				} else {
					holder.tv_shop_zone.setTextColor(context.getResources()
							.getColor(R.color.deep_color));
					holder.tv_shop_zone.setBackgroundResource(R.color.white);
					holder.iv_shuxian.setVisibility(View.VISIBLE);
				}
			} else {
				if (selectedPosition == position) {
					holder.tv_shop_zone.setTextColor(context.getResources()
							.getColor(R.color.pink));
				} else {
					holder.tv_shop_zone.setTextColor(context.getResources()
							.getColor(R.color.deep_color));
				}
				holder.tv_shop_zone
						.setBackgroundResource(R.color.shop_item_type_bg);
			}

			// A missing key shows an empty string.
			holder.tv_shop_zone.setText(jsonObject.optString(dataKey, ""));
		}
		return convertView;
	}

	class HolderView {
		TextView tv_shop_zone;
		ImageView iv_shuxian;

	}

}
