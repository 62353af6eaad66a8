/*
 * Binds a JSON array of shop service rows to a list, drawing each entry either as a category
 * header or as a priced item. An entry whose itemTypeId is missing or null is an item and shows
 * its name and prices. Any other entry shows only its category name and count. Views are reused
 * through the Holder stored in each row's tag, so every branch sets the visibility and text of
 * whatever it shows.
 */
package com.app.choumei.hairstyle.view.home.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopItemListAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;

	public ShopItemListAdapter(Context context, JSONArray data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null array gives an empty list rather than failing.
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
					R.layout.item_shop_item, null);
			holder.tv_item_shop_type = (TextView) convertView
					.findViewById(R.id.tv_item_shop_type);
			holder.layout_item_shop_item = (LinearLayout) convertView
					.findViewById(R.id.layout_item_shop_item);
			holder.tv_item_shop_itemname = (TextView) convertView
					.findViewById(R.id.tv_item_shop_itemname);
			holder.tv_item_shop_itemchoumeiprice = (TextView) convertView
					.findViewById(R.id.tv_item_shop_itemchoumeiprice);
			holder.tv_item_shop_item_choumeiprice = (TextView) convertView
					.findViewById(R.id.tv_item_shop_item_choumeiprice);
			holder.tv_item_shop_oriprice = (TextView) convertView
					.findViewById(R.id.tv_item_shop_oriprice);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		JSONObject json = data.optJSONObject(position);
		// 含有itemTypeId的为类型项
		if (json.isNull("itemTypeId")) {
			// isNull is true when the key is absent or holds JSON null, so plain items land in
			// this branch.
			holder.tv_item_shop_type.setVisibility(View.GONE);
			holder.layout_item_shop_item.setVisibility(View.VISIBLE);
			holder.tv_item_shop_itemname.setText(json.optString("itemName"));

			String choumeiPrice = json.optString("minPrice");
			// The second price line starts as minPrice and is overwritten below when a group price
			// applies.
			holder.tv_item_shop_item_choumeiprice
					.setText(context.getString(R.string.money) + choumeiPrice);

			String itemTypeName = json.optString("itemTypeName");
			// Items whose category name contains the limited-time-special text hide the original
			// price. Other items show it wrapped in the shop_item_ori_price format.
			if (itemTypeName.contains(context
					.getString(R.string.xianshitejia))) {// 含有限时特价的项目不显示原价
				holder.tv_item_shop_oriprice.setVisibility(View.GONE);
			} else {
				holder.tv_item_shop_oriprice.setVisibility(View.VISIBLE);
				String oriPrice = json.optString("minPriceOri");// 原价
				holder.tv_item_shop_oriprice.setText(context.getString(
						R.string.shop_item_ori_price,
						new StringBuilder(context.getString(R.string.money))
								.append(oriPrice).toString()));
			}

			String minPriceGroup = json.optString("minPriceGroup");// 集团价
			String companyName = json.optString("companyName");// 集团价公司名称
			// A group price needs both a value other than "0" and a non-empty company name. For
			// example, with minPriceGroup "0" the first line keeps the standard price label and
			// the second keeps minPrice.
			if (!TextUtils.equals(minPriceGroup, "0")
					&& !TextUtils.isEmpty(companyName)) {// 含有集团价
				holder.tv_item_shop_itemchoumeiprice.setText(context.getString(
						R.string.group_price, new Object[] { companyName }));
				holder.tv_item_shop_item_choumeiprice.setText(context
						.getString(R.string.money) + minPriceGroup);
			} else {
				holder.tv_item_shop_itemchoumeiprice
						.setText(R.string.shop_item_price);
			}

		} else {
			// A header shows only the type text: a type with itemNum 4 reads as its name followed
			// by "(4)".
			holder.tv_item_shop_type.setVisibility(View.VISIBLE);
			holder.layout_item_shop_item.setVisibility(View.GONE);
			String itemTypeName = json.optString("itemTypeName");// 分类名称
			int itemNum = json.optInt("itemNum");// 分类个数
			holder.tv_item_shop_type.setText(itemTypeName + "(" + itemNum + ")");

		}

		return convertView;
	}

	/**
	 * Caches the six views of one row, so each inflated view is searched only once.
	 */
	class Holder {
		TextView tv_item_shop_type;// 项目分类
		LinearLayout layout_item_shop_item;// 项目内容

		TextView tv_item_shop_itemname;// 项目名称
		TextView tv_item_shop_itemchoumeiprice;// 项目第一行价格
		TextView tv_item_shop_item_choumeiprice;// 项目第二行价格
		TextView tv_item_shop_oriprice;// 项目原价
	}
}
