/*
 * Holds the salon page of the favourites screen: a pull-to-refresh list of saved salons, or an
 * empty notice when there are none. IniteRequest, pull-to-refresh and load-more each set the page
 * number and then call requestData. requestData posts a "favoritesSalon" request tagged
 * "favoritesSalonUser", with the hosting MyCollectActivity receiving the reply. That activity
 * hands the reply back through SetData or onRequestFailed. The page counter is state shared by the
 * listeners, the request and the refresh-completion calls.
 */
package com.app.choumei.hairstyle.view.mychoumei.collect;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.manage.DataManage;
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
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.home.shop.citygoodshops.GoodShopPushAdapter;
import com.donson.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectSalonView implements AdapterView.OnItemClickListener {

	private String addrLati;
	private String addrLong;

	/**
	 * 1-based index of the last page requested. Load-more moves it forward and a failed request
	 * moves it back.
	 */
	private int page = 1;
	private int pageSize = 20;
	/**
	 * Sent unchanged with every request.
	 */
	private int totalNum = 20;
	/**
	 * The last reply, which later-page requests receive as the list to extend. IniteRequest resets
	 * it to an empty object.
	 */
	private JSONObject salonListData;
	/**
	 * Salon rows from the last reply; onItemClick reads salonId from these.
	 */
	private JSONArray CollectSalon;

	private Context context;
	private GoodShopPushAdapter myAdapter;
	private View fillView;
	private LinearLayout no_collect;
	private TextView no_salon_or_item;
	private RefreshListView refreshListView;

	public MyCollectSalonView(Context context) {
		this.context = context;
		fillView = InitView();
	}

	public View getFillView() {
		return fillView;
	}

	private View InitView() {
		View view = View.inflate(context, R.layout.item_viewpager_mycollect_salon,
				null);
		refreshListView = (RefreshListView) view.findViewById(R.id.lv_mycollect);
		no_collect = (LinearLayout) view.findViewById(R.id.no_collect);
		no_salon_or_item = (TextView) view.findViewById(R.id.no_salon_or_item);
		setOnClick();
		return view;
	}

	public void IniteRequest() {
		page = 1;
		salonListData = new JSONObject();
		requestData(false);
	}

	private void setOnClick() {
		refreshListView.setPageCount(pageSize);
		refreshListView.setonRefreshListener(refresh);
		refreshListView.setonLoadListener(load);
		refreshListView.setOnItemClickListener(this);
	}

	/**
	 * Replaces the stored reply and rebuilds the adapter from data.main. If data is absent,
	 * nothing in view changes. An empty or missing main array shows the empty notice instead of
	 * the list.
	 */
	public void SetData(JSONObject response) {
		// The refresh state is ended both before and after the views change.
		resetRefreshState();

		salonListData = response;
		JSONObject data = salonListData.optJSONObject("data");
		if (null != data) {
			CollectSalon = data.optJSONArray("main");
			if (null != CollectSalon && CollectSalon.length() > 0) {
				myAdapter = new GoodShopPushAdapter(context, CollectSalon);
				refreshListView.setAdapter(myAdapter);
				no_collect.setVisibility(View.GONE);
				refreshListView.setVisibility(View.VISIBLE);
			} else {
				no_collect.setVisibility(View.VISIBLE);
				refreshListView.setVisibility(View.GONE);
				no_salon_or_item.setText(R.string.mycollect_no_salon);
			}
		}
		resetRefreshState();
	}

	private RefreshListView.OnRefreshListener refresh = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Pull-to-refresh restarts at page one, so the request carries no list to extend.
			page = 1;
			requestData(false);
		}
	};

	private RefreshListView.OnLoadListener load = new RefreshListView.OnLoadListener() {

		@Override
		public void onLoad() {
			// For example, page 1 becomes 2; if that request fails, onRequestFailed brings it back
			// to 1.
			page++;
			requestData(false);
		}
	};

	// 请求失败时结束下拉刷新与加载更多；加载更多失败时页码退回，下次仍请求这一页
	public void onRequestFailed() {
		if (page > 1) {
			page--;
		}
		resetRefreshState();
	}

	public void resetRefreshState() {
		refreshListView.onLoadComplete(page);
		refreshListView.onRefreshComplete(page);
	}

	/**
	 * Every shown caller passes false, which is stored under "_@isShowLoading" in the request
	 * params.
	 */
	private void requestData(boolean isShowLoading) {
		addrLati = LocalBusiness.getInstance().latitude + "";
		addrLong = LocalBusiness.getInstance().longitude + "";

		// Pages after the first are appended to the list already loaded
		RequestEntity request = new RequestEntity(EBusinessType.Index,
				(MyCollectActivity) context, page == 1 ? null
						: new FRequestEntity.ListRequestParams(salonListData, "main"));
		request.setHost(UrlConst.USER);

		JSONObject param = new JSONObject();
		try {
			// Coordinates are sent only when a location string is known.
			if (!TextUtils.isEmpty(LocalBusiness.MyLocation)) {
				param.put("addrLati", addrLati);
				param.put("addrLong", addrLong);
			}

			param.put("page", page);
			param.put("pageSize", pageSize);
			param.put("totalNum", totalNum);
			param.put("userId", UserPreference.getUserId(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyBean mybean = request.getRequestParam();
		mybean.put("_@isShowLoading", isShowLoading);
		request.setRequest("favoritesSalon", "User", param);

		PortBusiness.getInstance().startBusiness(request,
				"favoritesSalonUser");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UmengCountUtils.onEvent(context, "click90");
		// position is offset by the list header
		String salonid = CollectSalon.optJSONObject(position - 1).optString(
				"salonId");
		toShopHome(salonid);
	}

	/**
	 * Stores shopId in the shop page's data, then opens that page while keeping this page's state.
	 */
	private void toShopHome(String shopId) {
		DataManage.LookupPageData(PageDataKey.shop).putString("shopId", shopId);
		PageManage.toPageKeepOldPageState(PageDataKey.shop);
	}
}
