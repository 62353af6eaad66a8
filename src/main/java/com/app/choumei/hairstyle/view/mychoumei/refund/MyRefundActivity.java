/*
 * Shows the signed-in user's refund tickets in a pull-to-refresh list that loads 20 rows a page
 * from the order host. Opening the center view, a pull-down refresh and a scroll-to-end load all
 * go through requestFundflow, which sends the current page; onSucceed or onErrorResult then clears
 * the canRequest guard and updates the list. The page counter, the last response in ticketData and
 * the server's totalNum are shared by these steps, so one request runs at a time. Tapping a row
 * opens the refund details page with that ticket's number and item type.
 */
package com.app.choumei.hairstyle.view.mychoumei.refund;

import android.content.Intent;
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
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.mychoumei.refund.adapter.MyRefundAdapter;
import com.donson.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRefundActivity extends BaseActivity {

	private RelativeLayout layout_title_back;

	private RelativeLayout layout_refund_empty;

	private RefreshListView rlv_choumei_ticket;

	private MyRefundAdapter adapter;

	/**
	 * Last successful response; on later pages it is handed back to the request together with the
	 * "main" key through ListRequestParams.
	 */
	private JSONObject ticketData;

	/**
	 * One-based page being requested or shown: refresh resets it to 1, load-more adds one, and a
	 * failed load-more takes one back.
	 */
	private int page = 1;

	/**
	 * Total count the server reports under data.other; 0 means not yet known, and it is only sent
	 * with a request once nonzero.
	 */
	private int totalNum = 0;

	/**
	 * False from the moment a request starts until its success or error callback, so refresh and
	 * load-more do not send a second request meanwhile.
	 */
	private boolean canRequest = true;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		initTitleView(topView);
		return topView;
	}

	private void initTitleView(View titleView) {
		layout_title_back = (RelativeLayout) titleView.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.my_refund_title));
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_choumei_ticket, null);
		initCenterView(centerView);
		return centerView;
	}

	private void initCenterView(View centerView) {
		layout_refund_empty = (RelativeLayout) centerView.findViewById(R.id.layout_refund_empty);
		rlv_choumei_ticket = (RefreshListView) centerView.findViewById(R.id.rlv_choumei_ticket);
		// Matches the pageSize of 20 sent in requestFundflow.
		rlv_choumei_ticket.setPageCount(20);
		rlv_choumei_ticket.setonRefreshListener(refresh);
		rlv_choumei_ticket.setonLoadListener(load);
		rlv_choumei_ticket.setOnItemClickListener(listener);
		
		// The first load passes true, so that request carries the show-loading flag; refresh and
		// load-more pass false.
		if (canRequest) {
			requestFundflow(true);
		}
	}
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 0 is not a data row: position N reads adapter item N-1, so the row at
			// position 3 opens adapter item 2.
			if (position >= 1) {
				// UMENG
				UmengCountUtils.onEvent(MyRefundActivity.this, "click88");
				JSONObject json = (JSONObject)adapter.getItem(position-1);
				String ticketNo = json.optString("ticketNo");
				int type = json.optInt("itemType");
				Intent intent = new Intent();
				intent.putExtra("ticketNo", ticketNo);
				intent.putExtra("type", type);
				PageManage.toPageKeepOldPageState(PageDataKey.refundDetails, intent);
			}
		}
	};
	
	private RefreshListView.OnRefreshListener refresh = new RefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (canRequest) {
				page = 1;
				requestFundflow(false);
			} else {
				rlv_choumei_ticket.onRefreshComplete(page);
			}
		}
	};

	private RefreshListView.OnLoadListener load = new RefreshListView.OnLoadListener() {

		@Override
		public void onLoad() {
			if (canRequest) {
				// Example: after page 2 is shown a load asks for page 3; if that fails,
				// onErrorResult steps page back to 2.
				page++;
				requestFundflow(false);
			} else {
				rlv_choumei_ticket.onLoadComplete(page);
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

	private void requestFundflow(boolean isShowLoading) {
		canRequest = false;
		// Page 1 starts fresh with no list params; later pages pass the previous response and the
		// "main" array key.
		RequestEntity request = new RequestEntity(EBusinessType.Index, this,
				page == 1 ? null : new FRequestEntity.ListRequestParams(ticketData, "main"));
		request.setHost(UrlConst.ORDER);
		JSONObject json = new JSONObject();
		try {
			json.put("userId", LocalBusiness.getInstance().getUserId(this));
			json.put("status", "refund");
			json.put("page", page);
			json.put("pageSize", 20);
			if (totalNum!=0) {
				json.put("totalNum", totalNum);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setRequest("ticketFlow", "Fundflow", json);
		MyBean requestParam = request.getRequestParam();
		// Stored in the request's parameter bean under this key so the request layer can see
		// whether a loading indicator was asked for.
		requestParam.put("_@isShowLoading", isShowLoading);
		// This session string is what onSucceed and onErrorResult compare to tell this reply from
		// others.
		PortBusiness.getInstance().startBusiness(request, "ticketFlowFundflow");
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject result, Object session) {
		super.onSucceed(businessType, isCache, result, session);
		// Reset before the session check, so any successful reply reopens requests.
		canRequest = true;
		if (session.equals("ticketFlowFundflow")) {
			ticketData = result;
			setTicketFlowData();
		}
	}

	private void setTicketFlowData() {
		if (ticketData != null) {
			JSONObject data = ticketData.optJSONObject("data");
			if (data != null) {
				JSONArray main = data.optJSONArray("main");
				JSONObject other = data.optJSONObject("other");
				if (other != null) {
					// Kept for the next request's totalNum field; optInt gives 0 when the key is
					// missing.
					totalNum = other.optInt("totalNum");
				}
			
				// Page 1 builds a new adapter from "main"; later pages only notify the existing
				// adapter and end the load-more state.
				if (page == 1) {
					if (main != null && main.length() > 0) {
						adapter = new MyRefundAdapter(this, main);
						rlv_choumei_ticket.setAdapter(adapter);
						rlv_choumei_ticket.onRefreshComplete(page);
						layout_refund_empty.setVisibility(View.GONE);
					} else {// 显示没有数据图
						layout_refund_empty.setVisibility(View.VISIBLE);
						rlv_choumei_ticket.onRefreshComplete(page);
					}
				} else {
					adapter.notifyDataSetChanged();
					rlv_choumei_ticket.onLoadComplete(page);
				}
				
			}
		}

	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		canRequest = true;
		if (session.equals("ticketFlowFundflow")) {
			// A failed load-more takes its page back, so the next load asks for it again.
			if (page > 1)
				page--;
			// Both states are ended because the failed call may have come from either a refresh or
			// a load-more.
			rlv_choumei_ticket.onRefreshComplete(page);
			rlv_choumei_ticket.onLoadComplete(page);
		}
	}

}
