/*
 * Lists flash-sale items from a JSONArray and lets its owner switch the whole list between the
 * before-sale, on-sale and after-sale states. setSaleState and setData replace mState or the array
 * and call notifyDataSetChanged, so visible rows are rebound through getView. getView fills each
 * row's texts and then, based on mState and the remaining count dayInnage, enables the buy button
 * with the shared click listener or disables it. That listener reads the row's JSONObject from the
 * adapter_data tag, records its itemId in LocalBusiness and in the specialItemDetail page data,
 * and then opens that page.
 */
package com.app.choumei.hairstyle.view.home.item.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.anaf.manage.DataManage;
import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.util.CountDownManager;
import com.app.choumei.hairstyle.util.ImageLoderUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScareBuyLisetAdapter extends BaseAdapter {

	private Activity activity;

	private JSONArray array;
	
	/**
	 * Starts at SALE_BEFORE, so every button stays disabled until setSaleState passes another
	 * state.
	 */
	private int mState = CountDownManager.SALE_BEFORE;

	class HoldView {
		/** 店面头像 */
		ImageView iv_salon_head;
		/** 剪发名称 */
		TextView tv_cut_name;
		/** 店面名称 */
		TextView tv_salon_local;
		/** 店面所在地点 */
		TextView tv_salon_zone;
		/** 店面距离 */
		TextView tv_salon_far;
		/** 价格 */
		TextView tv_price;
		/** 抢购按钮 */
		Button btn_scarebuy;
		/** 剩余数量 */
		TextView tv_kucun;
	}

	public ScareBuyLisetAdapter(Activity activity, JSONArray jsonArray) {
		this.activity = activity;
		this.array = jsonArray;
	}

	@Override
	public int getCount() {
		return array != null ? array.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		// opt returns the raw element without requiring an object, and a null array gives null
		// here instead of throwing.
		return array != null ? array.opt(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// A row is inflated only when no recycled view is offered; otherwise the cached HoldView
		// is read back from the tag.
		if (convertView == null) {
			holdView = new HoldView();

			convertView = activity.getLayoutInflater().inflate(R.layout.item_sale_item, null);
			
			holdView.iv_salon_head = (ImageView) convertView.findViewById(R.id.iv_image);
			holdView.tv_cut_name = (TextView) convertView.findViewById(R.id.item_name);
			holdView.tv_salon_local = (TextView) convertView.findViewById(R.id.tv_salon_name);
			holdView.tv_salon_zone = (TextView) convertView.findViewById(R.id.tv_salon_address);
			holdView.tv_salon_far = (TextView) convertView.findViewById(R.id.tv_salon_distance);
			holdView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holdView.btn_scarebuy = (Button) convertView.findViewById(R.id.btn);
			holdView.tv_kucun = (TextView) convertView.findViewById(R.id.tv_surplus);

			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// getCount is zero for a null array, so this check only guards direct calls.
		if (array != null) {
			JSONObject obj = array.optJSONObject(position);
			if (obj != null) {
				ImageLoderUtils.displayOptImage(obj.optString("logo"), holdView.iv_salon_head, activity.getResources().getDrawable(
						R.drawable.wodeshoucang_image));
				
				holdView.tv_cut_name.setText(obj.optString("itemName"));
				
				holdView.tv_salon_local.setText(obj.optString("salonName"));
				holdView.tv_salon_zone.setText(obj.optString("areaName"));
				holdView.tv_salon_far.setText(obj.optString("dist"));
				// The price uses a fixed currency character rather than the money string resource
				// used by the other adapters.
				holdView.tv_price.setText("\u00a5"+obj.optString("minPrice"));
				
				// optInt returns 0 for a missing or non-numeric dayInnage, which the SALE branch
				// treats as sold out.
				int surplus = obj.optInt("dayInnage");
				
				// Any mState other than the three CountDownManager states falls through to default
				// and leaves the recycled button as it was.
				switch (mState) {
				case CountDownManager.SALE_BEFORE:
					holdView.btn_scarebuy.setEnabled(false);
					// Clearing the listener matters because a recycled button may still carry the
					// listener set for an in-stock row.
					holdView.btn_scarebuy.setOnClickListener(null);
					holdView.btn_scarebuy.setText(activity.getString(R.string.sale_list_buy));
					holdView.tv_kucun.setText(activity.getString(R.string.sale_list_surplus, surplus+""));
					break;

				case CountDownManager.SALE:
					// Example: during SALE, dayInnage 3 enables the button and shows 3 as the
					// surplus; 0 or a negative count disables it and shows 0.
					if (surplus > 0) {
						holdView.btn_scarebuy.setEnabled(true);
						// The button and the row both carry obj under adapter_data, which is where
						// the shared listener reads the item from.
						holdView.btn_scarebuy.setTag(R.id.adapter_data, obj);
						holdView.btn_scarebuy.setOnClickListener(toSpecialItemDetailClick);
						holdView.btn_scarebuy.setText(activity.getString(R.string.sale_list_buy));
						holdView.tv_kucun.setText(activity.getString(R.string.sale_list_surplus, surplus+""));
					} else {
						holdView.btn_scarebuy.setEnabled(false);
						holdView.btn_scarebuy.setOnClickListener(null);
						holdView.btn_scarebuy.setText(activity.getString(R.string.sale_list_run_out));
						holdView.tv_kucun.setText(activity.getString(R.string.sale_list_surplus, "0"));
					}
					break;

				case CountDownManager.SALE_AFTER:
					holdView.btn_scarebuy.setEnabled(false);
					holdView.btn_scarebuy.setOnClickListener(null);
					holdView.btn_scarebuy.setText(activity.getString(R.string.sale_list_run_out));
					holdView.tv_kucun.setText(activity.getString(R.string.sale_list_surplus, "0"));
					break;

				default:
					break;
				}

				// Every bound row opens the detail page when clicked, in all states, even when its
				// buy button is disabled.
				convertView.setTag(R.id.adapter_data, obj);
				convertView.setOnClickListener(toSpecialItemDetailClick);
			}
		}
		return convertView;
	}
	
	/**
	 * Changing the state rebinds the visible rows at once, updating every button without new data.
	 */
	public void setSaleState(int state){
		mState = state;
		notifyDataSetChanged();
	}
	
	/**
	 * A null array is accepted; getCount then reports an empty list.
	 */
	public void setData(JSONArray jsonArray){
		this.array = jsonArray;
		notifyDataSetChanged();
	}

	/**
	 * Shared by the buy buttons and the rows; the clicked view must carry a JSONObject under
	 * adapter_data, or the cast and optString fail.
	 */
	private View.OnClickListener toSpecialItemDetailClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			JSONObject jsonObj = (JSONObject) v.getTag(R.id.adapter_data);
			String itemId = jsonObj.optString("itemId");
			
			// The item id is stored in LocalBusiness and in the specialItemDetail page data before
			// the page switch below.
			LocalBusiness.getInstance().itemIdInView = itemId; 	
			DataManage.LookupPageData(PageDataKey.specialItemDetail).put("itemId",  itemId);
			
			PageManage.toPageKeepOldPageState(PageDataKey.specialItemDetail);
		}
	};
}
