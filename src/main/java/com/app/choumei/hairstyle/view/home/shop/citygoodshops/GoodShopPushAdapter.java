/*
 * Builds the rows of a shop list from a JSON array of salon objects. The adapter reads the array
 * by reference, so entries added to that same array appear on the next redraw. Each row stores its
 * six views in a HolderView tag when it is first inflated, and every call fills them again from
 * one salon object.
 */
package com.app.choumei.hairstyle.view.home.shop.citygoodshops;

import android.content.Context;
import android.view.LayoutInflater;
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
 * 店铺列表（筛选店铺、分店、收藏的店铺）：每行店铺图片、店名、区域、满意度、评价数、距离
 */
public class GoodShopPushAdapter extends BaseAdapter {

	private Context context;
	// 加载更多时新一页追加在同一个数组里，这里直接读它
	private JSONArray array;

	public GoodShopPushAdapter(Context context, JSONArray array) {
		this.context = context;
		this.array = array;
	}

	public int getCount() {
		// A null array gives an empty list.
		return array == null ? 0 : array.length();
	}

	public Object getItem(int position) {
		return array.optJSONObject(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_good_shop_push, null);
			holder.iv_good_shop_img = (ImageView) convertView
					.findViewById(R.id.iv_good_shop_img);
			holder.tv_good_shop_name = (TextView) convertView
					.findViewById(R.id.tv_good_shop_name);
			holder.tv_good_shop_area = (TextView) convertView
					.findViewById(R.id.tv_good_shop_area);
			holder.tv_good_shop_satisfaction = (TextView) convertView
					.findViewById(R.id.tv_good_shop_satisfaction);
			holder.tv_good_shop_comment = (TextView) convertView
					.findViewById(R.id.tv_good_shop_comment);
			holder.tv_good_shop_dist = (TextView) convertView
					.findViewById(R.id.tv_good_shop_dist);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set in the branch above, so findViewById
			// runs only once for each inflated row.
			holder = (HolderView) convertView.getTag();
		}

		// Fields are read with optString, so a missing field shows as empty text inside the
		// formatted satisfaction and comment strings instead of failing.
		JSONObject salon = array.optJSONObject(position);
		ImageLoderUtils.displayOptImage(salon.optString("img"), holder.iv_good_shop_img,
				context.getResources().getDrawable(R.drawable.wodeshoucang_image));
		holder.tv_good_shop_name.setText(salon.optString("salonName"));
		holder.tv_good_shop_area.setText(salon.optString("area"));
		holder.tv_good_shop_satisfaction.setText(context.getString(
				R.string.good_shop_satisfaction, salon.optString("satisfaction")));
		holder.tv_good_shop_comment.setText(context.getString(
				R.string.good_shop_comment_num, salon.optString("commentNum")));
		// 没有定位时服务器不给距离
		holder.tv_good_shop_dist.setText(salon.optString("dist"));
		return convertView;
	}

	class HolderView {
		ImageView iv_good_shop_img;// 店铺图片
		TextView tv_good_shop_name;// 店名
		TextView tv_good_shop_area;// 区域
		TextView tv_good_shop_satisfaction;// 满意度
		TextView tv_good_shop_comment;// 评价数
		TextView tv_good_shop_dist;// 距离
	}
}
