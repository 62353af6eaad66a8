/*
 * Shows the user's cancelled reward tasks in a pull-to-refresh list that pages through the order
 * host 20 rows at a time. getCenterView wires up the list and then starts the first request;
 * refresh resets page to 1 and load-more advances it, each going through requestCancelTaskList.
 * The canRequest flag, page, totalNum and the last response in cancelTaskData are shared by the
 * request and its callbacks, which act only on the "cancelTaskListBountyTask" session. Tapping a
 * row records its bountySn in LocalBusiness and opens the mission detail page with it.
 */
package com.app.choumei.hairstyle.view.mychoumei.rewardtask;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.mychoumei.rewardtask.adapter.CancelTaskAdapter;
import com.donson.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已取消的任务列表
 */
public class CancelTaskListActivity extends BaseActivity {
	/** 布局 */
	private RelativeLayout layout_service_empty;
	
	/**
	 * List of cancelled tasks; its page size of 20 matches the pageSize sent with each request.
	 */
	private RefreshListView rlv_not_service_list;
	
	private CancelTaskAdapter adapter;
	
	/** Data */
	private JSONObject cancelTaskData;
	
	/**
	 * One-based page being requested or shown: 1 after a refresh, plus one per load-more, minus
	 * one when a load-more fails.
	 */
	private int page = 1;
	
	/**
	 * Server count from data.other; it starts at 0 and is only sent with a request once nonzero.
	 */
	private int totalNum;
	
	/**
	 * Cleared when a request starts and set again only by a reply or error for this list's
	 * session, so refresh and load cannot overlap.
	 */
	private boolean canRequest = true;
	
	@Override
	protected View getTopView() {
		View titleView = getLayoutInflater().inflate(R.layout.view_title, null);
		initTitleView(titleView);
		return titleView;
	}

	private void initTitleView(View titleView) {
		RelativeLayout layout_title_back = (RelativeLayout) titleView
				.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.cancel_task));
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(
				R.layout.activity_not_service_list, null);
		initCenterView(centerView);
		
		// The list and its listeners are set up in initCenterView first, so reply handling finds
		// rlv_not_service_list assigned.
		if (canRequest) {
			requestCancelTaskList(true);
		}
		return centerView;
	}

	private void initCenterView(View centerView) {
		layout_service_empty = (RelativeLayout) centerView
				.findViewById(R.id.layout_service_empty);
		rlv_not_service_list = (RefreshListView) centerView.findViewById(R.id.rlv_not_service_list);
		rlv_not_service_list.setPageCount(20);
		rlv_not_service_list.setonRefreshListener(refreshListener);
		rlv_not_service_list.setonLoadListener(loadListener);
		rlv_not_service_list.setOnItemClickListener(listener);
	}
	
	private RefreshListView.OnRefreshListener refreshListener = new RefreshListView.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			if (canRequest) {
				page = 1;
				requestCancelTaskList(false);
			} else {
				// A pull during a running request is just ended at the current page; no second
				// request is sent.
				rlv_not_service_list.onRefreshComplete(page);
			}
		}
	};
	
	private RefreshListView.OnLoadListener loadListener = new RefreshListView.OnLoadListener() {
		
		@Override
		public void onLoad() {
			if (canRequest) {
				page++;
				requestCancelTaskList(false);
			} else {
				// Same guard for load-more: page is not advanced, so no page is skipped.
				rlv_not_service_list.onLoadComplete(page);
			}
		}
	};
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 0 is not a data row; position N reads adapter item N-1, for example
			// position 1 opens the first task.
			if (position >= 1) {
				JSONObject json = (JSONObject)adapter.getItem(position-1);
				String bountySn = json.optString("bountySn");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("bountySn", bountySn);
				intent.putExtras(bundle);
				// The serial goes both into the intent's bundle and into the static
				// LocalBusiness.bountySn field.
				LocalBusiness.bountySn = bountySn;
				PageManage.toPageKeepOldPageState(PageDataKey.missionDetail, intent);
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_title_back:
			PageManage.goBack();
			break;

		default:
			break;
		}
	}
	
	private void requestCancelTaskList(boolean isShowLoading) {
		canRequest = false;
		RequestEntity request = new RequestEntity(EBusinessType.Index, this,
				page == 1 ? null : new FRequestEntity.ListRequestParams(cancelTaskData, "main"));
		request.setHost(UrlConst.ORDER);
		JSONObject json = new JSONObject();
		try {
			json.put("userId", LocalBusiness.getInstance().getUserId(this));
			json.put("page", page);
			json.put("pageSize", 20);
			if (totalNum!=0) {
				json.put("totalNum", totalNum);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyBean requestParam = request.getRequestParam();
		// The show-loading flag is true only for the first load from getCenterView.
		requestParam.put("_@isShowLoading", isShowLoading);
		request.setRequest("cancelTaskList", "BountyTask", json);
		// The session string here is what onSucceed and onErrorResult match against.
		PortBusiness.getInstance().startBusiness(request,
				"cancelTaskListBountyTask");
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject result, Object session) {
		super.onSucceed(businessType, isCache, result, session);
		// canRequest is reset only for this session, so a reply to another request leaves the
		// guard closed.
		if (TextUtils.equals("cancelTaskListBountyTask", (String) session)) {
			canRequest = true;
			cancelTaskData = result;
			setCancelTaskListData();
		}
	}

	private void setCancelTaskListData() {
		if (cancelTaskData != null) {
			JSONObject data = cancelTaskData.optJSONObject("data");
			if (data != null) {
				JSONObject other = data.optJSONObject("other");
				if (other != null) {
					// Remembered for the next request; optInt yields 0 when "totalNum" is absent.
					totalNum = other.optInt("totalNum");
				}
				JSONArray main = data.optJSONArray("main");
				// Page 1 replaces the adapter with a new one built from "main"; any later page
				// goes to the else branch.
				if (page == 1) {
					
					if (main != null && main.length() > 0) {
						adapter = new CancelTaskAdapter(this, main);
						rlv_not_service_list.setAdapter(adapter);
						rlv_not_service_list.onRefreshComplete(page);
						layout_service_empty.setVisibility(View.GONE);
					} else {
						// An empty or missing "main" on page 1 shows the empty layout and clears
						// the previous rows.
						rlv_not_service_list.setAdapter(null);
						rlv_not_service_list.onRefreshComplete(page);
						layout_service_empty.setVisibility(View.VISIBLE);
					}
				} else {
					// Later pages only notify the existing adapter and close the load-more state
					// at the current page.
					adapter.notifyDataSetChanged();
					rlv_not_service_list.onLoadComplete(page);
				}
			}
			
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String error,
			String result, Object session) {
		super.onErrorResult(businessType, error, result, session);
		if (TextUtils.equals("cancelTaskListBountyTask", (String) session)) {
			canRequest = true;
			// A failed load-more steps the page back, so the next load asks for the same page.
			if (page > 1) {
				page--;
			}
			// Both states are ended since the failed request may have been a refresh or a
			// load-more.
			rlv_not_service_list.onRefreshComplete(page);
			rlv_not_service_list.onLoadComplete(page);
			// After the list states are closed, the error code and message go to LocalBusiness's
			// error-code filter.
			LocalBusiness.getInstance().setErrorCodeFilter(this, error, result);
		}
	}
}
