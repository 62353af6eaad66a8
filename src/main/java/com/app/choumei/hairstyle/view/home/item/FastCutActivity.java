/*
 * Shows a paged list of items from the shop host, filtered by a district that the user picks from
 * buttons built out of a server area list. getCenterView binds the views and then asks for the
 * area list. onSucceed routes each response by its session tag: the area response builds the
 * district buttons and starts the first list request, and each list response fills or refreshes
 * the adapter. page, district and itemType are shared state that requestListData reads, so callers
 * set them before it runs. Picking a district closes the selector with an animation, and the list
 * request goes out only when that animation ends.
 */
package com.app.choumei.hairstyle.view.home.item;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.app.choumei.hairstyle.imageheadrefresh.PullToImageZoomListView;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.DensityUtil;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.util.Util;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.home.item.adapter.FastCutAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class FastCutActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private PullToImageZoomListView mListView;
	private RelativeLayout fast_rl_title;// 头部
	private TextView fast_on_sale_item, fast_top_on_sale_item, fast_on_sale_title;
	private RelativeLayout rl_layout_back, layout_title_right, fast_rl_block;
	private RelativeLayout rl_top_fast_layout_back;
	private LinearLayout fast_top_trans;
	private RelativeLayout fast_rl_selector_zone;
	private LinearLayout fast_ll_selector_zone;
	private ImageView fast_iv_zone_xuanzhe;
	private RelativeLayout fast_rl_contain_zone;
	private TextView fast_tv_title_right, fast_top_tv_title_right;
	private RelativeLayout fast_rl_no_anything_show;

	private FastCutAdapter fastCutAdapter;
	/**
	 * ItemlistData is the latest list response, and for pages after the first it is handed back to
	 * the request as list parameters under "main"; CityZone is the latest area response.
	 */
	private JSONObject ItemlistData, CityZone;
	/**
	 * page counts from 1, and changeSate is 1 while the district selector is closed and 0 while it
	 * is open.
	 */
	private int itemType = 1, page = 1, totalNum = 20, changeSate = 1;// 分类别// 页数//
																		// 总条数//判断闭合和打开
	private String type = "8", district, addrLong, addrLati;
	private int pageSize = 20;
	/**
	 * Base for the generated button ids: the zone at index i gets id ButtonId + i + 1.
	 */
	private int ButtonId;
	/**
	 * array is the "main" array of the latest list response and is what onItemClick indexes;
	 * cityZone is in the same order as buttonIdArr.
	 */
	private JSONArray array, cityZone = null;
	/**
	 * The district button currently highlighted, so changeButton can reset it when another is
	 * picked.
	 */
	private Button bnt_goodshop_temp;
	/**
	 * Index i here and in cityZone describe the same zone, which lets onClick turn a clicked id
	 * back into a zone.
	 */
	private ArrayList<Integer> buttonIdArr = null;
	private int ttid;
	/**
	 * Maps each generated button id to its Button, for highlighting on click.
	 */
	private HashMap<Integer, Button> ButtonMap = null;

	@Override
	protected View getTopView() {
		// No separate top view; both title bars live in the center layout bound in InitTopView.
		return null;
	}

	@Override
	protected View getCenterView() {
		View CenterView = getLayoutInflater().inflate(R.layout.activity_fast_cut, null);
		InitTopView(CenterView);
		InitCenter(CenterView);
		// The views are bound before this request starts, so the response handler finds its
		// widgets.
		requestCityZone(false);
		return CenterView;
	}

	/**
	 * 普通view的初始化
	 * 
	 * @param topView
	 */
	private void InitTopView(View topView) {
		mListView = (PullToImageZoomListView) topView.findViewById(R.id.fast_list);
		fast_rl_title=(RelativeLayout)topView.findViewById(R.id.fast_rl_title);
		rl_layout_back = (RelativeLayout) topView.findViewById(R.id.fast_rl_layout_back);
		rl_top_fast_layout_back = (RelativeLayout) topView.findViewById(R.id.rl_top_fast_layout_back);

		layout_title_right = (RelativeLayout) topView.findViewById(R.id.fast_layout_title_right);
		fast_on_sale_item = (TextView) topView.findViewById(R.id.fast_on_sale_item);
		fast_top_on_sale_item = (TextView) topView.findViewById(R.id.fast_top_on_sale_item);

		fast_on_sale_title = (TextView) topView.findViewById(R.id.fast_on_sale_title);
		fast_rl_block = (RelativeLayout) topView.findViewById(R.id.fast_rl_block);
		fast_top_trans = (LinearLayout) topView.findViewById(R.id.fast_top_trans);

		// The header image zooms on pull, fast_rl_title fades with scrolling, and the header is
		// 200dp tall after density conversion.
		mListView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		mListView.setListHeadImage(R.drawable.kuaijian_banner);
		mListView.setAlpaHeadTitleView(fast_rl_title);
		mListView.setmHeaderHeight(DensityUtil.dip2px(this, 200));
		View mHeaderView = getLayoutInflater().inflate(R.layout.layout_story_userinfo, null);
		mListView.getHeaderContainer().addView(mHeaderView);
		// The list now has a header row at position 0, which is why onItemClick subtracts one from
		// the position.
		mListView.setHeaderView();
		mListView.setOnRefreshListener(listener);
		mListView.setOnItemClickListener(this);
		// Built with no data so the field is never null; it is only attached to the list in
		// setListData.
		fastCutAdapter = new FastCutAdapter(FastCutActivity.this, null);

		rl_layout_back.setOnClickListener(this);
		rl_top_fast_layout_back.setOnClickListener(this);
		layout_title_right.setOnClickListener(this);
	}

	/**
	 * 城区选择区域和标题地址的初始化
	 * 
	 * @param CenterView
	 */
	private void InitCenter(View CenterView) {
		// The generated buttons take ids counted up from this container's id, so button i gets the
		// base plus i + 1.
		ButtonId = R.id.fast_rl_contain_zone;
		fast_iv_zone_xuanzhe = (ImageView) CenterView.findViewById(R.id.fast_iv_zone_xuanzhe);
		fast_tv_title_right = (TextView) CenterView.findViewById(R.id.fast_tv_title_right);
		fast_top_tv_title_right=(TextView) CenterView.findViewById(R.id.fast_top_tv_title_right);

		fast_rl_contain_zone = (RelativeLayout) CenterView.findViewById(R.id.fast_rl_contain_zone);
		fast_rl_selector_zone = (RelativeLayout) CenterView.findViewById(R.id.fast_rl_selector_zone);
		fast_ll_selector_zone = (LinearLayout) CenterView.findViewById(R.id.fast_ll_selector_zone);
		fast_rl_no_anything_show = (RelativeLayout) CenterView.findViewById(R.id.fast_rl_no_anything_show);
		fast_rl_selector_zone.setOnClickListener(this);
		// 已有定位时显示定位城区并记录经纬度
		if (!TextUtils.isEmpty(LocalBusiness.getInstance().MyLocation)) {
			fast_tv_title_right.setText(LocalBusiness.getInstance().region);
			fast_top_tv_title_right.setText(LocalBusiness.getInstance().region);
			// The coordinates are kept as strings and only sent by requestListData when a location
			// string exists.
			addrLong = LocalBusiness.getInstance().longitude + "";
			addrLati = LocalBusiness.getInstance().latitude + "";
		} else {
			// 没有定位时显示默认地址
			fast_tv_title_right.setText(getResources().getString(R.string.normaladdr));
			fast_top_tv_title_right.setText(getResources().getString(R.string.normaladdr));
		}

	}

	private void getPriceOrCityZone() {
		// Fresh collections for each area response, so ids and buttons from an earlier response
		// are not matched in onClick.
		buttonIdArr = new ArrayList<Integer>();
		ButtonMap = new HashMap<Integer, Button>();
		if (CityZone != null) {
			cityZone = CityZone.optJSONObject("data").optJSONArray("main");
			getButton(cityZone, fast_rl_contain_zone);
		}

		// With no region, or one that matches no zone name, nothing is preselected in getButton, so
		// the first page is requested here without a district.
		if (TextUtils.isEmpty(district)) {
			requestListData(true);
		} 
	}

	private void getButton(JSONArray cityZone, RelativeLayout rl_temp) {
		// Reads the array again from CityZone, so the argument passed in has no effect.
		cityZone = CityZone.optJSONObject("data").optJSONArray("main");
		int id = ButtonId;
		// Buttons are placed four per row; for example i = 5 (id base+6) goes right of base+5 (i =
		// 4) and below base+2 (i = 1), while i = 4 starts a row below base+1 (i = 0).
		for (int i = 0; i < cityZone.length(); i++) {
			// Each button is 21% of the window wide and 5.7% of it tall; the margins are 3% and
			// 1.9% of the same sizes.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (Util.getWindowWidth(FastCutActivity.this) * 0.21),
					(int) (Util.getWindowHeight(FastCutActivity.this) * 0.057));
			Button button = (Button) getLayoutInflater().inflate(R.layout.itme_view_button, null);
			button.setText(cityZone.optJSONObject(i).optString("tname"));
			button.setBackgroundResource(R.drawable.btn_goodshop_bg_zone);
			buttonIdArr.add(id + i + 1);
			ButtonMap.put(id + i + 1, button);

			button.setId(id + i + 1);
			button.setOnClickListener(this);
			// A button whose text equals the current region is selected and triggers the first
			// list request. If the region matches no zone name, getPriceOrCityZone makes it.
			if (!TextUtils.isEmpty(LocalBusiness.region) && ButtonMap.size() > 0)		
				if (TextUtils.equals(button.getText(),LocalBusiness.region)) {
					// Setting district here also keeps getPriceOrCityZone from sending a second
					// first-page request.
					district = cityZone.optJSONObject(i).optString("tid");
					changeButton(button);
					itemType = 1;
					page = 1;
					requestListData(true);
				}

			if (i % 4 == 0 && i != 0) {
				layoutParams.addRule(RelativeLayout.BELOW, id + i - 3);
			} else {
				layoutParams.addRule(RelativeLayout.RIGHT_OF, id + i);
				layoutParams.addRule(RelativeLayout.BELOW, id + i - 3);
			}
			layoutParams.addRule(layoutParams.leftMargin);
			layoutParams.leftMargin = (int) (Util.getWindowWidth(this) * 0.03);
			layoutParams.topMargin = (int) (Util.getWindowHeight(this) * 0.019);
			rl_temp.addView(button, layoutParams);
		}
	}

	@SuppressWarnings("deprecation")
	private void changeButton(Button button) {
		button.setBackgroundResource(R.drawable.btn_goodshop_bg);
		button.setTextColor(getResources().getColor(R.color.bnt_goodshoppush_press_text));
		if (bnt_goodshop_temp != null && !bnt_goodshop_temp.equals(button)) {
			bnt_goodshop_temp.setBackgroundResource(R.drawable.btn_goodshop_bg_zone);
			bnt_goodshop_temp.setTextColor(getResources().getColor(R.color.bnt_goodshoppush_press_bg));
		}
		bnt_goodshop_temp = button;
	}

	/**
	 * Toggles the selector using changeSate: from 1 it opens and sets 0, from 0 it closes and sets
	 * 1; isRequest only matters when closing.
	 */
	private void changeZoneImage(boolean isRequest) {
		fast_rl_selector_zone.measure(0, 0);

		switch (changeSate) {
		case 0:
			// 关闭动画
			ColseTranslateCityZone(isRequest, fast_ll_selector_zone, 0, 0, 0, -1);
			changeSate = 1;
			break;
		case 1:
			// 打开动画
			TranslateCityZone(fast_ll_selector_zone, 0, 0, -1, 0);
			changeSate = 0;
			break;
		}
	}

	/**
	 * 布局运动
	 * 
	 * @param cityView
	 * @param fromXValue
	 * @param toXValue
	 * @param fromYValue
	 * @param toYValue
	 */
	private void ColseTranslateCityZone(boolean isRequest, View cityView, float fromXValue, float toXValue,
			float fromYValue, float toYValue) {
		// Slides the view up by its own full height (Y from 0 to -1 of itself) over 500ms while
		// the selector fades out over 600ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXValue,
				Animation.RELATIVE_TO_SELF, toXValue, Animation.RELATIVE_TO_SELF, fromYValue,
				Animation.RELATIVE_TO_SELF, toYValue);
		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(false);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
				alphaAnimation.setDuration(600);
				alphaAnimation.setFillAfter(false);
				fast_rl_selector_zone.startAnimation(alphaAnimation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hidden only once the slide ends, so the panel stays visible during the
				// animation.
				fast_rl_selector_zone.setVisibility(View.INVISIBLE);
				if (isRequest)
					requestListData(false);
			}
		});
		cityView.startAnimation(translateAnimation);
	}

	/**
	 * Opens the selector by sliding the view down from one height above into place while the
	 * selector fades in; both take 600ms.
	 */
	private void TranslateCityZone(View cityView, float fromXValue, float toXValue, float fromYValue, float toYValue) {
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXValue,
				Animation.RELATIVE_TO_SELF, toXValue, Animation.RELATIVE_TO_SELF, fromYValue,
				Animation.RELATIVE_TO_SELF, toYValue);
		translateAnimation.setDuration(600);
		translateAnimation.setFillAfter(false);
		cityView.startAnimation(translateAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(600);
		alphaAnimation.setFillAfter(false);
		fast_rl_selector_zone.startAnimation(alphaAnimation);
		// Made visible right away so the fade-in can be seen.
		fast_rl_selector_zone.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both back buttons return to the home page, as the hardware back key does.
		if (v.getId() == R.id.fast_rl_layout_back|| v.getId()==R.id.rl_top_fast_layout_back) {
			PageManage.goBack2PageDataKey(PageDataKey.myHome);
		}
		if (v.getId() == R.id.fast_layout_title_right) {
			changeZoneImage(false);
		}

		if (v.getId() == R.id.fast_rl_selector_zone) {
			// Forcing state 0 means a tap on the selector area always closes it and never opens
			// it.
			changeSate = 0;
			changeZoneImage(false);
		}

		if (buttonIdArr != null) {
			for (int i = 0; i < buttonIdArr.size(); i++) {
				if (buttonIdArr.get(i) == v.getId()) {
					// The close animation runs before district and page are set below, but its
					// list request waits for onAnimationEnd, which comes after this method has set
					// them.
					changeZoneImage(true);
					// Uses i from buttonIdArr as the index into cityZone, since both were filled
					// in the same order.
					district = cityZone.optJSONObject(i).optString("tid");
					page = 1;
					changeButton(ButtonMap.get(v.getId()));
					fast_tv_title_right.setText(cityZone.optJSONObject(i).optString("tname"));
					fast_top_tv_title_right.setText(cityZone.optJSONObject(i).optString("tname"));
				}
			}
		}
	}

	/**
	 * Paging state for the list: a load-more asks for the next page, and a pull refresh starts
	 * again from page 1.
	 */
	PullToImageZoomListView.OnRefreshLoadListener listener = new PullToImageZoomListView.OnRefreshLoadListener() {

		@Override
		public void onLoadingMore() {
			page++;
			requestListData(false);

		}

		@Override
		public void onHeaderRefresh() {
			page = 1;
			requestListData(false);
		}
	};

	// 响应手机物理按键
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (true) and goes to the home page instead of the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PageManage.goBack2PageDataKey(PageDataKey.myHome);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/** 设置列表数据 */
	private void setListData() {
		// Page 1 replaces the adapter with the new array and shows the empty view when the array
		// is null or empty.
		array = ItemlistData.optJSONObject("data").optJSONArray("main");
		if (page == 1) {
			if (array != null && array.length() > 0) {
				fastCutAdapter = new FastCutAdapter(FastCutActivity.this, array);
				mListView.setAdapter(fastCutAdapter);
				fast_rl_no_anything_show.setVisibility(View.GONE);
			} else {
				fastCutAdapter = new FastCutAdapter(FastCutActivity.this, array);
				mListView.setAdapter(fastCutAdapter);
				fast_rl_no_anything_show.setVisibility(View.VISIBLE);
			}
		} else {
			// Later pages only notify the adapter; array is still replaced above, so onItemClick
			// reads the newest response.
			fastCutAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 请求数据
	 * */

	private void requestListData(boolean isShowLoading) {

		// Page 1 sends no list parameters; later pages send the previous response with the "main"
		// key.
		RequestEntity request = new RequestEntity(EBusinessType.Index, this,
				(page == 1) ? null : new FRequestEntity.ListRequestParams(ItemlistData, "main"));
		request.setHost(UrlConst.SHOP);

		JSONObject param = new JSONObject();

		try {
			// Coordinates are added only when a location string is known; otherwise the server
			// gets no position.
			if (!TextUtils.isEmpty(LocalBusiness.getInstance().MyLocation)) {
				param.put("addrLong", addrLong);
				param.put("addrLati", addrLati);
			}
			param.put("type", type);
			param.put("district", district);
			param.put("priceTag", 0);
			param.put("page", page);
			param.put("pageSize", pageSize);
			param.put("totalNum", totalNum);
			param.put("itemType", itemType);
			param.put("userId", UserPreference.getUserId(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyBean requestParam = request.getRequestParam();
		// Tells the request layer whether to show a loading indicator; the first page shows it,
		// while refresh, load-more and a district switch do not.
		requestParam.put("_@isShowLoading", isShowLoading);
		request.setRequest("index", "Item", param);

		// The session tag "indexItem" is the one onSucceed and onErrorResult compare to recognize
		// this response.
		PortBusiness.getInstance().startBusiness(request, "indexItem");
	}

	private void requestCityZone(boolean isShowLoading) {

		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.SHOP);

		JSONObject param = new JSONObject();

		try {
			// ttid is never assigned in this class, so it is sent as 0.
			param.put("ttid", ttid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyBean requestParam = request.getRequestParam();
		requestParam.put("_@isShowLoading", isShowLoading);
		request.setRequest("getArea", "item", param);

		PortBusiness.getInstance().startBusiness(request, "getAreaitem");
	}

	/****
	 * **************************网络访问回调接口*****************************
	 * *******
	 */
	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		// The session is compared as text against the tags passed to startBusiness, which decide
		// which handler runs.
		if (TextUtils.equals("getAreaitem", (CharSequence) session)) {
			if (response != null) {
				CityZone = response;
				getPriceOrCityZone();
			}
		}
		if (TextUtils.equals("indexItem", (CharSequence) session)) {
			if (response != null) {
				ItemlistData = response;
				setListData();
			}
		}
		// Runs for every response, so the list's refresh or load-more indicator ends whichever
		// request finished.
		mListView.CloseRefreshOrLoading();
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		// A failed load-more takes the page back, so the next load asks for it again.
		if (TextUtils.equals("indexItem", (CharSequence) session) && page > 1) {
			page--;
		}
		// Ends the refresh or loading indicator on failure as well, before the error is passed on
		// for handling.
		mListView.CloseRefreshOrLoading();
		LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorInfo);
	}

	// 监听Item
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (array != null && array.length() > 0) {
			// Position 0 is the header, so item k is at position k + 1; a tap on the header reads
			// index -1, gets null and does nothing.
			JSONObject item = array.optJSONObject(position - 1);
			if (item != null) {
				String itemid = item.optString("itemId");
				LocalBusiness.getInstance().itemIdInView = itemid;
				// The item id is stored both in LocalBusiness and in the detail page's data before
				// moving to it, so this page's state is kept for the return.
				DataManage.LookupPageData(PageDataKey.itemDetail).put("itemId", itemid);
				PageManage.toPageKeepOldPageState(PageDataKey.itemDetail);
			}

		}
	}
}
