/*
 * Shows stylists who served the user, taken from a JSON response string that the launching page
 * passes as jsonStr, and returns the chosen one. Tapping a row sets result code RESULT_STYLIST
 * with the stylist's name and hairstylistId and goes back. The back button returns without setting
 * a result here.
 */
package com.app.choumei.hairstyle.view.mychoumei.grapstlylist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.mychoumei.grapstlylist.adapter.ServicedStylistAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为我服务过的发型师：选一位指定给赏金任务，返回 (结果码 201)
 */
public class ServicedStyleList extends BaseActivity {
	/**
	 * Result code the caller checks to learn that a stylist was picked; it comes with the extras
	 * stylistName and hairstylistId.
	 */
	public static final int RESULT_STYLIST = 201;

	private ListView lv_serviced_stylist;
	/**
	 * Starts as an empty array, so if the string cannot be parsed as JSON the exception leaves
	 * this value and the adapter still gets a list.
	 */
	private JSONArray stylists = new JSONArray();

	@Override
	protected View getTopView() {
		View view = inflater.inflate(R.layout.view_title, null);
		view.findViewById(R.id.layout_title_back).setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_title)).setText(R.string.reward_serviced_stylist_title);
		return view;
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_serviced_style_list, null);
		lv_serviced_stylist = (ListView) view.findViewById(R.id.lv_serviced_stylist);
		// 发布页拿到的整个应答 (serviceStylistList)
		try {
			stylists = new JSONObject(getIntent().getStringExtra("jsonStr")).optJSONObject("data").optJSONArray("main");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		lv_serviced_stylist.setAdapter(new ServicedStylistAdapter(this, stylists));
		lv_serviced_stylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes stylists directly, the same array that was given to the
				// adapter.
				JSONObject stylist = stylists.optJSONObject(position);
				Intent data = new Intent();
				data.putExtra("stylistName", stylist.optString("stylistName"));
				data.putExtra("hairstylistId", stylist.optString("hairstylistId"));
				setResult(RESULT_STYLIST, data);
				PageManage.goBack();
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.layout_title_back) {
			PageManage.goBack();
		}
	}
}
