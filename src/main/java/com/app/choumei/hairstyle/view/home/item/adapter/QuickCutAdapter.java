/*
 * Renders quick-cut offers from a JSONArray. Each row is inflated from item_quickcut and its views
 * are cached in a HoldView stored as the row tag. getView passes each text field through small
 * setter helpers, loads the stylist image or a fixed drawable URI, then decides the price display.
 * A non-zero integer minPriceGroup overrides the favourable price with the group price, shows the
 * company icon and sets a label naming the company. Otherwise the icon is hidden and a generic
 * price label is used. The helpers run before that check, so the group-price setText wins on the
 * shared price view.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快剪adapter
 */
public class QuickCutAdapter extends BaseAdapter {

	private Activity activity;
	
	private JSONArray array;
	
	/**
	 * Holds the label of the last row bound with a group price; the else branch in getView does
	 * not reset it.
	 */
	private String GroupName = "";
	class HoldView{
		/**发型师头像*/
		ImageView iv_stylist_image;
		/**项目名称*/
		TextView tv_stylist_name;
		/**优惠价格*/
		TextView tv_price_favorable;
		/**店名*/
		TextView stylist_tv_salon_name;
		/**地点*/
		TextView tv_location;
		/**距离*/
		TextView tv_far;
		/**价格名称*/
		TextView tv_price_name;
		/**公司标志*/
		ImageView iv_clique;
	}
	
	
	/**
	 * Stores both references; a null array makes getCount report an empty list.
	 */
	public QuickCutAdapter(Activity activity, JSONArray array) {
		super();
		this.activity = activity;
		this.array = array;
	}

	@Override
	public int getCount() {
		return array == null ? 0 : array.length();
	}

	@Override
	public Object getItem(int position) {
		return array.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdview;
		// A view is inflated only when no recycled row is offered; a recycled row hands back its
		// cached HoldView through the tag.
		if(convertView == null){
			holdview = new HoldView();
			
			convertView = activity.getLayoutInflater().inflate(R.layout.item_quickcut, null);
			holdview.iv_stylist_image = (ImageView) convertView.findViewById(R.id.iv_stylist_image);
			holdview.tv_stylist_name = (TextView) convertView.findViewById(R.id.tv_stylist_name);
			holdview.tv_price_favorable = (TextView) convertView.findViewById(R.id.tv_price_favorable);
			holdview.stylist_tv_salon_name = (TextView) convertView.findViewById(R.id.stylist_tv_salon_name);
			holdview.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			holdview.tv_far = (TextView) convertView.findViewById(R.id.tv_far);
			holdview.tv_price_name = (TextView) convertView.findViewById(R.id.tv_price_name);
			holdview.iv_clique = (ImageView) convertView.findViewById(R.id.iv_clique);
			
			convertView.setTag(holdview);
		}else{
			holdview = (HoldView) convertView.getTag();
		}
		
		// Fields below are read without a null check, so every position under getCount must hold a
		// JSONObject.
		JSONObject obj = array.optJSONObject(position);
		
		/**设置发型师头像*/
		setStylistHead(holdview.iv_stylist_image, obj.optString("stylistImg"));
		/**设置项目名称*/
		setStylistName(holdview.tv_stylist_name, obj.optString("itemName"));
		/**设置优惠价*/
		setPriceFavorable(holdview.tv_price_favorable, obj.optString("minPrice"));
		/**设置店名*/
		setStylistSalon(holdview.stylist_tv_salon_name, obj.optString("salonName"));
		/**设置地点*/
		setStylistArea(holdview.tv_location, obj.optString("areaName"));
		/**距离*/
		setStylistFar(holdview.tv_far, obj.optString("dist")); 
		
		// optInt yields 0 when minPriceGroup is missing or not numeric, so such rows take the
		// normal-price branch. Example: minPriceGroup "35" with companyName "A" shows the money
		// string plus 35, and a group_price label formatted with "A".
		if (obj.optInt("minPriceGroup") != 0) {
			String value = obj.optString("companyName");
			GroupName = activity.getString(R.string.group_price, value);
			holdview.tv_price_favorable.setText(activity.getString(R.string.money)+obj.optInt("minPriceGroup"));
			holdview.tv_price_name.setText(GroupName);
			holdview.iv_clique.setVisibility(View.VISIBLE);
			
			ImageLoderUtils.dispalyImage(obj.optString("companyIcon"), holdview.iv_clique);
		}else{
			// Hiding the icon matters because a recycled row may have shown it for an earlier
			// group-price item.
			holdview.iv_clique.setVisibility(View.GONE);
			holdview.tv_price_name.setText(activity.getResources().getString(R.string.mycollect_item_name_price));
		}
		return convertView;
	}


	/**
	 *  设置发型师头像
	 * @param iv_stylist_image
	 * @param imageUrl
	 */
	private void setStylistHead(ImageView iv_stylist_image, String imageUrl) {
		// An empty URL loads a fixed drawable URI through the same loader instead of leaving the
		// previous image.
		if(!TextUtils.isEmpty(imageUrl)){
			// 加载发型师头像
			ImageLoderUtils.dispalyImage(imageUrl, iv_stylist_image);
		}else{
			// 加载默认头像
			ImageLoderUtils.dispalyImage("drawable://2130838084", iv_stylist_image);
		}
	}

	/**
	 * Each text setter writes either the value or an empty string, so a recycled row never keeps
	 * text from a previous item.
	 */
	private void setStylistFar(TextView tv_far, String text) {
		if(!TextUtils.isEmpty(text)){
			tv_far.setText(text);
		}else{
			tv_far.setText("");
		}
	}

	private void setStylistArea(TextView tv_location, String text) {
		if (!TextUtils.isEmpty(text)) {
			tv_location.setText(text);
		} else {
			tv_location.setText("");
		}
	}

	private void setStylistSalon(TextView stylist_tv_salon_name,
			String text) {
		if (!TextUtils.isEmpty(text)) {
			stylist_tv_salon_name.setText(text);
		} else {
			stylist_tv_salon_name.setText("");
		}
	}

	/**
	 * Example: text "28" shows the money string followed by 28, while an empty value clears the
	 * view rather than showing a lone currency prefix.
	 */
	private void setPriceFavorable(TextView tv_price_favorable, String text) {
		if (!TextUtils.isEmpty(text)) {
			String price = activity.getString(R.string.money)+text;
			tv_price_favorable.setText(price);
		} else {
			tv_price_favorable.setText("");
		}
	}

	private void setStylistName(TextView tv_stylist_name, String text) {
		if(!TextUtils.isEmpty(text)){
			tv_stylist_name.setText(text);
		}else{
			tv_stylist_name.setText("");
		}
	}
	
	
	
}
