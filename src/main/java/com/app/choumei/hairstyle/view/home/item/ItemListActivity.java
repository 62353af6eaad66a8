/*
 * Shows a paged list of salon items for one service type, filtered by district and by price range.
 * getCenterView sends the area and price-range requests, and onSucceed routes each response by its
 * session key. getPriceOrCityZone waits until both responses are stored, then builds the two
 * button grids and loads the first list page. Zone buttons sit in a panel that the title's right
 * part slides open and shut, and price buttons sit in a header above the list. requestListData
 * reads the shared page, district, priceTag and itemType fields, and the refresh and load
 * listeners change page before each request.
 */
package com.app.choumei.hairstyle.view.home.item;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.util.Util;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.donson.refresh_list.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private RelativeLayout rl_selector_zone, layout_title_back, layout_title_center;
	private LinearLayout rl_showitem;
	private RefreshListView lv_mycollect;
	private ItemListAdapter itemListAdapter;
	/**
	 * Handed to the list view as its page count; requests send the separate pageSize field, which
	 * is also 20.
	 */
	private static int PageCount = 20;
	/**
	 * Panel state for changeZoneImage: 1 means the zone panel is shut and the next toggle opens
	 * it, and 0 means it is open and the next toggle closes it.
	 */
	private int changeSate = 1;
	private LinearLayout ll_selector_zone;
	private RelativeLayout rl_contain, rl_contain_zone, rl_show_zone;
	private ArrayList<Integer> buttonIdArrPrice = null;
	private HashMap<Integer, Button> ButtonMapPrice = null;
	private ArrayList<Integer> buttonIdArrZone = null;
	private HashMap<Integer, Button> ButtonMapZone = null;
	/**
	 * Id bases for generated buttons: price buttons get 1000 + index + 1 (1001, 1002, ...) and
	 * zone buttons get 100000 + index + 1, so onClick can tell the two groups apart.
	 */
	private int PirceButtonId = 1000, ZoneButtonId = 100000;
	private JSONObject PriceZone, CityZone, ItemlistData;
	private JSONArray pricZone = null, cityZone = null, array;
	private TextView tv_title, tv_title_right, my_local;
	private ImageView iv_title_image, iv_zone_xuanzhe;
	private RelativeLayout layout_title_right;
	/**
	 * page starts at 1 and is the page number sent with each list request; itemType is 1 for
	 * ordinary items and 2 for the time-sale entry.
	 */
	private int ttid, page = 1, pageSize = 20, itemType = 1, timeSale = 3;
	private String type, districtName = "";
	private int priceTag, district, totalNum;
	private Button bnt_goodshop_price_temp, bnt_goodshop_zone_temp, timeSale_btn;
	private View TopButtonView;
	private String addrLong, addrLati;
	private RelativeLayout rl_no_anything_show;

	@Override
	protected View getTopView() {
		View topView = this.getLayoutInflater().inflate(
				R.layout.activity_view_title, null);
		IniteTopView(topView);
		return topView;
	}

	private void IniteTopView(View topView) {
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		iv_title_image = (ImageView) topView.findViewById(R.id.iv_title_image);
		layout_title_right = (RelativeLayout) topView.findViewById(R.id.layout_title_right);
		tv_title_right = (TextView) topView.findViewById(R.id.tv_title_right);
		iv_zone_xuanzhe = (ImageView) topView.findViewById(R.id.iv_zone_xuanzhe);
		layout_title_back = (RelativeLayout) topView.findViewById(R.id.layout_title_back);
		layout_title_center = (RelativeLayout) topView.findViewById(R.id.layout_title_center);
		rl_show_zone = (RelativeLayout) topView.findViewById(R.id.rl_show_zone);

		layout_title_right.setVisibility(View.VISIBLE);
		setTopData();
		setTopOnClick();
	}
	
	private void setTopData() {
		// The service type comes from the launching intent's itemId extra and is sent with both
		// the price-range request and the list request.
		type = getIntent().getExtras().getString("itemId");
		// With a known region, its name is shown on the right and its coordinates are kept as
		// strings for the list request; otherwise a default label is shown and the coordinates are
		// not set.
		if (LocalBusiness.region != null && !LocalBusiness.region.equals("")) {
			tv_title_right.setText(LocalBusiness.region);
			addrLong = LocalBusiness.getInstance().longitude + "";
			addrLati = LocalBusiness.getInstance().latitude + "";
		} else {
			tv_title_right.setText(getResources().getString(R.string.normaladdr));
		}
		iv_zone_xuanzhe.setBackgroundResource(R.drawable.xianmuliebiao_diquxuanzhejiantou_normal);
		if (TextUtils.equals(type, "1")) {
			tv_title.setText(getString(R.string.homepagetypecut));
			iv_title_image.setBackgroundResource(R.drawable.xianmuliebiao_xijiaochui_icon);
		} else if (TextUtils.equals(type, "2")) {
			tv_title.setText(getString(R.string.homepagetypeperm));
			iv_title_image.setBackgroundResource(R.drawable.xianmuliebiao_tangfa_icon);
		} else if (TextUtils.equals(type, "3")) {
			tv_title.setText(getString(R.string.homepagetypehaircolor));
			iv_title_image.setBackgroundResource(R.drawable.xianmuliebiao_ranfa_icon);
		} else if (TextUtils.equals(type, "4")) {
			tv_title.setText(getString(R.string.homepagetypehaircare));
			iv_title_image.setBackgroundResource(R.drawable.xianmuliebiao_hufa_icon);
		} else if (TextUtils.equals(type, "5")) {
			tv_title.setText(getString(R.string.homepagetypecombo));
			iv_title_image.setBackgroundResource(R.drawable.xianmuliebiao_taocan_icon);
		} else if (TextUtils.equals(type, "7")) {
			tv_title.setText(getString(R.string.homepagetypewash));
			iv_title_image.setBackgroundResource(R.drawable.xianmuliebiao_xichui_icon);
		} else if (!TextUtils.isEmpty(type) && type.endsWith("2,3")) {
			tv_title.setText(getString(R.string.homepagetypetangran));
			iv_title_image.setBackgroundResource(R.drawable.xianmuliebiao_taocan_icon);
		}
	}

	/**
	 * 设置ClickLisentor.
	 */
	private void setTopOnClick() {
		layout_title_right.setOnClickListener(this);
		layout_title_back.setOnClickListener(this);
	}

	@Override
	protected View getCenterView() {
		// Both zone responses are handled in getPriceOrCityZone, which fills the button
		// collections that InitData creates just below.
		View view = this.getLayoutInflater().inflate(R.layout.activity_item_list,null);
		IniteCenter(view);
		requestCityZone(false);
		requestPricZone(false);
		InitData();
		return view;
	}

	private void InitData() {
		buttonIdArrPrice = new ArrayList<Integer>();
		buttonIdArrZone = new ArrayList<Integer>();
		ButtonMapPrice = new HashMap<Integer, Button>();
		ButtonMapZone = new HashMap<Integer, Button>();
		
		// The price header's location label puts either the known location or the no-location text
		// into the mylocal format string.
		if (LocalBusiness.MyLocation != null && !TextUtils.isEmpty(LocalBusiness.MyLocation)) {
			my_local.setText(String.format(getResources().getString(R.string.mylocal), LocalBusiness.MyLocation));
		} else {
			my_local.setText(String.format(getResources().getString(R.string.mylocal), getString(R.string.nolocal)));
		}
	}

	/** 初始化其他控件 ****/
	private void IniteCenter(View view) {
		// The price header is inflated on its own; its rl_contain receives the price buttons, and
		// getButton later adds the whole view as a list header.
		TopButtonView = View.inflate(this, R.layout.top_price_button_zone, null);
		rl_selector_zone = (RelativeLayout) view.findViewById(R.id.rl_selector_zone);
		rl_showitem = (LinearLayout) view.findViewById(R.id.rl_showitem);
		lv_mycollect = (RefreshListView) view.findViewById(R.id.lv_mycollect);
		ll_selector_zone = (LinearLayout) view.findViewById(R.id.ll_selector_zone);
		rl_contain = (RelativeLayout) TopButtonView.findViewById(R.id.rl_contain);
		rl_contain_zone = (RelativeLayout) view.findViewById(R.id.rl_contain_zone);
		rl_no_anything_show = (RelativeLayout) view.findViewById(R.id.rl_no_anything_show);
		my_local = (TextView) TopButtonView.findViewById(R.id.my_local);
		setClickListen();
	}

	private void setClickListen() {
		lv_mycollect.setPageCount(PageCount);
		lv_mycollect.setonRefreshListener(refresh);
		lv_mycollect.setonLoadListener(load);
		lv_mycollect.setOnItemClickListener(this);
		rl_selector_zone.setOnClickListener(this);
	}

	private void setCenterData() {
		array = ItemlistData.optJSONObject("data").optJSONArray("main");
		// Page 1 always builds a new adapter, and a missing or empty main array shows the
		// empty-state view; later pages keep the page-1 adapter and only notify it.
		if (page == 1) {
			if (array != null && array.length() > 0) {
				itemListAdapter = new ItemListAdapter(this, array,itemType+"");
				lv_mycollect.setAdapter(itemListAdapter);
				rl_no_anything_show.setVisibility(View.GONE);
			} else {
				itemListAdapter = new ItemListAdapter(this, array,itemType+"");
				lv_mycollect.setAdapter(itemListAdapter);
				rl_no_anything_show.setVisibility(View.VISIBLE);
			}
		} else {
			itemListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// The title's right part toggles the zone panel open or shut, depending on changeSate.
		if (view.getId() == R.id.layout_title_right) {
			UmengCountUtils.onEvent(this, "5-3_XM-4");
			changeZoneImage(false);
		}
		if (view.getId() == R.id.layout_title_back) {
			PageManage.goBack();
		}
		// Tapping the panel's backdrop forces state 0, so the toggle always closes the panel.
		if (view.getId() == R.id.rl_selector_zone) {
			changeSate = 0;
			changeZoneImage(false);
		}
		// A zone button closes the panel with isRequest true, so the list for the new district is
		// requested only when the close animation ends. page and the stored data are reset first
		// so that this request is a fresh page 1.
		for (int i = 0; i < buttonIdArrZone.size(); i++) {
			if (buttonIdArrZone.get(i) == view.getId()) {
				changeSate = 0;
				changeZoneImage(true);
				district = cityZone.optJSONObject(i).optInt("tid");
				districtName = cityZone.optJSONObject(i).optString("tname");
				changeButton(ButtonMapZone.get(view.getId()));
				ItemlistData = new JSONObject();
				page = 1;
				break;
			}
		}

		for (int i = 0; i < buttonIdArrPrice.size(); i++) {
			if (buttonIdArrPrice.get(i) == view.getId()) {
				// Ordinary price buttons select their range and reload page 1 at once. The
				// time-sale entry instead opens its own page with the same type, and onResume sets
				// itemType back to 1 on return.
				if (ButtonMapPrice.get(view.getId()).getId() != R.id.bt_xianshitejia) {
					UmengCountUtils.onEvent(this, "5-3_XM-2");
					changeButton(ButtonMapPrice.get(view.getId()));
					priceTag = pricZone.optJSONObject(i).optInt("rangeId");
					itemType = 1;
					page = 1;
					requestListData(false);
				}else {
					UmengCountUtils.onEvent(this, "5-3_XM-3");
					priceTag=0;
					itemType = 2;
					Intent intent = new Intent();
					intent.putExtra("itemId", type);
					PageManage.toPageKeepOldPageState(PageDataKey.idleOnSaleItem,intent);
				}
				break;
			}
		}
	}

	private void changeZoneImage(boolean isRequest) {
		rl_selector_zone.measure(0, 0);
		// State 0 slides the panel up by its own height and hides the backdrop afterwards; state 1
		// slides it down from one height above and shows the backdrop at once. Each branch flips
		// changeSate.
		switch (changeSate) {
		case 0:// close
			ColseTranslateCityZone(isRequest, ll_selector_zone, 0f, 0f, 0f, -1f);
			iv_zone_xuanzhe.setBackgroundResource(R.drawable.xianmuliebiao_diquxuanzhejiantou_normal);
			tv_title_right.setTextColor(getResources().getColor(R.color.black));
			layout_title_back.setVisibility(View.VISIBLE);
			layout_title_center.setVisibility(View.VISIBLE);
			rl_show_zone.setVisibility(View.INVISIBLE);
			changeSate = 1;
			break;
		case 1:// open
			TranslateCityZone(ll_selector_zone, 0f, 0f, -1f, 0f);
			iv_zone_xuanzhe.setBackgroundResource(R.drawable.xianmuliebiao_diquxuanzhejiantou_pressed);
			layout_title_back.setVisibility(View.INVISIBLE);
			layout_title_center.setVisibility(View.INVISIBLE);
			rl_show_zone.setVisibility(View.VISIBLE);
			changeSate = 0;

			break;
		default:
			break;
		}

	}

	/**
	 * Slides the view by fractions of its own size over 500 ms while the backdrop fades out over
	 * 600 ms. When the slide ends, the backdrop is made invisible and, if isRequest is set, the
	 * list is reloaded, so a zone change reloads only after the panel has gone.
	 */
	private void ColseTranslateCityZone(final boolean isRequest, View view, float fromXValue, float toXValue, float fromYValue, float toYValue) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromXValue, Animation.RELATIVE_TO_SELF, toXValue,
				Animation.RELATIVE_TO_SELF, fromYValue, Animation.RELATIVE_TO_SELF, toYValue);
		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(false);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				AlphaAnimation alpha = new AlphaAnimation(1, 0F);
				alpha.setDuration(600);
				alpha.setFillAfter(false);
				rl_selector_zone.startAnimation(alpha);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rl_selector_zone.setVisibility(View.INVISIBLE);
				if (isRequest) {
					requestListData(false);
				}
			}
		});
		view.startAnimation(translateAnimation);
	}

	private void TranslateCityZone(View view, float fromXValue, float toXValue, float fromYValue,
			float toYValue) {
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXValue, Animation.RELATIVE_TO_SELF, toXValue,
				Animation.RELATIVE_TO_SELF, fromYValue, Animation.RELATIVE_TO_SELF, toYValue);
		translateAnimation.setDuration(600);
		translateAnimation.setFillAfter(false);
		view.startAnimation(translateAnimation);
		AlphaAnimation alpha = new AlphaAnimation(0f, 1F);
		alpha.setDuration(600);
		alpha.setFillAfter(false);
		rl_selector_zone.startAnimation(alpha);
		// The backdrop is made visible at once so its fade-in shows, while the panel slides from
		// one own height above into place over 600 ms.
		rl_selector_zone.setVisibility(View.VISIBLE);

	}

	private void requestPricZone(boolean isShowLoading) {
		RequestEntity request = new RequestEntity(
				EBusinessType.Index, this);
		request.setHost(UrlConst.SHOP);
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyBean mb = request.getRequestParam();
		// The caller's isShowLoading choice goes into the request params under the _@isShowLoading
		// key; getCenterView passes false for both zone requests.
		mb.put("_@isShowLoading", isShowLoading);
		request.setRequest("priceRange", "Item", obj);
		// onSucceed matches the session string priceRangeItem to store the response as PriceZone.
		PortBusiness.getInstance().startBusiness(request, "priceRangeItem");
	}

	private void requestCityZone(boolean isShowLoading) {
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.SHOP);
		JSONObject obj = new JSONObject();
		try {
			obj.put("ttid", ttid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyBean mb = request.getRequestParam();
		mb.put("_@isShowLoading", isShowLoading);
		request.setRequest("getArea", "item", obj);
		// onSucceed uses getAreaitem as the session key to store this response as CityZone; the
		// ttid sent is whatever that field holds.
		PortBusiness.getInstance().startBusiness(request, "getAreaitem");
	}

	/**
	 * 首页列表请求接口.
	 */
	private void requestListData(boolean isShowLoading) { 
		// Page 1 sends no list params; later pages hand the request the previous response and its
		// main key.
		RequestEntity request = new RequestEntity(EBusinessType.Index, this,
				page == 1 ? null : new FRequestEntity.ListRequestParams(ItemlistData,"main"));
		request.setHost(UrlConst.SHOP);
		JSONObject obj = new JSONObject();
		try {
			// Coordinates are added only when a location name is known.
			if (!TextUtils.isEmpty(LocalBusiness.getInstance().MyLocation)) {
				obj.put("addrLati", addrLati);
				obj.put("addrLong", addrLong);
			} 
			obj.put("type", type);
			obj.put("district", district);
			obj.put("priceTag", priceTag);
			obj.put("page", page);
			obj.put("pageSize", pageSize);
			obj.put("totalNum", totalNum);
			obj.put("itemType", itemType);
			obj.put("userId", UserPreference.getUserId(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setRequest("index", "Item", obj);
		MyBean mb = request.getRequestParam();
		mb.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(request, "indexItem");
	}

	@Override
	public void onSucceed(EBusinessType type, boolean isCahce,
			JSONObject result, Object session) {
		super.onSucceed(type, isCahce, result, session);
		// Each session key maps to one handler. A list response also ends the refresh and load
		// state, while each zone response is stored and then the builder runs.
		if ("indexItem".equals(session) && result != null) {
			ItemlistData = result;
			setCenterData();
			reSetListView();
		}
		if ("priceRangeItem".equals(session) && result != null) {
			PriceZone = result;
			getPriceOrCityZone();
		}
		if ("getAreaitem".equals(session) && result != null) {
			CityZone = result;
			getPriceOrCityZone();
		}

	}

	@Override
	public void onErrorResult(EBusinessType type, String errorCode,
			String errorInfo, Object session) {
		super.onErrorResult(type, errorCode, errorInfo, session);
		if ("indexItem".equals(session)) {
			// A failed load-more takes the page back, so the next load asks for it again.
			if (page > 1) {
				page -= 1;
			}
			reSetListView();
		}
		LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode,
				errorInfo);
	}

	private void reSetListView() {
		// Both completion calls get the current page, which onErrorResult has already stepped back
		// after a failed load-more.
		lv_mycollect.onRefreshComplete(page);// 刷新完成
		lv_mycollect.onLoadComplete(page); // 此方法完成加载后调用
	}

	/**
	 * Runs after either zone response and builds both groups once both have arrived.
	 */
	private void getPriceOrCityZone() {
		// Nothing is built until both responses are stored, so the order in which they arrive
		// doesn't matter.
		if (PriceZone == null || CityZone == null) {
			return;
		}

		if (PriceZone != null) {
			
			// The time-sale object is appended after the price ranges, so with N ranges, index N
			// is the time-sale entry.
			JSONObject pricZonemain = PriceZone.optJSONObject("data").optJSONObject("main");
			pricZone = pricZonemain.optJSONArray("priceRange");
			pricZone.put(pricZonemain.optJSONObject("timeSale"));
			
			getButton(pricZone, rl_contain);
		}

		if (CityZone != null) {
			cityZone = CityZone.optJSONObject("data").optJSONArray("main");
			getButton(cityZone, rl_contain_zone);
		}
		// When a zone button's text matches the region, getButton has set district and made the
		// request; with no region, or one that matches no zone, it is made here for all zones.
		if (district == 0) {
			requestListData(true);
		}
	}

	private void getButton(JSONArray array, RelativeLayout rl_temp) {
		// Each call starts from both bases and zeroes the other one inside the loop, giving ids
		// from 1001 for prices and from 100001 for zones.
		int PriceId = PirceButtonId;
		int ZoneId = ZoneButtonId;
		for (int i = 0; i < array.length(); i++) {
			RelativeLayout.LayoutParams relayoutParams = new RelativeLayout.LayoutParams(
					(int) (Util.getWindowWidth(this) * 0.21), (int) (Util
							.getWindowHeight(this) * 0.057));
			Button button = (Button) this.getLayoutInflater().inflate(
					R.layout.itme_view_button, null);
			if (rl_temp.equals(rl_contain)) {
				if (i != array.length()) {
					ZoneId = 0;
					buttonIdArrPrice.add(PriceId + ZoneId + i + 1);
					ButtonMapPrice.put(PriceId + ZoneId + i + 1, button);
					button.setText(array.optJSONObject(i).optString("rangeTitle"));
				}
			} else {
				if (i != array.length()) {
					PriceId = 0;
					buttonIdArrZone.add(PriceId + ZoneId + i + 1);
					ButtonMapZone.put(PriceId + ZoneId + i + 1, button);
					button.setBackgroundResource(R.drawable.btn_goodshop_bg_zone);
					button.setText(array.optJSONObject(i).optString("tname"));
				}
			}
			button.setId(PriceId + ZoneId + i + 1);
			button.setOnClickListener(this);

			// When a button's text equals the current region, its district tid is taken from
			// cityZone, the button is selected, and page 1 is requested with loading shown; this
			// way the list starts on the user's region.
			if (!TextUtils.isEmpty(LocalBusiness.region)) {
				if (ButtonMapPrice != null && ButtonMapPrice.size() > 0) {
					if (TextUtils.equals(button.getText(),
							LocalBusiness.region)) {
						district = cityZone.optJSONObject(i).optInt("tid");
						changeButton(button);
						itemType = 1;
						page = 1;
						requestListData(true);
					}
				}
			}

			// The first button of each group is recorded as the current selection, which
			// changeButton later unselects.
			if (i == 0 && i != array.length()) {// 第一个按钮记为当前选中项
				if (rl_temp.equals(rl_contain)) {
					bnt_goodshop_price_temp = button;
				} else {
					bnt_goodshop_zone_temp = button;
				}
			}
			// Four buttons per row: index 4 starts a new row below index 0 (id base+1). Other
			// indexes go right of the previous button and below the one four places back; for
			// example, index 5 goes right of index 4 and below index 1.
			if (i % 4 == 0 && i != 0 && i != array.length()) {
				relayoutParams.addRule(RelativeLayout.BELOW, PriceId + ZoneId
						+ i - 3);
			} else {
				if (i != array.length()) {
					relayoutParams.addRule(RelativeLayout.RIGHT_OF, PriceId
							+ ZoneId + i);
					relayoutParams.addRule(RelativeLayout.BELOW, PriceId
							+ ZoneId + i - 3);
				}
			}
			// An entry with itemType 2 is shown with the time-sale layout. Its bt_xianshitejia id
			// is added to the price collections so that onClick recognises it.
			if (TextUtils.equals(array.optJSONObject(i).optString("itemType"), "2")) {
				RelativeLayout rl_timeSale = (RelativeLayout) this.getLayoutInflater().inflate(
						R.layout.btn_xianshi_tejia, null);
				timeSale_btn = (Button) rl_timeSale.findViewById(R.id.bt_xianshitejia);
				timeSale_btn.setBackgroundResource(R.drawable.xianshitejia_rukou_normal);
				timeSale_btn.setOnClickListener(this);

				buttonIdArrPrice.add(R.id.bt_xianshitejia);
				ButtonMapPrice.put(R.id.bt_xianshitejia, timeSale_btn);
				relayoutParams.addRule(relayoutParams.leftMargin);
				relayoutParams.leftMargin = (int) (Util.getWindowWidth(this) * 0.03);
				relayoutParams.topMargin = (int) (Util.getWindowHeight(this)* 0.019);
				rl_temp.addView(rl_timeSale, relayoutParams);
			}else if(rl_temp.equals(rl_contain) && i < (array.length()-1)){
				relayoutParams.addRule(relayoutParams.leftMargin);
				relayoutParams.leftMargin = (int) (Util.getWindowWidth(this) * 0.03);
				relayoutParams.topMargin = (int) (Util.getWindowHeight(this)* 0.019);
				rl_temp.addView(button, relayoutParams);
			}else if(!rl_temp.equals(rl_contain)){
				relayoutParams.addRule(relayoutParams.leftMargin);
				relayoutParams.leftMargin = (int) (Util.getWindowWidth(this) * 0.03);
				relayoutParams.topMargin = (int) (Util.getWindowHeight(this)* 0.019);
				rl_temp.addView(button, relayoutParams);
			}
		}
		// The finished price header is added above the list rows.
		if (rl_temp.equals(rl_contain)) {
			lv_mycollect.addHeaderView(TopButtonView);
		}
	}

	/**
	 * Highlights the given button and, within its own group, restores the previous selection's
	 * look and records this button as the new selection. Nothing is unselected until both groups
	 * have a first button recorded.
	 */
	private void changeButton(Button button) {
		button
				.setBackgroundResource(R.drawable.btn_goodshop_bg);
		button.setTextColor(getResources().getColor(R.color.bnt_goodshoppush_press_text));
		if (bnt_goodshop_price_temp != null && bnt_goodshop_zone_temp != null) {
			// In the price group, leaving the time-sale button restores its time-sale image and
			// sets itemType to 2; leaving any other button sets itemType to 1.
			if (ButtonMapPrice.containsValue(button) && !bnt_goodshop_price_temp.equals(button)) {
				if (bnt_goodshop_price_temp.getId() == R.id.bt_xianshitejia) {
					bnt_goodshop_price_temp.setBackgroundResource(R.drawable.xianshitejia_rukou_normal);
					itemType = 2;
				}else {
					bnt_goodshop_price_temp.setBackgroundResource(R.drawable.bnt_press_change_state);
					itemType = 1;
				}
				bnt_goodshop_price_temp.setTextColor(getResources().getColor(R.color.bnt_goodshoppush_press_bg));
				bnt_goodshop_price_temp = button;
			} else if (ButtonMapZone.containsValue(button)) {
				tv_title_right.setText(button.getText().toString());
				if (button != bnt_goodshop_zone_temp) {
					bnt_goodshop_zone_temp.setBackgroundResource(R.drawable.btn_goodshop_bg_zone);
					bnt_goodshop_zone_temp.setTextColor(getResources().getColor(R.color.bnt_goodshoppush_press_bg));
					bnt_goodshop_zone_temp = button;
				}
			}
		}
	}// end function changeButton

	/**
	 * 数据刷新
	 */
	private RefreshListView.OnRefreshListener refresh = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Pull-to-refresh restarts at page 1.
			page = 1;
			requestListData(false);
		}
	};
	/**
	 * 加载更多
	 */
	private RefreshListView.OnLoadListener load = new RefreshListView.OnLoadListener() {
		@Override
		public void onLoad() {
			// Load-more asks for the next page; if that request fails, onErrorResult steps page
			// back.
			page += 1;
			requestListData(false);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UmengCountUtils.onEvent(this, "5-3_XM-1");
		if (array != null && array.length() > 0) {
			// The position is shifted by two to get the array index, so position 2 opens the first
			// item. Smaller positions give null from optJSONObject and are ignored.
			JSONObject obj = array.optJSONObject(position - 2);
			if (obj != null) {
				String itemid = obj.optString("itemId");
				LocalBusiness.getInstance().itemIdInView = itemid;
				DataManage.LookupPageData(PageDataKey.itemDetail).put("itemId", itemid);
				PageManage.toPageKeepOldPageState(PageDataKey.itemDetail);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The button id lists and button maps are emptied when the activity is destroyed.
		buttonIdArrPrice.clear();
		ButtonMapPrice.clear();
		buttonIdArrZone.clear();
		ButtonMapZone.clear();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume starts again with ordinary items, which undoes the itemType 2 set before
		// the time-sale page opened.
		itemType = 1;
	}
	
}
