/*
 * Provides the paged list of items the user has collected, as a view that another screen embeds
 * through getFillView. Requests use the context, which must be a MyCollectActivity, as the
 * callback receiver, and SetData and onRequestFailed are the entry points for a reply or a
 * failure. Pull-to-refresh resets page to 1 and load-more increments it. Page 1 is sent with no
 * list parameters, while later pages pass the previous reply and its "main" key as list
 * parameters. Tapping a row opens that item's detail page.
 */
package com.app.choumei.hairstyle.view.mychoumei.collect;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.donson.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的项目：分页列表，没有收藏时显示空提示
 */
public class MyCollectItemView implements AdapterView.OnItemClickListener {

	private int page = 1;
	private int pageSize = 20;
	/**
	 * This starts at 20, is never changed in this class and is sent as totalNum with every
	 * request.
	 */
	private int totalNum = 20;
	private JSONObject itemListData;
	private JSONArray collectItem;

	private Context context;
	private ItemAdapter myAdapter;
	private View fillView;
	private LinearLayout no_collect;
	private TextView no_salon_or_item;
	private RefreshListView refreshListView;

	public MyCollectItemView(Context context) {
		this.context = context;
		fillView = InitView();
	}

	public View getFillView() {
		return fillView;
	}

	private View InitView() {
		View view = View.inflate(context, R.layout.item_viewpager_mycollect_salon, null);
		refreshListView = (RefreshListView) view.findViewById(R.id.lv_mycollect);
		no_collect = (LinearLayout) view.findViewById(R.id.no_collect);
		no_salon_or_item = (TextView) view.findViewById(R.id.no_salon_or_item);
		// The list is given the same page size that each request sends.
		refreshListView.setPageCount(pageSize);
		refreshListView.setonRefreshListener(refresh);
		refreshListView.setonLoadListener(load);
		refreshListView.setOnItemClickListener(this);
		return view;
	}

	// 从第一页重新请求
	public void IniteRequest() {
		page = 1;
		// The stored reply is emptied here, which does not affect the first request because page 1
		// sends no list parameters.
		itemListData = new JSONObject();
		requestData();
	}

	// 每次回复都重建列表（后面的页已追加在同一个数组里）
	public void SetData(JSONObject response) {
		itemListData = response;
		collectItem = response.optJSONObject("data").optJSONArray("main");
		// An empty or absent main array hides the list and shows the empty notice with the no-item
		// text.
		if (collectItem != null && collectItem.length() > 0) {
			// A new adapter is created for each reply, and one is created only when collectItem
			// has entries, so its getCount needs no null check.
			myAdapter = new ItemAdapter();
			refreshListView.setAdapter(myAdapter);
			no_collect.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
		} else {
			no_collect.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.GONE);
			no_salon_or_item.setText(R.string.mycollect_no_item);
		}
		// Both completions are signalled with the current page, whichever gesture started the
		// request.
		refreshListView.onRefreshComplete(page);
		refreshListView.onLoadComplete(page);
	}

	// 请求失败时结束下拉刷新与加载更多；加载更多失败时页码退回，下次仍请求这一页
	public void onRequestFailed() {
		if (page > 1) {
			page--;
		}
		refreshListView.onRefreshComplete(page);
		refreshListView.onLoadComplete(page);
	}

	private RefreshListView.OnRefreshListener refresh = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			page = 1;
			requestData();
		}
	};

	private RefreshListView.OnLoadListener load = new RefreshListView.OnLoadListener() {
		@Override
		public void onLoad() {
			// The page is incremented before sending, and onRequestFailed steps it back if the
			// load fails.
			page++;
			requestData();
		}
	};

	private void requestData() {
		RequestEntity request = new RequestEntity(EBusinessType.Index,
				(MyCollectActivity) context, page == 1 ? null
						: new FRequestEntity.ListRequestParams(itemListData, "main"));
		request.setHost(UrlConst.USER);
		JSONObject param = new JSONObject();
		try {
			// Coordinates are sent only when a location has been recorded, turned into strings by
			// concatenation.
			if (!TextUtils.isEmpty(LocalBusiness.MyLocation)) {
				param.put("addrlati", LocalBusiness.latitude + "");
				param.put("addrlong", LocalBusiness.longitude + "");
			}
			param.put("page", page);
			param.put("pageSize", pageSize);
			param.put("totalNum", totalNum);
			param.put("userId", UserPreference.getUserId(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyBean mybean = request.getRequestParam();
		mybean.put("_@isShowLoading", false);
		request.setRequest("favoritesItem", "User", param);
		PortBusiness.getInstance().startBusiness(request, "favoritesItemUser");
	}

	// 打开项目详情：特价项目（itemType 2）进特价详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is shifted down by one before indexing, so position 1 reads the first
		// collected item.
		JSONObject item = collectItem.optJSONObject(position - 1);
		String pageKey = "2".equals(item.optString("itemType")) ? PageDataKey.specialItemDetail
				: PageDataKey.itemDetail;
		// The item id is put into the target page's data before navigating, so it is in place when
		// that page opens.
		DataManage.LookupPageData(pageKey).put("itemId", item.optString("itemId"));
		PageManage.toPageKeepOldPageState(pageKey);
	}

	class ItemAdapter extends BaseAdapter {

		public int getCount() {
			return collectItem.length();
		}

		public Object getItem(int position) {
			return collectItem.optJSONObject(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_mycollect_item, null);
			}
			// Reused rows have every field rewritten, so no text from a previous item remains.
			JSONObject item = collectItem.optJSONObject(position);
			ImageLoderUtils.dispalyImage(item.optString("img"),
					(ImageView) convertView.findViewById(R.id.iv_collect_item_img));
			((TextView) convertView.findViewById(R.id.tv_collect_item_name)).setText(item.optString("itemName"));
			((TextView) convertView.findViewById(R.id.tv_collect_item_salon)).setText(item.optString("salonName"));
			((TextView) convertView.findViewById(R.id.tv_collect_item_price)).setText(context.getString(
					R.string.choumei_price, item.optString("minPrice")));
			return convertView;
		}
	}
}
