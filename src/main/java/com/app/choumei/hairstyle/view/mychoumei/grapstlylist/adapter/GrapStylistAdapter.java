/*
 * Reuses the row layout and view holder of ServicedStylistAdapter and overrides only its two text
 * hooks, appending the grade to the name and the good-review rate to the salon.
 */
package com.app.choumei.hairstyle.view.mychoumei.grapstlylist.adapter;

import android.content.Context;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抢单的发型师：名字带级别，沙龙带好评率
 */
public class GrapStylistAdapter extends ServicedStylistAdapter {

	public GrapStylistAdapter(Context context, JSONArray data) {
		super(context, data);
	}

	@Override
	protected void setStylistName(TextView tv_stylist_name, JSONObject stylist) {
		// Example: stylistName "A" and gradeValue "3" show as "A - 3".
		tv_stylist_name.setText(stylist.optString("stylistName") + " - " + stylist.optString("gradeValue"));
	}

	@Override
	protected void setSalonName(TextView tv_salon_name, JSONObject stylist) {
		// Uses the inherited context to format goodScale through reward_good_scale; the salon key
		// read here is salonname.
		tv_salon_name.setText(stylist.optString("salonname") + "  "
				+ context.getString(R.string.reward_good_scale, stylist.optString("goodScale")));
	}
}
