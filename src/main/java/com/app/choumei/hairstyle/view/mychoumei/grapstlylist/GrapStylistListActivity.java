/*
 * Lists the stylists who signed up for one bounty task and opens a stylist's homepage on tap.
 * getCenterView reads bountySn, sets the item click handler and sends one stylistList request for
 * the first 20 entries. onSucceed stores the returned array in stylists, shows the required count
 * and an empty note, and builds the adapter from that same array. The tapped position indexes
 * stylists directly, which lines up with the rows because both use the same array.
 */
package com.app.choumei.hairstyle.view.mychoumei.grapstlylist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.mychoumei.grapstlylist.adapter.GrapStylistAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢单的发型师：赏金任务 (bountySn) 的报名发型师；点一位看其主页，在主页选他为我服务
 */
public class GrapStylistListActivity extends BaseActivity {
	private static final int PAGE_SIZE = 20;

	private ListView lv_grap_stylist;
	private TextView tv_grap_num;
	private TextView tv_grap_empty;
	private String bountySn;
	/**
	 * Null until the list response arrives; the list has no adapter before then, so no row can be
	 * clicked while this is null.
	 */
	private JSONArray stylists;

	@Override
	protected View getTopView() {
		View view = inflater.inflate(R.layout.view_title, null);
		view.findViewById(R.id.layout_title_back).setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_title)).setText(R.string.reward_grap_title);
		return view;
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_grap_stylist_list, null);
		tv_grap_num = (TextView) view.findViewById(R.id.tv_grap_num);
		tv_grap_empty = (TextView) view.findViewById(R.id.tv_grap_empty);
		lv_grap_stylist = (ListView) view.findViewById(R.id.lv_grap_stylist);
		lv_grap_stylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes isChoiceStylist 1 and the bountySn, so the homepage shows its choose
				// button and can send the choice for this task.
				Intent intent = new Intent();
				intent.putExtra("stylistId", stylists.optJSONObject(position).optString("stylistId"));
				intent.putExtra("isChoiceStylist", 1);
				intent.putExtra("bountySn", bountySn);
				PageManage.toPageKeepOldPageState(PageDataKey.exstylisthome, intent);
			}
		});
		bountySn = getIntent().getStringExtra("bountySn");
		// bountySn must be set before this call, because the request body includes it.
		requestStylistList();
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.layout_title_back) {
			PageManage.goBack();
		}
	}

	private void requestStylistList() {
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.ORDER);
		JSONObject param = new JSONObject();
		try {
			param.put("userId", LocalBusiness.getInstance().getUserId(this));
			param.put("bountySn", bountySn);
			param.put("page", 1);
			param.put("pageSize", PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setRequest("stylistList", "Bounty", param);
		PortBusiness.getInstance().startBusiness(request, "stylistList");
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		if (session.equals("stylistList")) {
			JSONObject main = response.optJSONObject("data").optJSONObject("main");
			stylists = main.optJSONArray("stylistList");
			// requireNum from data.main goes in the header; the empty note appears only when
			// stylistList has zero entries.
			tv_grap_num.setText(getString(R.string.reward_grap_num, main.optInt("requireNum")));
			tv_grap_empty.setVisibility(stylists.length() == 0 ? View.VISIBLE : View.GONE);
			lv_grap_stylist.setAdapter(new GrapStylistAdapter(this, stylists));
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		// Errors go to the shared error-code filter, and the list keeps whatever it showed before.
		LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorInfo);
	}
}
