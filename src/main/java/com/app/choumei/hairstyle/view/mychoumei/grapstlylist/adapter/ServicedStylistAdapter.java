/*
 * Binds each JSON stylist object to a row with avatar, name and salon text. getView reuses rows
 * through a holder stored in the view tag and loads the avatar through ImageLoderUtils. It fills
 * the two text fields through overridable hooks, which GrapStylistAdapter replaces to show extra
 * fields.
 */
package com.app.choumei.hairstyle.view.mychoumei.grapstlylist.adapter;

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
 * 为我服务过的发型师：头像、名字、沙龙
 */
public class ServicedStylistAdapter extends BaseAdapter {

	/**
	 * Protected so subclasses can format strings with it.
	 */
	protected Context context;
	private JSONArray data;

	public ServicedStylistAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length();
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
		ViewHodler hodler = null;
		// A new row gets its holder created and stored as the tag, while a recycled row already
		// carries one, so the findViewById lookups run only once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_reward_stylist, null);
			hodler = new ViewHodler();
			hodler.iv_stylist_img = (ImageView) convertView.findViewById(R.id.iv_stylist_img);
			hodler.tv_stylist_name = (TextView) convertView.findViewById(R.id.tv_stylist_name);
			hodler.tv_salon_name = (TextView) convertView.findViewById(R.id.tv_salon_name);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		JSONObject stylist = data.optJSONObject(position);
		ImageLoderUtils.dispalyImage(stylist.optString("stylistImg"), hodler.iv_stylist_img);
		// Every field is set on each call, because a recycled row still shows the previous
		// stylist's data.
		setStylistName(hodler.tv_stylist_name, stylist);
		setSalonName(hodler.tv_salon_name, stylist);
		return convertView;
	}

	/**
	 * Hook for the name line; the default shows only stylistName.
	 */
	protected void setStylistName(TextView tv_stylist_name, JSONObject stylist) {
		tv_stylist_name.setText(stylist.optString("stylistName"));
	}

	protected void setSalonName(TextView tv_salon_name, JSONObject stylist) {
		tv_salon_name.setText(stylist.optString("salonName"));
	}

	static class ViewHodler {
		ImageView iv_stylist_img;
		TextView tv_stylist_name;
		TextView tv_salon_name;
	}
}
