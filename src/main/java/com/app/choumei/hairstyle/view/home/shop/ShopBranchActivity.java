/*
 * Shows every branch of one shop in a pull-to-refresh list that loads five rows per page.
 * getCenterView builds the list, resolves shopId, then sends the first request. A pull-to-refresh
 * resets page to 1 and a load-more advances it, and both go through requestShop. Replies tagged
 * with the session string "branchSalon" arrive in onSucceed, are kept in branchData, and are drawn
 * by setData and setMainData. Tapping a row opens the shop page for that branch's salonId.
 */
package com.app.choumei.hairstyle.view.home.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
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
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.home.shop.citygoodshops.GoodShopPushAdapter;
import com.donson.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 所有分店
 * 
 */
public class ShopBranchActivity extends BaseActivity {
	// 顶部布局

	private RelativeLayout layout_title_back;
	private TextView tv_title;

	// 内容布局
	private RefreshListView list_shop_branch;
	/**
	 * Rows shown in the list, taken from data.main of the latest reply; the item click handler
	 * indexes into it.
	 */
	private JSONArray main;
	/**
	 * Latest full reply. On page 2 and later it is handed to the request, so that new rows join
	 * its main array.
	 */
	private JSONObject branchData;
	/**
	 * One-based page number. It moves before a request is sent and steps back when a load-more
	 * fails.
	 */
	private int page = 1;

	private GoodShopPushAdapter adapter;

	// 数据
	private String shopId = "";
	private String addrLati;
	private String addrLong;
	/**
	 * Total branch count from the last reply's other.totalNum, sent back to the server as
	 * totalNum; it is 0 until the first reply.
	 */
	private int branchListLen = 0;

