/*
 * Lets the user pick a service zone from the JSON string passed as the "zone" extra. Its townInfo
 * array fills the left list, behind a leading whole-city row, and the chosen town's areaInfo array
 * fills the right list. Tapping the whole-city row or any area ends the page through backWith,
 * with result code RESULT_ZONE and four string extras. chooseTown links the two lists: showAreas
 * sets it, and the area click handler reads it to find which town an area belongs to.
 */
package com.app.choumei.hairstyle.view.reward;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择赏金任务的服务区域：左边城区（首行为全城），右边所选城区的商圈，选好返回 (结果码 20)
 */
public class ZoneActivity extends BaseActivity {
	/**
	 * This is a custom result code, not RESULT_OK, so callers must check for 20.
	 */
	static final int RESULT_ZONE = 20;

	private ListView lv_zone_town;
	private ListView lv_zone_area;
	private JSONObject zone;
	private JSONArray townInfo;
	// 选中的城区，townInfo 的索引
	private int chooseTown = -1;

	@Override
	protected View getTopView() {
		View view = inflater.inflate(R.layout.view_title, null);
		view.findViewById(R.id.layout_title_back).setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_title)).setText(R.string.reward_zone_title);
		return view;
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_zone, null);
		lv_zone_town = (ListView) view.findViewById(R.id.lv_zone_town);
		lv_zone_area = (ListView) view.findViewById(R.id.lv_zone_area);
		try {
			zone = new JSONObject(getIntent().getStringExtra("zone"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		townInfo = zone.optJSONArray("townInfo");
		List<String> towns = new ArrayList<String>();
		// The leading whole-city row shifts every town down by one: list position 1 is townInfo
		// index 0.
		towns.add(getString(R.string.reward_zone_all_city));
		for (int i = 0; i < townInfo.length(); i++) {
			towns.add(townInfo.optJSONObject(i).optString("tName"));
		}
		lv_zone_town.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, towns));
		lv_zone_town.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					// 全城
					backWith("0", "0", zone.optString("cityName"), "");
				} else {
					// The header row is subtracted here, e.g. position 3 shows the areas of
					// townInfo index 2.
					showAreas(position - 1);
				}
			}
		});
		lv_zone_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This depends on chooseTown, which was set by the showAreas call that filled this
				// list.
				JSONObject town = townInfo.optJSONObject(chooseTown);
				JSONObject area = town.optJSONArray("areaInfo").optJSONObject(position);
				backWith(town.optString("tId"), area.optString("areaId"), town.optString("tName"), area.optString("areaName"));
			}
		});
		// Restores an earlier choice from the "chooseTown" extra. The default of -1 leaves the
		// area list empty until a town is tapped.
		showAreas(getIntent().getIntExtra("chooseTown", -1));
		return view;
	}

	private void showAreas(int town) {
		chooseTown = town;
		List<String> areas = new ArrayList<String>();
		// A negative index gives an empty area list and still replaces the adapter, so old areas
		// are cleared.
		if (town >= 0) {
			JSONArray areaInfo = townInfo.optJSONObject(town).optJSONArray("areaInfo");
			for (int i = 0; i < areaInfo.length(); i++) {
				areas.add(areaInfo.optJSONObject(i).optString("areaName"));
			}
		}
		lv_zone_area.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, areas));
	}

	private void backWith(String tId, String areaId, String tName, String areaName) {
		Intent data = new Intent();
		data.putExtra("tId", tId);
		data.putExtra("areaId", areaId);
		data.putExtra("tName", tName);
		data.putExtra("areaName", areaName);
		// The result is set before goBack so that it reaches the caller.
		setResult(RESULT_ZONE, data);
		PageManage.goBack();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.layout_title_back) {
			PageManage.goBack();
		}
	}
}
