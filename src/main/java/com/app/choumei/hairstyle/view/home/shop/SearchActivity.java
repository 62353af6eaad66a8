/*
 * Searches salons by keyword. A non-blank, trimmed keyword sends one `index`/`Salon` request
 * through `PortBusiness` with the session tag `"indexSalon"`. The success callback keeps
 * `data.main` in `main` and shows it through `GoodShopPushAdapter`, with an empty-state text. A
 * list tap reads `salonId` from that same array, stores it for the shop page and opens that page.
 */
package com.app.choumei.hairstyle.view.home.shop;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.DataManage;
import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.Request;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.home.shop.citygoodshops.GoodShopPushAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索店铺：按关键字搜索，点击进入店铺
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private RelativeLayout layout_title_back;
	private TextView tv_title;

	private EditText et_search;
	private Button btn_search;
	private ListView lv_search;
	private TextView tv_search_empty;

	/**
	 * The array currently behind the list. `onItemClick` indexes it directly, so it is always the
	 * same array last given to the adapter.
	 */
	private JSONArray main;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		layout_title_back = (RelativeLayout) topView.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.search_title);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_search, null);
		et_search = (EditText) centerView.findViewById(R.id.et_search);
		btn_search = (Button) centerView.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		lv_search = (ListView) centerView.findViewById(R.id.lv_search);
		lv_search.setOnItemClickListener(this);
		tv_search_empty = (TextView) centerView.findViewById(R.id.tv_search_empty);
		return centerView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		case R.id.btn_search:
			String keyword = et_search.getText().toString().trim();
			// A blank keyword sends nothing and leaves the previous results on screen.
			if (!TextUtils.isEmpty(keyword)) {
				requestSearch(keyword);
			}
			break;
		}
	}

	private void requestSearch(String keyword) {
		RequestEntity requestEntity = new RequestEntity(EBusinessType.Index, this);
		requestEntity.setHost(UrlConst.SHOP);
		JSONObject json = new JSONObject();
		try {
			// 有定位时才传经纬度，按距离排序
			if (!TextUtils.isEmpty(LocalBusiness.MyLocation)) {
				// Appending `""` turns the numeric coordinates into strings, as the string-typed
				// keys expect.
				json.put(Request.indexSalon.addrLati_s, LocalBusiness.latitude + "");
				json.put(Request.indexSalon.addrLong_s, LocalBusiness.longitude + "");
			}
			json.put(Request.indexSalon.keyword_s, keyword);
			// Fixed paging and filters: page 1, page size 20, district and zone `"0"`. Only the
			// first page of results is requested, and later pages are never fetched.
			json.put(Request.indexSalon.type_i, 1);
			json.put(Request.indexSalon.district_s, "0");
			json.put(Request.indexSalon.zone_s, "0");
			json.put(Request.indexSalon.page_i, 1);
			json.put(Request.indexSalon.pageSize_i, 20);
			json.put(Request.indexSalon.totalNum_i, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestEntity.setRequest("index", "Salon", json);
		// The tag passed here is the session value that `onSucceed` matches on.
		PortBusiness.getInstance().startBusiness(requestEntity, "indexSalon");
	}

	@Override
	public void onSucceed(EBusinessType type, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(type, isCache, response, session);
		// Only the search response is handled here. Any other session falls through with just the
		// `super` handling.
		if (TextUtils.equals((CharSequence) session, "indexSalon")) {
			main = response.optJSONObject("data").optJSONArray("main");
			lv_search.setAdapter(new GoodShopPushAdapter(this, main));
			// The empty text shows when the server returns zero salons. Any later search with
			// results hides it again.
			tv_search_empty.setVisibility(main.length() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onErrorResult(EBusinessType type, String errorCode, String errorInfo, Object session) {
		super.onErrorResult(type, errorCode, errorInfo, session);
		// Errors are passed to `LocalBusiness` for display. The list keeps the previous results.
		LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorInfo);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header views, so `position` maps straight to an index in `main`.
		String shopId = main.optJSONObject(position).optString("salonId");
		// The shop id is stored under `PageDataKey.shop` before that page is opened, so it is
		// already in place when the page starts.
		DataManage.advanceCreatAndPushData(PageDataKey.shop).put("shopId", shopId);
		PageManage.toPageAllowRepeat(PageDataKey.shop);
	}
}
