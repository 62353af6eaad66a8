/*
 * Paged list of all of the user's tickets with pull-to-refresh and load-more. Every onResume,
 * including the first display, reloads page 1. Refresh resets page to 1, and load-more increments
 * it before calling ticketFlow. onSucceed keeps the whole response in ticketData for the next
 * page's list params and takes data.main as tickets. Page 1 attaches a new MyRefundAdapter, and
 * later pages notify the existing one. Tapping a row opens the ticket details page with that row's
 * ticketNo.
 */
package com.app.choumei.hairstyle.view.mychoumei.ticket;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.mychoumei.refund.adapter.MyRefundAdapter;
import com.donson.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的臭美券：全部券分页列表，点一张看详情
 */
public class ChoumeiTicketActivity extends BaseActivity {

	private RefreshListView rlv_ticket_list;
	private TextView tv_ticket_empty;
	private MyRefundAdapter adapter;
	/**
	 * The latest full response, passed to ListRequestParams when a page after the first is
	 * requested.
	 */
	private JSONObject ticketData;
	/**
	 * data.main of the latest response, also used to find the ticketNo of a tapped row.
	 */
	private JSONArray tickets;
	/**
	 * The 1-based page of the latest request.
	 */
	private int page = 1;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		((TextView) topView.findViewById(R.id.tv_title)).setText(getString(R.string.choumei_ticket_title));
		topView.findViewById(R.id.layout_title_back).setOnClickListener(this);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_ticket_list, null);
		tv_ticket_empty = (TextView) centerView.findViewById(R.id.tv_ticket_empty);
		rlv_ticket_list = (RefreshListView) centerView.findViewById(R.id.rlv_ticket_list);
		rlv_ticket_list.setPageCount(20);
		rlv_ticket_list.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				requestTicketFlow();
			}
		});
		rlv_ticket_list.setonLoadListener(new RefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// There is no in-flight guard here, unlike BasePage, so page moves forward as soon
				// as a load is triggered.
				page++;
				requestTicketFlow();
			}
		});
		rlv_ticket_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第0行是列表头部
				Intent intent = new Intent();
				// Example: tapping the first ticket reports position 1, which maps to tickets[0].
				intent.putExtra("ticketNo", tickets.optJSONObject(position - 1).optString("ticketNo"));
				PageManage.toPageKeepOldPageState(PageDataKey.choumeiTicketDetails, intent);
			}
		});
		return centerView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.layout_title_back) {
			PageManage.goBack();
		}
	}

	// 从详情退款回来时状态已变，每次回到本页都从第一页重新加载
	@Override
	protected void onResume() {
		super.onResume();
		page = 1;
		// This is also the first load, since getCenterView sends no request.
		requestTicketFlow();
	}

	private void requestTicketFlow() {
		RequestEntity request = new RequestEntity(EBusinessType.Index, this,
				page == 1 ? null : new FRequestEntity.ListRequestParams(ticketData, "main"));
		request.setHost(UrlConst.ORDER);
		JSONObject body = new JSONObject();
		try {
			body.put("userId", LocalBusiness.getInstance().getUserId(this));
			body.put("status", "");
			body.put("page", page);
			body.put("pageSize", 20);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// No loading dialog is shown, because the list's own refresh and load indicators show
		// progress.
		request.getRequestParam().put("_@isShowLoading", false);
		request.setRequest("ticketFlow", "Fundflow", body);
		PortBusiness.getInstance().startBusiness(request, "ticketFlowFundflow");
	}

	@Override
	public void onSucceed(EBusinessType type, boolean isFormCache, JSONObject response, Object session) {
		super.onSucceed(type, isFormCache, response, session);
		ticketData = response;
		tickets = response.optJSONObject("data").optJSONArray("main");
		if (page == 1) {
			// A fresh adapter on page 1 means a refresh or a return to this page replaces the old
			// rows instead of adding to them.
			adapter = new MyRefundAdapter(this, tickets);
			rlv_ticket_list.setAdapter(adapter);
			rlv_ticket_list.onRefreshComplete(page);
		} else {
			adapter.notifyDataSetChanged();
			rlv_ticket_list.onLoadComplete(page);
		}
		// For example, a page 1 reply with an empty main shows tv_ticket_empty; any ticket in the
		// latest array hides it.
		tv_ticket_empty.setVisibility(tickets.length() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onErrorResult(EBusinessType type, String errorCode, String errorInfo, Object session) {
		super.onErrorResult(type, errorCode, errorInfo, session);
		// Both indicators are ended, because the failed request may have been a refresh or a load.
		rlv_ticket_list.onRefreshComplete(page);
		rlv_ticket_list.onLoadComplete(page);
		LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorInfo);
	}
}
