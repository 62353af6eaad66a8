/*
 * Builds one row per salon from the cached shop-cart list. Each salon's items are nested inside
 * its row by drawing a ShoppingCartItemAdapter's views into a LinearLayout, not into a nested
 * list. The selection state lives in the ShoppingcartActivity, not here: getSalon() holds one flag
 * per salon and getItemList() one flag array per salon, both indexed by row position, and this
 * adapter reads and writes them directly. Changes go up to the owner through SelectSalonListener,
 * and down through notifyDataSetChanged, which redraws every salon row.
 */
package com.app.choumei.hairstyle.view.shoppingCart.adapter;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.ShoppingcartPreference;
import com.app.choumei.hairstyle.view.shoppingCart.ShoppingcartActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车：每个沙龙一行，沙龙选择、名称、删除所选，及其项目列表
 */
public class ShoppingCartAdapter extends BaseAdapter {

	private ShoppingcartActivity context;
	/** 缓存里的 data.main，每个沙龙一项 */
	private JSONArray main;

	public ShoppingCartAdapter(ShoppingcartActivity context) {
		this.context = context;
		getData();
	}

	/**
	 * 从缓存重新读取沙龙列表
	 */
	public void getData() {
		// The field is cleared first, so a missing or unreadable cache leaves zero rows instead of
		// the previous list.
		main = null;
		String shopcatList = ShoppingcartPreference.getShopcatList(context);
		if (!TextUtils.isEmpty(shopcatList)) {
			try {
				JSONObject data = new JSONObject(shopcatList).optJSONObject("data");
				if (data != null) {
					main = data.optJSONArray("main");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/***
	 * 沙龙选择监听接口
	 */
	private SelectSalonListener selectSalonListener;

	/**
	 * The listener is told after each salon or item selection change. It may be left null.
	 */
	public void SetOnSelectSalonListener(SelectSalonListener selectSalonListener) {
		this.selectSalonListener = selectSalonListener;
	}

	public interface SelectSalonListener {
		void selectItem();
	}

	@Override
	public int getCount() {
		// An empty or unreadable cache gives zero rows instead of an error.
		return main != null ? main.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		return main.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shopping_cart, null);
		}
		final ImageView iv_salon = (ImageView) convertView.findViewById(R.id.iv_salon);
		TextView tv_salon_name = (TextView) convertView.findViewById(R.id.tv_salon_name);
		TextView tv_salon_delete = (TextView) convertView.findViewById(R.id.tv_salon_delete);
		final LinearLayout layout_salon_items = (LinearLayout) convertView.findViewById(R.id.layout_salon_items);

		final JSONObject salon_jo = main.optJSONObject(position);
		tv_salon_name.setText(salon_jo.optString("salonName"));
		// The salon flags must use the same order and length as main, because both are indexed by
		// this position.
		setSalonState(iv_salon, context.getSalon()[position]);

		// 沙龙的项目
		final ShoppingCartItemAdapter itemAdapter = new ShoppingCartItemAdapter(context, position);
		// A new item adapter is made on every getView call. Its observer rebuilds this row's item
		// views whenever that adapter reports a change.
		itemAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				fillItems(layout_salon_items, itemAdapter);
			}
		});
		itemAdapter.SetOnSelectItemListener(new ShoppingCartItemAdapter.SelectItemListener() {
			@Override
			public void selectItem() {
				// 项目全选时沙龙选中
				boolean isAllSelect = true;
				// The salon counts as selected only when every item flag is true, e.g. {true,
				// false} gives false. A salon with no item flags counts as selected.
				for (boolean b : context.getItemList().get(position)) {
					isAllSelect = isAllSelect && b;
				}
				context.getSalon()[position] = isAllSelect;
				setSalonState(iv_salon, isAllSelect);
				if (selectSalonListener != null) {
					selectSalonListener.selectItem();
				}
			}
		});
		fillItems(layout_salon_items, itemAdapter);

		// 选择沙龙：它的项目全部选中或全部取消
		convertView.findViewById(R.id.layout_salon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling the salon copies the new flag into every item flag, so the salon and
				// its items agree afterwards.
				boolean isSelect = !context.getSalon()[position];
				context.getSalon()[position] = isSelect;
				boolean[] items = context.getItemList().get(position);
				for (int i = 0; i < items.length; i++) {
					items[i] = isSelect;
				}
				// The total is recomputed before the listener runs and before the redraw, so both
				// see the new selection.
				context.setTotalMoney();
				if (selectSalonListener != null) {
					selectSalonListener.selectItem();
				}
				// This redraws every salon row, which recreates each item adapter from the updated
				// flags.
				notifyDataSetChanged();
			}
		});

		// 删除本沙龙选中的项目
		tv_salon_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects the scId of each selected item, each followed by a comma, e.g. two
				// selected items give "a,b,".
				StringBuffer sb = new StringBuffer();
				JSONArray items = salon_jo.optJSONArray("items");
				boolean[] itemSelect = context.getItemList().get(position);
				for (int j = 0; j < items.length(); j++) {
					if (itemSelect[j]) {
						sb.append(items.optJSONObject(j).optString("scId") + ",");
					}
				}
				// With nothing selected the user gets a toast and no delete request is sent.
				if (sb.length() == 0) {
					DialogUtils.showToast(context, R.string.shopping_cart_delete_none);
				} else {
					context.requestDeleteCart(true, sb.toString());
				}
			}
		});
		return convertView;
	}

	private void fillItems(LinearLayout layout, ShoppingCartItemAdapter itemAdapter) {
		// The layout is cleared before refilling, so repeated fills on a recycled row don't stack
		// item views.
		layout.removeAllViews();
		for (int j = 0; j < itemAdapter.getCount(); j++) {
			// A null convertView makes the item adapter build a new view for each item.
			layout.addView(itemAdapter.getView(j, null, layout));
		}
	}

	private void setSalonState(ImageView iv_salon, boolean isSelect) {
		if (isSelect) {
			iv_salon.setImageResource(R.drawable.gouwuche_xuankuang_pressed);
		} else {
			iv_salon.setImageResource(R.drawable.gouwuche_xuankuang_normal);
		}
	}
}
