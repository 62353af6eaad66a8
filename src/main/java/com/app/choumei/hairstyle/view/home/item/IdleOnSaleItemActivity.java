/*
 * Shows a paged list of sale items for one category, filtered by a district the user picks from a
 * slide-down panel of buttons. Building the centre view binds the views and sets the category
 * title from the "itemId" intent extra. It then requests the city's districts. That response
 * builds one button per district and starts the first list request, either for the district that
 * matches the located region or, if none matches, with no district. List responses arrive in
 * onSucceed under the "indexItem" session and fill the adapter. The shared fields page, district
 * and type feed every later request, whether from pull-to-refresh, load-more or a district tap.
 */
package com.app.choumei.hairstyle.view.home.item;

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
import cn.com.anaf.util.DialogUtils;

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
import com.app.choumei.hairstyle.view.home.item.adapter.IdleOnSaleItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are handled through OnItemClickListener, and view taps arrive in onClick, which first
 * passes them to the base activity.
 */
public class IdleOnSaleItemActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/** 业务接口返回的信息 */
	private JSONObject ItemlistData,CityZone;
	private RelativeLayout rl_block, rl_layout_back, rl_contain_zone, rl_title,rl_top_layout_back;
	private LinearLayout idle_ll_selector_zone;
	private RelativeLayout idle_rl_selector_zone, layout_title_right,rl_no_anything_show;
	private TextView idle_on_sale_item,idle_top_on_sale_item;
	private TextView tv_title, idle_on_sale_title;
	private TextView tv_title_right,tv_top_title_right;
	private ImageView iv_zone_xuanzhe ;
	private IdleOnSaleItemAdapter idleOnSaleItemAdapter;
	private PullToImageZoomListView mListView;
	/** 左上方按钮 */
	private ArrayList<Integer> buttonIdArr = null;
	/**
	 * Maps each generated district button id to its button; buttonIdArr holds the same ids in
	 * district order.
	 */
	private HashMap<Integer, Button> ButtonMap = null;
	private Button bnt_goodshop_temp;
	private int changeSate = 1; // 0：选中 1：隐藏
	/**
	 * District array from the last area response, under data.main; onClick reads tid and tname
	 * from it by button index.
	 */
	private JSONArray cityZone = null;
	/**
	 * Base for generated button ids: the button for district index i gets ButtonId + i + 1, so the
	 * first button is 45679.
	 */
	private int ButtonId = 45678;
	/**
	 * The main array of the latest list response; onItemClick looks up tapped rows in it.
	 */
	private JSONArray array;

	/** 经纬度 **/
	private String addrLong, addrLati, district;

	// 请求参数
	private int page = 1, pageSize = 20, totalNum = 20, itemType = 2, priceTag = 0,ttid;
	/**
	 * Category code taken from the "itemId" extra and sent as "type" with every list request.
	 */
	private String type;
	@Override
	protected View getTopView() {
		return null;
	}

	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(R.layout.pull_to_zoom_activity_main, null);
		IniteListTop(view);
		InitCenterView(view);
		// Runs after both binders, because the area response handler adds buttons to
		// rl_contain_zone and may start a list request that fills mListView.
		initData();
		return view;
	}

	private void initData() {
		buttonIdArr = new ArrayList<Integer>();
		ButtonMap = new HashMap<Integer, Button>();
		// The area request shows no loading indicator; the list request that follows it passes
		// true.
		requestCityZone(false);
	}

	private void IniteListTop(View view) {
		rl_layout_back = (RelativeLayout) view.findViewById(R.id.rl_layout_back);
		rl_top_layout_back = (RelativeLayout) view.findViewById(R.id.rl_top_layout_back);
		rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
		layout_title_right = (RelativeLayout) view.findViewById(R.id.idle_layout_title_right);
		idle_on_sale_item = (TextView) view.findViewById(R.id.idle_on_sale_item);
		idle_on_sale_title = (TextView) view.findViewById(R.id.idle_on_sale_title);
		rl_block = (RelativeLayout) view.findViewById(R.id.rl_block);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		// 列表
		mListView = (PullToImageZoomListView) view.findViewById(R.id.listView01);
		// Placeholder adapter that is not attached yet; setCenterData replaces it with one holding
		// the first page.
		idleOnSaleItemAdapter = new IdleOnSaleItemAdapter(this, null);
		rl_layout_back.setOnClickListener(this);
		// 去掉listview的默认背景色
		mListView.setCacheColorHint(R.color.transparent);
		mListView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		mListView.setListHeadImage(R.drawable.banner_bj);
		mListView.setAlpaHeadTitleView(rl_title);
		// The header image area is 200dp tall, converted to pixels for this screen.
		mListView.setmHeaderHeight(DensityUtil.dip2px(this, 200));
		View header = getLayoutInflater().inflate(R.layout.layout_story_userinfo, null);
		mListView.getHeaderContainer().addView(header);
		mListView.setHeaderView();
		mListView.setOnRefreshListener(listener);
		mListView.setOnItemClickListener(this);
		rl_layout_back.setOnClickListener(this);
		rl_top_layout_back.setOnClickListener(this);
		layout_title_right.setOnClickListener(this);
	}

	private void InitCenterView(View view) {
		rl_contain_zone = (RelativeLayout) view.findViewById(R.id.idle_rl_contain_zone);
		idle_rl_selector_zone = (RelativeLayout) view.findViewById(R.id.idle_rl_selector_zone);
		iv_zone_xuanzhe = (ImageView) view.findViewById(R.id.idle_iv_zone_xuanzhe);
		tv_title_right = (TextView) view.findViewById(R.id.idle_tv_title_right);
		tv_top_title_right = (TextView) view.findViewById(R.id.idle_top_tv_title_right);
		idle_top_on_sale_item = (TextView) view.findViewById(R.id.idle_top_on_sale_item);
		idle_ll_selector_zone = (LinearLayout) view.findViewById(R.id.idle_ll_selector_zone);
		rl_no_anything_show = (RelativeLayout) view.findViewById(R.id.rl_no_anything_show);
		idle_rl_selector_zone.setOnClickListener(this);
		// 包含判断定位是否有经纬度
		if (!TextUtils.isEmpty(LocalBusiness.getInstance().MyLocation)) {
			// Coordinates are stored as strings only when a location is known, and requestListData
			// sends them under the same condition.
			addrLong = LocalBusiness.getInstance().longitude + "";
			addrLati = LocalBusiness.getInstance().latitude + "";
			tv_title_right.setText(LocalBusiness.getInstance().region);
			tv_top_title_right.setText(LocalBusiness.getInstance().region);
		}else{
			tv_title_right.setText( getResources().getString(R.string.normaladdr));
			tv_top_title_right.setText(getResources().getString(R.string.normaladdr));
		}
		setTopData();
	}
	
	private void setTopData() {
		// The extra holds a category code. Codes 1 to 5 and 7 each pick a title suffix, any other
		// value ending in "2,3" picks another, and anything else leaves the title text as laid
		// out.
		type =getIntent().getExtras().getString("itemId");
		if(TextUtils.equals(type, "1")){
			idle_on_sale_item.setText(getResources().getString(R.string.idle_title)+getString(R.string.homepagetypecut));
			idle_top_on_sale_item.setText(getResources().getString(R.string.idle_title)+getString(R.string.homepagetypecut));
		}else if(TextUtils.equals(type, "2")){
			idle_on_sale_item.setText(getResources().getString(R.string.idle_title)+getString(R.string.homepagetypeperm));
			idle_top_on_sale_item.setText(getResources().getString(R.string.idle_title)+getString(R.string.homepagetypeperm));
		}else if(TextUtils.equals(type, "3")){
			idle_on_sale_item.setText(getResources().getString(R.string.idle_title)+getString(R.string.homepagetypehaircolor));
			idle_top_on_sale_item.setText(getResources().getString(R.string.idle_title)+getString(R.string.homepagetypehaircolor));
		}else if(TextUtils.equals(type, "4")){
			idle_on_sale_item.setText(getResources().getString(R.string.idle_title)+getString(R.string.homepagetypehaircare));
			idle_top_on_sale_item.setText(getResources().getString(R.string.idle_title)+getString(R.string.homepagetypehaircare));
		}else if(TextUtils.equals(type, "5")){
			idle_on_sale_item.setText(getResources().getString(R.string.idle_title)+getString(R.string.homepagetypecombo));
			idle_top_on_sale_item.setText(getResources().getString(R.string.idle_title)+getString(R.string.homepagetypecombo));
		}else if(TextUtils.equals(type, "7")){
			idle_on_sale_item.setText(getResources().getString(R.string.idle_title)+getString(R.string.homepagetypewash));
			idle_top_on_sale_item.setText(getResources().getString(R.string.idle_title)+getString(R.string.homepagetypewash));
		}else if(!TextUtils.isEmpty(type)&&type.endsWith("2,3")){
			idle_on_sale_item.setText(getResources().getString(R.string.idle_title)+getString(R.string.homepagetypetangran));
			idle_top_on_sale_item.setText(getResources().getString(R.string.idle_title)+getString(R.string.homepagetypetangran));
		}
	}
	
	/**
	 * 获取所在城市下面的区
	 */
	private void requestCityZone(boolean isShowLoading) {
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.SHOP);
		JSONObject jsonBody = new JSONObject();
		try{
			jsonBody.put("ttid", ttid);
		}catch(JSONException e){
			e.printStackTrace();
		}
		MyBean reqBean = request.getRequestParam();
		// The loading flag rides in the request bean; the session string "getAreaitem" given to
		// startBusiness is how onSucceed tells this response apart.
		reqBean.put("_@isShowLoading", isShowLoading);
		request.setRequest("getArea", "item", jsonBody);
		PortBusiness.getInstance().startBusiness(request, "getAreaitem");
	}
	/**
	 * 请求网络数据
	 */
	private void requestListData(boolean isShowLoading) {
		// From page 2 on, the request carries the previous response and its "main" key as list
		// parameters; page 1 passes null and starts fresh.
		RequestEntity request = new RequestEntity(EBusinessType.Index, this,
				page == 1 ? null : new FRequestEntity.ListRequestParams(ItemlistData, "main"));
		request.setHost(UrlConst.SHOP);
		JSONObject jsonBody = new JSONObject();
		try {
			if (!TextUtils.isEmpty(LocalBusiness.getInstance().MyLocation)) {
				jsonBody.put("addrLong", addrLong);
				jsonBody.put("addrLati", addrLati);
			}
			jsonBody.put("type", type);
			// district stays null until one is matched or tapped, and putting null into a
			// JSONObject leaves the key out of the body.
			jsonBody.put("district", district);
			jsonBody.put("priceTag", 0);
			jsonBody.put("page", page);
			jsonBody.put("pageSize", pageSize);
			jsonBody.put("totalNum", totalNum);
			jsonBody.put("itemType", itemType);
			jsonBody.put("userId",UserPreference.getUserId(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyBean reqBean = request.getRequestParam();
		reqBean.put("_@isShowLoading", isShowLoading);
		request.setRequest("index", "Item", jsonBody);
		// The session "indexItem" routes the response to setCenterData in onSucceed.
		PortBusiness.getInstance().startBusiness(request, "indexItem");
	}

	/**
	 * 给价格、城市赋值 通过调用接口
	 * */
	private void getPriceOrCityZone() {
		if (CityZone != null) {
			cityZone = CityZone.optJSONObject("data").optJSONArray("main");
			getButton(cityZone, rl_contain_zone);
		}
		// 未定位到区、或定位的区不在城区列表中时直接请求item列表
		if (TextUtils.isEmpty(district)) {
			// If getButton found a match, it has already set district and requested the list, so
			// this branch covers only the unmatched case and no second request is sent.
			requestListData(true);
		}
	}
	/** 动态生成button */
	private void getButton(final JSONArray array, RelativeLayout rl_temp) {
		cityZone = CityZone.optJSONObject("data").optJSONArray("main");
		int id = ButtonId;
		for (int i = 0; i < cityZone.length(); i++) {
			// Each button is 21% of the window width and 5.7% of its height.
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((int) (Util.getWindowWidth(this) * 0.210),
					(int) (Util.getWindowHeight(this) * 0.057));
			Button button = (Button) getLayoutInflater().inflate(R.layout.itme_view_button, null);
			button.setText(cityZone.optJSONObject(i).optString("tname"));
			button.setBackgroundResource(R.drawable.btn_goodshop_bg_zone);
			// The list, the map and the view id all share one value, so onClick can map a tapped
			// view back to its district index.
			buttonIdArr.add(id + i + 1);
			ButtonMap.put(id + i + 1, button);
			button.setId(id + i + 1);
			button.setOnClickListener(this);
			// 定位到的区与当前button一致时选中并请求列表
			if (!TextUtils.isEmpty(LocalBusiness.getInstance().region) && ButtonMap.size() > 0
					&& TextUtils.equals(button.getText(), LocalBusiness.getInstance().region)) {
				// tid, not the display name, is the district value sent to the server. Each button
				// whose name equals the region starts its own request.
				district = cityZone.optJSONObject(i).optString("tid");
				changeButton(button);
				itemType = 2;
				page = 1;
				requestListData(true);
			}
			// Buttons sit four to a row: index i is placed right of index i-1 (id base+i) and
			// below index i-4 (id base+i-3), and at i = 4, 8 and so on a new row starts under the
			// button four back. For i = 5, that is right of index 4 and below index 1.
			if (i % 4 == 0 && i != 0) {
				rl.addRule(RelativeLayout.BELOW, id + i - 3);
			} else {
				rl.addRule(RelativeLayout.RIGHT_OF, id + i);
				rl.addRule(RelativeLayout.BELOW, id + i - 3);
			}
			rl.addRule(rl.leftMargin);
			rl.leftMargin = (int) (Util.getWindowWidth(this) * 0.030);
			// The left margin is 3% of the window width and the top margin 1.9% of its height.
			rl.topMargin = (int) (Util.getWindowHeight(this) * 0.019);
			rl_contain_zone.addView(button, rl);
		}
	}

	/** 切换button背景色 */
	private void changeButton(Button button) {
		// The tapped button takes the selected background and text colour.
		button.setBackgroundResource(R.drawable.btn_goodshop_bg);
		button.setTextColor(getResources().getColor(R.color.bnt_goodshoppush_press_text));
		// The previous selection is reset to the unselected look unless it is the same button, and
		// bnt_goodshop_temp then tracks the new one.
		if (bnt_goodshop_temp != null && !bnt_goodshop_temp.equals(button)) {
			bnt_goodshop_temp.setBackgroundResource(R.drawable.btn_goodshop_bg_zone);
			bnt_goodshop_temp.setTextColor(getResources().getColor(R.color.bnt_goodshoppush_press_bg));
		}
		bnt_goodshop_temp = button;
	}

	/** 城市选择区选中不选中的切换 */
	private void changeZoneImage(boolean isRequest) {
		idle_rl_selector_zone.measure(0, 0);
		// State 0 means the panel is open, so it slides up by its own height and closes. State 1
		// slides it down from one height above and opens it. The state flips after each call.
		switch (changeSate) {
		case 0:
			ColseTranslateCityZone(isRequest, idle_ll_selector_zone, 0f, 0f, 0f, -1f);
			changeSate = 1;
			break;
		case 1:
			TranslateCityZone(idle_ll_selector_zone, 0f, 0f, -1f, 0f);
			changeSate = 0;
			break;
		default:
			break;
		}
	}

	/** 关闭城市显示 */
	private void ColseTranslateCityZone(final boolean isRequest, View view, float x1, float x2, float y1, float y2) {
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, x1,
				Animation.RELATIVE_TO_SELF, x2, Animation.RELATIVE_TO_SELF, y1, Animation.RELATIVE_TO_SELF, y2);
		// A 500ms slide, while the onAnimationStart callback fades the panel background out over
		// 600ms.
		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(false);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
				alphaAnimation.setDuration(600);
				alphaAnimation.setFillAfter(false);
				idle_rl_selector_zone.startAnimation(alphaAnimation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// Runs after the slide. Since fillAfter is false the panel would snap back, so it is
			// made invisible here. A request asked for by a district tap is sent only now, after
			// onClick has already updated district and page.
			@Override
			public void onAnimationEnd(Animation animation) {
				idle_rl_selector_zone.setVisibility(View.INVISIBLE); // 隐藏城市区域
				if (isRequest) {
					requestListData(false);
				}
			}
		});
		view.startAnimation(translateAnimation); // 给组件播放动画效果
	}

	/** 出来城市区域 */
	private void TranslateCityZone(View view, float x1, float x2, float y1, float y2) {
		// Slides the panel into place from one own height above over 600ms and fades the
		// background in alongside. Visibility is set just after both animations start.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, x1,
				Animation.RELATIVE_TO_SELF, x2, Animation.RELATIVE_TO_SELF, y1, Animation.RELATIVE_TO_SELF, y2);
		translateAnimation.setDuration(600); // 设置动画时间
		translateAnimation.setFillAfter(false); // 设置true表示动画结束后保持在结束的那一帧
		view.startAnimation(translateAnimation); // 给组件播放动画效果
		// 淡入显示被隐藏的区域
		AlphaAnimation animation = new AlphaAnimation(0f, 1.f);
		// 动画时间
		animation.setDuration(600);
		// 设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
		animation.setFillAfter(false);
		idle_rl_selector_zone.startAnimation(animation);
		// 显示被隐藏的区域
		idle_rl_selector_zone.setVisibility(View.VISIBLE);
	}

	/** 给组件加载数据 */
	private void setCenterData() {
		// Takes data.main from the latest list response.
		array = ItemlistData.optJSONObject("data").optJSONArray("main");
		// Page 1 always gets a fresh adapter, even for an empty array, so old rows are dropped. An
		// empty or missing array also shows the empty-state view.
		if (page == 1) {
			if (array != null && array.length() > 0) {
				idleOnSaleItemAdapter = new IdleOnSaleItemAdapter(this, array);
				mListView.setAdapter(idleOnSaleItemAdapter);
				// 取消空页面
				rl_no_anything_show.setVisibility(View.GONE);
			}else{
				idleOnSaleItemAdapter = new IdleOnSaleItemAdapter(this, array);
				mListView.setAdapter(idleOnSaleItemAdapter);
				// 显示空页面
				rl_no_anything_show.setVisibility(View.VISIBLE);
			}
		} else {
			// Later pages create no new adapter; the existing one is only told to refresh.
			idleOnSaleItemAdapter.notifyDataSetChanged();
		}
	}

	PullToImageZoomListView.OnRefreshLoadListener listener = new PullToImageZoomListView.OnRefreshLoadListener() {

		@Override
		public void onLoadingMore() {
			// page is raised before the request, and onErrorResult lowers it again if the request
			// fails.
			page++;
			requestListData(false);
		}

		@Override
		public void onHeaderRefresh() {
			// A pull-down refresh goes back to page 1, which rebuilds the adapter in
			// setCenterData.
			page = 1;
			requestListData(false);
		}
	};

	@Override
	public void onSucceed(EBusinessType business, boolean islocal, JSONObject responseJson, Object session) {
		super.onSucceed(business, islocal, responseJson, session);
		// session is the tag passed to startBusiness, and a null body is ignored for either tag.
		if (TextUtils.equals("getAreaitem", (CharSequence) session) && responseJson != null) {
			CityZone = responseJson;
			getPriceOrCityZone();
		}
		if (TextUtils.equals("indexItem", (CharSequence) session) && responseJson != null) {
			ItemlistData = responseJson;
			setCenterData();
			reSetListView();
		}
		// Ends any pull or load indicator after every success, whichever request it was.
		mListView.CloseRefreshOrLoading();
	}

	@Override
	public void onErrorResult(EBusinessType business, String errorCode, String errorInfo, Object session) {
		super.onErrorResult(business, errorCode, errorInfo, session);
		// 加载更多失败时页码退回，下次仍请求这一页
		if (TextUtils.equals("indexItem", (CharSequence) session) && page > 1) {
			page--;
		}
		// Every failed request shows the server's error text as a toast.
		DialogUtils.showToast(this, errorInfo);
		reSetListView();
		mListView.CloseRefreshOrLoading();
	}

	private void reSetListView() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.rl_layout_back||v.getId() == R.id.rl_top_layout_back) {
			PageManage.goBack();
		}
		// The title-right area toggles the panel open or closed.
		if (v.getId() == R.id.idle_layout_title_right) {
			changeZoneImage(false); // 城市选中
		}
		if (v.getId() == R.id.idle_rl_selector_zone) {
			// Forcing state 0 makes a tap on the panel background always close it, whatever state
			// it was in.
			changeSate = 0;
			changeZoneImage(false); // 城市不选中
		}
		if (buttonIdArr != null) {
			for (int i = 0; i < buttonIdArr.size(); i++) {
				if (buttonIdArr.get(i) == v.getId()) {
					// Closing with true defers the list request to the end of the animation, by
					// which time the following lines have set district and page.
					changeZoneImage(true); // 城市不选中
					// Index i in buttonIdArr is the same index in cityZone, because getButton
					// added them together.
					district = cityZone.optJSONObject(i).optString("tid");
					page = 1;
					changeButton(ButtonMap.get(v.getId()));
					// Both title labels show the chosen district name.
					tv_title_right.setText(cityZone.optJSONObject(i).optString("tname"));
					tv_top_title_right.setText(cityZone.optJSONObject(i).optString("tname"));
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (array != null && array.length() > 0) {
			// position-1 skips the list header at position 0. For position 0, optJSONObject(-1)
			// returns null and the tap is ignored.
			JSONObject jsonObject = array.optJSONObject(position-1);
			if (jsonObject != null) {
				String itemid = jsonObject.optString("itemId");
				// The id is stored both in the shared business state and in the detail page's data
				// before that page opens, and this page keeps its state.
				LocalBusiness.getInstance().itemIdInView = itemid;
				DataManage.LookupPageData(PageDataKey.specialItemDetail).put("itemId", itemid);
				PageManage.toPageKeepOldPageState(PageDataKey.specialItemDetail);
			}
		}
	}
}
