/*
 * Builds and feeds the single-reward ranking page, which uses type 1. Its flow matches the total
 * page: it inflates a refreshable list, wires refresh and load-more, and sends a request tagged
 * "ranklistBounty" from getView. The activity hands results back through SetData or SetError.
 * Refresh resets the page counter, load-more raises it before requesting, and SetError lowers it
 * again for any page above 1.
 */
package com.app.choumei.hairstyle.view.mychoumei.exceptionallist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.UserPreference;
import com.donson.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionallistOnceView {
	private RefreshListView refreshListView;
	private int pageCount = 20;
	private int page = 1;
	/**
	 * Sent as "type"; the activity sends responses whose data.other.type is 1 here.
	 */
	private int type = 1;
	private Context context;
	private ExceptionallistAdapter exceptionallistAdapter;
	/**
	 * The last response, which serves as the source for the next page's ListRequestParams.
	 */
	private JSONObject ItemListData;
	private TextView end_time;
	RefreshListView.OnRefreshListener refresh = new RefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			page = 1;
			request(false);
		}
	};
	RefreshListView.OnLoadListener load = new RefreshListView.OnLoadListener() {

		@Override
		public void onLoad() {
			// Advanced before the request, so a failed load leans on SetError to lower it again.
			page += 1;
			request(false);
		}
	};

	public ExceptionallistOnceView(Context context) {
		this.context = context;
	}

	public View getView() {
		View view = InitView();
		// Unlike the total page, this first request asks for the loading indicator.
		request(true);
		return view;
	}

	public View InitView() {
		View view = View.inflate(context, R.layout.view_excetionallist_once,
				null);
		refreshListView = (RefreshListView) view
				.findViewById(R.id.lv_exceptionallist);
		end_time = (TextView) view.findViewById(R.id.end_time);
		refreshListView.setPageCount(pageCount);
		refreshListView.setonRefreshListener(refresh);
		refreshListView.setonLoadListener(load);
		return view;
	}

	public void SetData(JSONObject response) {
		this.ItemListData = response;
		if (ItemListData != null) {
			JSONObject data = ItemListData.optJSONObject("data");
			JSONArray array = data.optJSONArray("main");
			JSONObject other = data.optJSONObject("other");
			end_time.setText(other.optString("title"));
			// A refresh or first load installs a new adapter; a load-more only notifies the
			// current adapter.
			if (page == 1) {
				exceptionallistAdapter = new ExceptionallistAdapter(context,
						array);
				refreshListView.setAdapter(exceptionallistAdapter);
			} else {
				exceptionallistAdapter.notifyDataSetChanged();
			}
			// Called only inside the null check, so a null response leaves the list states open.
			CloseRefreshAndOnload();
		}
	}

	/**
	 * A failed request: a load-more takes the page back, and the refresh and load states end.
	 */
	public void SetError() {
		// Page 1 stays at 1; a failed load of page 2 goes back to page 1.
		if (page > 1) {
			page -= 1;
		}
		CloseRefreshAndOnload();
	}

	private void request(boolean isShowLoading) {
		// From page 2 on, the previous response and its "main" key go into ListRequestParams.
		RequestEntity request = new RequestEntity(EBusinessType.Index,(ExceptionaListActivity) context,page == 1 ? null
						: new FRequestEntity.ListRequestParams(ItemListData, "main"));
		request.setHost(UrlConst.ORDER);
		JSONObject param = new JSONObject();
		try {
			param.put("userId", UserPreference.getUserId(context));
			param.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyBean requestParam = request.getRequestParam();
		requestParam.put("_@isShowLoading", isShowLoading);
		request.setRequest("ranklist", "Bounty", param);
		PortBusiness.getInstance().startBusiness(request, "ranklistBounty");
	}

	private void CloseRefreshAndOnload() {
		// Ends the load-more state, then the refresh state, passing the current page to both.
		refreshListView.onLoadComplete(page);
		refreshListView.onRefreshComplete(page);
	}
}
