/*
 * One tab of reward records filtered by commentStatus, shown in a RefreshListView with
 * pull-to-refresh and load-more. The constructor inflates the layout, wires the listeners and
 * requests page 1 with a loading dialog. canRequest guards against overlapping requests: it is
 * cleared when a request is sent and set again on success or error, and while it is cleared,
 * refresh and load only end their indicators. Each response is stored in rewardRecord and then
 * passed to setRequestSuccData, which subclasses override to build their rows. Subclasses call
 * super there to keep totalNum, and override onItemClickListener to handle row taps.
 */
package com.app.choumei.hairstyle.view.mychoumei.rewardtask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.IBusinessHandle;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.DialogUtils;
import com.donson.refresh_list.RefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬赏记录的一页：某一评价状态的打赏记录列表（下拉刷新、加载更多）
 */
public class BasePage implements IBusinessHandle {
	/**
	 * The context is used for inflation, the user id lookup and error display, and getContext
	 * returns it to the request layer.
	 */
	protected Context context;
	/** 评价状态 1.未评价 2.已评价 */
	private int commentStatus;
	private View view;
	protected RelativeLayout layout_service_empty;
	protected RefreshListView rlv_not_service_list;

	/**
	 * The 1-based page number of the latest or in-flight request.
	 */
	protected int page = 1;
	/**
	 * This stays 0 until a response carries data.other.totalNum, and it is echoed back on later
	 * requests once it is non-zero.
	 */
	private int totalNum;
	private boolean canRequest = true;
	/** 最近一次的返回数据 */
	protected JSONObject rewardRecord;

	public BasePage(Context context, int commentStatus) {
		this.context = context;
		this.commentStatus = commentStatus;
		view = LayoutInflater.from(context).inflate(R.layout.activity_not_service_list, null);
		layout_service_empty = (RelativeLayout) view.findViewById(R.id.layout_service_empty);
		rlv_not_service_list = (RefreshListView) view.findViewById(R.id.rlv_not_service_list);
		// The list's page count of 20 matches the pageSize of 20 sent in every request.
		rlv_not_service_list.setPageCount(20);
		rlv_not_service_list.setonRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshData();
			}
		});
		rlv_not_service_list.setonLoadListener(new RefreshListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// While a request is in flight, page is left unchanged and only the spinner is
				// stopped, so the pending response is not paired with a skipped page number.
				if (canRequest) {
					page++;
					requestRewardList(false);
				} else {
					rlv_not_service_list.onLoadComplete(page);
				}
			}
		});
		rlv_not_service_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClickListener(parent, view, position, id);
			}
		});
		// Only this first load shows the loading dialog; refresh and load-more pass false.
		requestRewardList(true);
	}

	public View getView() {
		return view;
	}

	/** 从第一页重新加载 */
	public void refreshData() {
		if (canRequest) {
			page = 1;
			requestRewardList(false);
		} else {
			// The refresh spinner is ended without resetting page, because another request is
			// still running.
			rlv_not_service_list.onRefreshComplete(page);
		}
	}

	/**
	 * This is a no-op hook that subclasses override; the position is whatever the ListView
	 * reports.
	 */
	protected void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
	}

	/** 子类在此读取 rewardRecord */
	public void setRequestSuccData() {
		// rewardRecord is null until the first success, so this must run only after onSucceed
		// stores it.
		JSONObject data = rewardRecord.optJSONObject("data");
		if (data != null && data.optJSONObject("other") != null) {
			// If "other" is missing, the previous totalNum is kept.
			totalNum = data.optJSONObject("other").optInt("totalNum");
		}
	}

	private void requestRewardList(boolean isShowLoading) {
		// The guard is cleared before sending, so any refresh or load that arrives before the
		// reply is turned away.
		canRequest = false;
		RequestEntity request = new RequestEntity(EBusinessType.Index, this,
				page == 1 ? null : new FRequestEntity.ListRequestParams(rewardRecord, "main"));
		request.setHost(UrlConst.ORDER);
		JSONObject param = new JSONObject();
		try {
			param.put("userId", LocalBusiness.getInstance().getUserId(context));
			param.put("page", page);
			param.put("pageSize", 20);
			param.put("commentStatus", commentStatus);
			// The first request omits totalNum because it is still 0.
			if (totalNum != 0) {
				param.put("totalNum", totalNum);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyBean requestParam = request.getRequestParam();
		// The same flag reaches the request layer for every call. onSucceed and onErrorResult
		// close the loading dialog either way.
		requestParam.put("_@isShowLoading", isShowLoading);
		request.setRequest("rewardList", "Bounty", param);
		PortBusiness.getInstance().startBusiness(request, "rewardListBounty");
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject response, Object session) {
		DialogUtils.getInstance().closeLoading();
		canRequest = true;
		// The response is stored before the hook runs, because setRequestSuccData reads it from
		// this field.
		rewardRecord = response;
		setRequestSuccData();
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
		DialogUtils.getInstance().closeLoading();
		canRequest = true;
		// 加载更多失败时页码退回，下次仍请求这一页
		if (page > 1) {
			// For example, a failed load of page 3 returns page to 2, and the next load asks for 3
			// again. Page 1 never drops to 0.
			page--;
		}
		// Both indicators are ended, because the failed request may have come from a refresh or
		// from a load.
		rlv_not_service_list.onRefreshComplete(page);
		rlv_not_service_list.onLoadComplete(page);
		LocalBusiness.getInstance().setErrorCodeFilter(context, errorCode, errorInfo);
	}

	@Override
	public void onCancel(EBusinessType businessType, Object session) {
	}

	@Override
	public Context getContext() {
		// Supplies the constructor's context to the request layer through IBusinessHandle.
		return context;
	}
}