	@Override
	protected View getTopView() {
		View storeTopView = getLayoutInflater()
				.inflate(R.layout.view_title, null);
		initTop(storeTopView);
		return storeTopView;
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(
				R.layout.activity_shop_branch, null);
		// The order matters: init sets up the list and coordinates, initData resolves shopId, and
		// only then can requestShop send both.
		init(centerView);
		initData();
		requestShop(true);

		return centerView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		}
	}

	/**
	 * @description 初始化top布局
	 * 
	 * @param storeTopView
	 */
	private void initTop(View storeTopView) {
		layout_title_back = (RelativeLayout) storeTopView
				.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		tv_title = (TextView) storeTopView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.shop_branch_all);
	}

	private void init(View centerView) {
		// The coordinates are turned into strings once, here, so later refreshes reuse the values
		// read when the page opened.
		addrLati = LocalBusiness.getInstance().latitude + "";
		addrLong = LocalBusiness.getInstance().longitude + "";
		list_shop_branch = (RefreshListView) centerView
				.findViewById(R.id.list_shop_branch);
		list_shop_branch.setOnItemClickListener(branchItemClick);
		// Matches the pageSize of 5 that requestShop sends.
		list_shop_branch.setPageCount(5);
		list_shop_branch.setonRefreshListener(onRefresh);
		list_shop_branch.setonLoadListener(onLoad);

	}

	/**
	 * @description 初始化数据
	 * 
	 */
	private void initData() {
		Bundle bdl = this.getIntent().getExtras();
		// A non-empty shopId in the intent extras wins; otherwise the id comes from this page's
		// selfData.
		if (bdl != null && !TextUtils.isEmpty(bdl.getString("shopId"))) {
			shopId = bdl.getString("shopId");
		} else
			shopId = selfData.getString("shopId");

	}

	private void requestShop(boolean isShowLoading) {
		// 第一页不带分页参数，其他页在已有数据的main上追加
		RequestEntity requestEntity = new RequestEntity(EBusinessType.Index,
				ShopBranchActivity.this,
				(page == 1 ? null : new FRequestEntity.ListRequestParams(
						branchData, "main")));

		requestEntity.setHost(UrlConst.SHOP);
		JSONObject json = new JSONObject();
		try {
			// 有定位时才传经纬度
			if (!TextUtils.isEmpty(LocalBusiness.getInstance().MyLocation)) {
				json.put("addrLati", addrLati);
				json.put("addrLong", addrLong);
			}
			json.put("page", page);
			json.put("pageSize", 5);
			json.put("totalNum", branchListLen);
			json.put("id", shopId);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyBean mb = requestEntity.getRequestParam();
		// Only the first load from getCenterView passes true; refresh and load-more pass false.
		mb.put("_@isShowLoading", isShowLoading);
		requestEntity.setRequest("branch", "Salon", json);
		// onSucceed and onErrorResult match this session string to pick out these replies.
		PortBusiness.getInstance().startBusiness(requestEntity, "branchSalon");
	}

	private void setData() {
		if (branchData == null) {
			return;
		}
		// A reply with no data object changes nothing, and the list's refresh state is not reset
		// on that path.
		JSONObject data = branchData.optJSONObject("data");

		if (data != null) {
			main = data.optJSONArray("main");
			setMainData();// 设置数据

			reSetListView();// 重置列表刷新状态

			JSONObject other = data.optJSONObject("other");

			if (other != null) {// 获取总数量
				// Read after the rows are drawn, so the next request sends this count.
				branchListLen = other.optInt("totalNum");
			}
		}
	}

	private void setMainData() {

		if (page == 1) {// 第一页
			// An empty first page returns early, after taking any earlier rows off the list.
			if (main == null || main.length() <= 0) {
				list_shop_branch.setAdapter(null);
				return;
			}
			adapter = new GoodShopPushAdapter(this, main);
			list_shop_branch.setAdapter(adapter);
		} else {// 其他页
			// Later pages only notify the adapter built for page 1, so they rely on page 1 having
			// loaded rows.
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onSucceed(EBusinessType businessTypeEnmu, boolean isCacheData,
			JSONObject backjson, Object session) {
		super.onSucceed(businessTypeEnmu, isCacheData, backjson, session);
		// Replies with any other session go to the base class only.
		if (TextUtils.equals((CharSequence) session, "branchSalon")) {
			branchData = backjson;
			setData();
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessTypeEnmu, String code,
			String msg, Object session) {
		super.onErrorResult(businessTypeEnmu, code, msg, session);
		// A failed load-more takes the page back, so the next load asks for the same page.
		if (TextUtils.equals((CharSequence) session, "branchSalon") && page > 1) {
			page--;
		}
		// Runs for every failed request, not just this page's, so the list leaves its refreshing
		// or loading state.
		reSetListView();
		if (TextUtils.equals((CharSequence) session, "branchSalon")) {
			LocalBusiness.getInstance().setErrorCodeFilter(this, code, msg);
		}
	}

	private void reSetListView() {
		// Both calls get the current page because the same helper ends a pull-to-refresh as well
		// as a load-more.
		list_shop_branch.onRefreshComplete(page);
		list_shop_branch.onLoadComplete(page);
	}

	private RefreshListView.OnRefreshListener onRefresh = new RefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// A refresh starts over at page 1, which makes setMainData build a fresh adapter.
			page = 1;
			requestShop(false);
		}
	};

	private RefreshListView.OnLoadListener onLoad = new RefreshListView.OnLoadListener() {

		@Override
		public void onLoad() {
			// The page is advanced before the request, so requestShop asks for the next page.
			page++;
			requestShop(false);
		}
	};

	/**
	 * 点击分店条目
	 */
	private AdapterView.OnItemClickListener branchItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The click position is moved back by one before indexing main, so position 1 reads
			// main index 0.
			JSONObject branch = main.optJSONObject(position - 1);
			UmengCountUtils.onEvent(ShopBranchActivity.this, "click56");
			// The page data is created and given the branch's salonId before toPageAllowRepeat
			// opens the shop page.
			MyBean mydata = DataManage
					.advanceCreatAndPushData(PageDataKey.shop);
			mydata.put("shopId", branch.optString("salonId"));
			PageManage.toPageAllowRepeat(PageDataKey.shop);
		}
	};

}
