package com.app.choumei.hairstyle.view.mychoumei.grapstlylist;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为我服务过的发型师：选一位指定给赏金任务，返回 (结果码 201)
 */
public class ServicedStyleList extends BaseActivity {
	private static final int RESULT_STYLIST = 201;

	private ListView lv_serviced_stylist;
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
		lv_serviced_stylist.setAdapter(adapter);
		lv_serviced_stylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return stylists.length();
		}

		@Override
		public Object getItem(int position) {
			return stylists.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ServicedStyleList.this).inflate(R.layout.item_reward_stylist, null);
			}
			JSONObject stylist = stylists.optJSONObject(position);
			ImageLoderUtils.dispalyImage(stylist.optString("stylistImg"), (ImageView) convertView.findViewById(R.id.iv_stylist_img));
			((TextView) convertView.findViewById(R.id.tv_stylist_name)).setText(stylist.optString("stylistName"));
			((TextView) convertView.findViewById(R.id.tv_salon_name)).setText(stylist.optString("salonName"));
			convertView.findViewById(R.id.btn_choose_stylist).setVisibility(View.GONE);
			return convertView;
		}
	};
}
