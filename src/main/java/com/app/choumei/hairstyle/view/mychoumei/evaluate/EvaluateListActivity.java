/*
 * Lists the user's posted reviews in a pull-to-refresh list, fetched 20 per page. Every request
 * goes through requestCommentList, which clears canRequest until onSucceed or onErrorResult sets
 * it again, so a refresh or load-more made in between sends nothing. A blocked load-more only ends
 * its spinner. Page 1 builds a fresh adapter from the response, while later pages pass the
 * previous response as ListRequestParams and only notify the existing adapter. The public static
 * isFefresh flag, when set, makes onResume reload from page 1.
 */
package com.app.choumei.hairstyle.view.mychoumei.evaluate;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.mychoumei.evaluate.adapter.EvaluateAdapter;
import com.donson.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评价的列表
 */
public class EvaluateListActivity extends BaseActivity {

	public static boolean isFefresh = false;
	private RelativeLayout layout_evaluate_empty;
	private EvaluateAdapter adapter;
	private RefreshListView rlv_choumei_ticket;

	/**
	 * Last list response; for pages after 1 it is handed to ListRequestParams with the "main" key.
	 */
	private JSONObject evaluateData; // 评价列表的数据
	private boolean canRequest = true;
	private int page = 1;
	/**
	 * Total count read from other.totalNum in each response; it is sent back with later requests
	 * once it is non-zero.
	 */
	private int totalNum = 0;

	@Override
	protected View getTopView() {
		View view = getLayoutInflater().inflate(R.layout.view_title, null);
		initTitleView(view);
		return view;
	}

	private void initTitleView(View view) {
		RelativeLayout layout_title_back = (RelativeLayout) view.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.evaluate_title));
	}

	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(R.layout.activity_choumei_ticket, null);
		initCenterView(view);
		if (canRequest) {
			requestCommentList(true);
		}
		return view;
	}

	protected void onResume() {
		super.onResume();
		// The flag is only cleared when a request can go out, so a reload blocked by a pending
		// request is retried on the next resume.
		if (isFefresh) {
			if (canRequest) {
				isFefresh = false;
				page = 1;
				requestCommentList(true);
			}
		}
	}

	private void initCenterView(View view) {
		layout_evaluate_empty = (RelativeLayout) view.findViewById(R.id.layout_evaluate_empty);
		rlv_choumei_ticket = (RefreshListView) view.findViewById(R.id.rlv_choumei_ticket);
		// The list's page count matches the pageSize of 20 sent in each request.
		rlv_choumei_ticket.setPageCount(20);
		rlv_choumei_ticket.setonRefreshListener(refresh);
		rlv_choumei_ticket.setonLoadListener(load);
		rlv_choumei_ticket.setOnItemClickListener(listener);
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}
	};

	private RefreshListView.OnRefreshListener refresh = new RefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			page = 1;
			if (canRequest) {
				requestCommentList(false);
			}
		}
	};

	private RefreshListView.OnLoadListener load = new RefreshListView.OnLoadListener() {

		@Override
		public void onLoad() {
			if (canRequest) {
				// page advances only when a request will actually be sent; otherwise the spinner
				// ends at the current page.
				page++;
				requestCommentList(false);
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

	/**
	 * 获取评价列表
	 * 
	 * @param isShowLoading
	 *            是否显示loading
	 */
	public void requestCommentList(boolean isShowLoading) {
		canRequest = false;
		// Page 1 is requested with no list params; later pages pass the previous response.
		RequestEntity entity = new RequestEntity(EBusinessType.Index, this, page == 1 ? null : new FRequestEntity.ListRequestParams(evaluateData, "main"));
		entity.setHost(UrlConst.ORDER);
		JSONObject contentJson = new JSONObject();
		try {
			contentJson.put("userId", LocalBusiness.getInstance().getUserId(this));
			contentJson.put("page", page);
			contentJson.put("pageSize", 20);
			if (totalNum != 0) {
				contentJson.put("totalNum", totalNum);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		entity.setRequest("commentList", "Order", contentJson);
		MyBean mb = entity.getRequestParam();
		mb.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(entity, "commentListOrder");
	}

	public void onSucceed(EBusinessType type, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(type, isCache, response, session);
		canRequest = true;
		if (session.equals("commentListOrder")) {
			this.evaluateData = response;
			setCommentListData();
		}
	}

	/**
	 * 设置评论的列表信息
	 */
	private void setCommentListData() {
		if (evaluateData != null) {
			JSONObject data = evaluateData.optJSONObject("data");
			if (data != null) {
				JSONArray main = data.optJSONArray("main");
				JSONObject other = data.optJSONObject("other");
				if (other != null) {
					totalNum = other.optInt("totalNum");
				}
				// On page 1 with rows, a new adapter replaces the list and the empty layout is
				// hidden. With an empty or missing main, the empty layout is shown instead.
				if (page == 1) {// 下拉刷新
					if (main != null && main.length() > 0) {// 有数据
						adapter = new EvaluateAdapter(this, main);
						rlv_choumei_ticket.setAdapter(adapter);
						rlv_choumei_ticket.onRefreshComplete(page);
						layout_evaluate_empty.setVisibility(View.GONE);
					} else {// 无数据
						rlv_choumei_ticket.onRefreshComplete(page);
						layout_evaluate_empty.setVisibility(View.VISIBLE);
					}
				} else {// 加载更多
					// Load-more reuses the adapter created for page 1 and only tells it the data
					// changed.
					adapter.notifyDataSetChanged();
					rlv_choumei_ticket.onLoadComplete(page);
				}
			}
		}
	}

	@Override
	public void onErrorResult(EBusinessType type, String statusCode, String msg, Object session) {
		super.onErrorResult(type, statusCode, msg, session);
		canRequest = true;
		if (session.equals("commentListOrder")) {
			// A failed load-more takes the page back, so the next load asks for it again.
			if (page > 1) {
				page--;
			}
			// Both completions are called because the failed request may have been a refresh or a
			// load-more. For example, a failure on page 2 steps back to page 1 and reports page 1
			// to both.
			rlv_choumei_ticket.onRefreshComplete(page);
			rlv_choumei_ticket.onLoadComplete(page);
		}
	}

}
