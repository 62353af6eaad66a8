/*
 * Shows the detail page for one discounted salon item and lets the user pick its options and place
 * an order. getCenterView binds the views, resolves the item id, and sends the item info request.
 * The "infoItem" reply flows through setData and setMainData into the item, salon, comment, price
 * and added-service sections. For items with options, the list adapter and the hideButton and
 * setStylePrice methods share the selection arrays and the priceList data to resolve one
 * salonNormsId and its price. Buying checks canBuy, the option choice and login, then sends a risk
 * request and the order request, whose "submitOrderOrder" reply opens payment or an error dialog.
 */
package com.app.choumei.hairstyle.view.home.item;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.DataManage;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;
import cn.com.anaf.util.LogUtil;
import cn.fraudmetrix.android.FMAgent;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.bean.ImageBean;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.CallUpUtils;
import com.app.choumei.hairstyle.util.CommonDialog;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.Installation;
import com.app.choumei.hairstyle.util.MyUtils;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.home.item.adapter.SpecialItemStyleListAdapter;
import com.app.choumei.hairstyle.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特惠商品界面
 */
public class SpecialItemDetailActivity extends BaseActivity {
	
	private ImageView iv_title_back;
	private Button btn_title_right;
	
	private ImageView iv_item_detail_img;
	private TextView tv_item_detail_name;
	private TextView tv_item_detail_choumei_price;
	private TextView tv_item_detail_ori_price;
	private TextView tv_item_detail_sale_total;
	private RelativeLayout layout_item_detail_style;
	private TextView tv_item_detail_style;
	private TextView tv_item_detail_summary;
	private RelativeLayout layout_item_detail_style_go;
	
	private CircleImageView civ_item_detail_shop_img;
	private Button btn_item_detail_shop_in;
	private TextView tv_item_detail_shop_name;
	private TextView tv_item_detail_shop_comment_num;
	private TextView tv_item_detail_shop_satisfaction;
	private TextView tv_item_detail_shop_addr;
	private RelativeLayout layout_item_detail_shop_distance;
	private TextView tv_item_detail_shop_distance;
	
	private LinearLayout layout_item_detail_comment_parent;
	private TextView tv_item_detail_comment_num;
	private LinearLayout layout_item_detail_comment_num;
	private Button btn_item_detail_comment_perfect;
	private Button btn_item_detail_comment_good;
	private Button btn_item_detail_comment_bad;
	private LinearLayout layout_item_detail_comment;
	private Button btn_item_detail_buy_immediately;
	
	
	private ImageView iv_item_detail_specail;
	private ImageView iv_item_detail_sale_none;
	private LinearLayout layout_item_detail_specail_info;
	private ImageView iv_item_detail_special_info;
	private LinearLayout layout_item_detail_special_rule1;
	private LinearLayout layout_item_detail_special_rule_2;
	private LinearLayout layout_item_detail_special_rule2;
	private TextView tv_item_detail_special_rule1;
	private TextView tv_item_detail_special_rule2;
	private TextView tv_item_detail_special_rule3;
	private LinearLayout layout_item_detail_special_rule4;
	private TextView tv_item_detail_special_rule4;
	private LinearLayout layout_item_detail_time_special;
	private ImageView iv_item_detail_time_special;
	private TextView tv_item_detail_time_special;
	
	private RelativeLayout layout_item_detail_choose_style;
	private Button btn_item_style_ok;
	private ListView list_item_style;
	private ImageView iv_item_style_img;
	private ImageView iv_item_style_close;
	private TextView tv_item_style_price;
	private TextView tv_item_style_price_ori;
	private TextView tv_item_style_hint;
	
	private LinearLayout layout_item_detail_special_time;
	private TextView tv_item_detail_special_time;
	private TextView tv_item_detail_minprice_hint;
	private ImageView iv_item_detail_group_icon;
	private LinearLayout layout_special_item_detail_countdown;
	
	private LinearLayout layout_item_detail_increase;
	private LinearLayout layout_item_detail_increase_item;
	private RelativeLayout layout_item_detail_increase_call;
	private RelativeLayout layout_item_detail_first_call;
	private TextView tv_item_detail_first_call;
	
	/**
	 * Item id sent in the info request and in orders. toComment needs it to parse as an int. It
	 * stays empty only if every source read in initData is empty.
	 */
	private String itemId = "";
	/**
	 * Salon id taken from the info reply and used for the shop page and both order requests; it is
	 * empty until that reply arrives.
	 */
	private String shopId = "";
	/**
	 * Salon coordinates and address kept as plain strings and spliced unchanged into the
	 * navigation URIs that toMap builds.
	 */
	private String salonAddrlati = "";
	private String salonAddrlong = "";
	private String salonAddr = "";
	/**
	 * Gate for both buy buttons. setIsDownItem sets it from "isdown", and it is forced false when
	 * the sale has ended. setCanBuy keeps the button backgrounds in step with it.
	 */
	private boolean canBuy = true;
	/**
	 * Whether the item has options to pick, read from "hasRule". setMainData picks setRule or
	 * setNoRule by it. The buy button uses it to decide between opening the option panel and
	 * ordering at once.
	 */
	private int hasRule = ITEM_HAS_NOT_RULE;
	private final static int ITEM_HAS_RULE = 1;
	private final static int ITEM_HAS_NOT_RULE = 0;
	/**
	 * Value of "dayInnage" that marks the sale as over.
	 */
	private static final int SALE_END = 0;
	/**
	 * Address of the customer service page, handed on by toService.
	 */
	private String serviceUrl = "";
	/**
	 * salonNormsId of the fully chosen option set. It stays empty until setStylePrice finds a
	 * priceList entry for the chosen ids, and every setStylePrice call resets it first. Ordering
	 * an item with options requires it to be non-empty.
	 */
	private String selectId = "";
	private SpecialItemStyleListAdapter styleAdapter;
	/**
	 * Maps a comma-joined key of format ids, one per category in priceCate order, to that
	 * combination's salonNormsId and prices. priceKeyList holds the same keys already split at the
	 * commas.
	 */
	private JSONObject priceListData;
	private ArrayList<String[]> priceKeyList;
	/**
	 * Option categories from "priceCate". Each entry has a "formatsName" and a "detail" array of
	 * options carrying "salonItemFormatId".
	 */
	private JSONArray pricecateData;
	/**
	 * Price texts for the price views. They hold either one value or a "min~max" range from
	 * setPrice(JSONObject), or the exact prices of the chosen combination from setStylePrice.
	 */
	private String selectedPrice = "";
	private String selectedOriPrice = "";
	/**
	 * Category names joined with commas, shown before any option is picked. setRule builds it with
	 * +=, so it must be cleared before the page reloads or the names would repeat.
	 */
	private String noSelectStyleName = "";
	/**
	 * True when the item has a group price. setGroupInfo sets it before setPrice(JSONObject) runs;
	 * that method then reads the group price fields, and setPrice() uses groupName as the option
	 * panel price prefix.
	 */
	private boolean isGroup = false;
	private String groupName = "";
	private int stylistTeamPhotoWidth = 0;
	/**
	 * Photos of the shown comment, in reply order, handed to the big image page. It is null until
	 * a comment with photos arrives.
	 */
	private ArrayList<ImageBean> commentPhotoList;
	/**
	 * Days left in the sale from "dayInnage"; SALE_END means the sale has ended.
	 */
	private int dayInnage = 0;
	@Override
	protected View getTopView() {
		// Inflates the title bar; initTop wires its back and home buttons to onClick.
		View view = getLayoutInflater().inflate(R.layout.view_title_itemdetail, null);
		initTop(view);
		return view;
	}

	@Override
	protected View getCenterView() {
		// The order matters. init binds the views that the reply handlers write to, and initData
		// sets itemId before request sends it.
		View view = getLayoutInflater().inflate(R.layout.activity_special_item_detail, null);
		init(view);
		initData();
		request();
		return view;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Nothing happens while canBuy is false. Without options, a logged-out user goes to login
		// and a logged-in user orders at once. With options but no resolved selectId yet, the
		// option panel and its confirm button open instead.
		case R.id.btn_item_detail_buy_immediately:
			UmengCountUtils.onEvent(SpecialItemDetailActivity.this, "5-3_XM-2-1");
			if(canBuy){
				if(hasRule == ITEM_HAS_NOT_RULE) {
					if(!LocalBusiness.getInstance().isLogin(SpecialItemDetailActivity.this)){
						PageManage.toPageKeepOldPageState(PageDataKey.login);
					}else{
						requestSubmitOrder();
					}
				}else{
					if(TextUtils.isEmpty(selectId)){
						layout_item_detail_choose_style.setVisibility(View.VISIBLE);
						btn_item_style_ok.setVisibility(View.VISIBLE);
					}else{
						if(!LocalBusiness.getInstance().isLogin(SpecialItemDetailActivity.this)){
							PageManage.toPageKeepOldPageState(PageDataKey.login);
						}else{
							requestSubmitOrder();
						}
					}
				}
			}
			break;
		case R.id.layout_item_detail_style:
			layout_item_detail_choose_style.setVisibility(View.VISIBLE);
			btn_item_style_ok.setVisibility(View.VISIBLE);
			break;
		case R.id.layout_item_detail_style_go:
			toService();
			break;
		case R.id.layout_item_detail_increase_call:
			CallUpUtils.callUpBySystem(SpecialItemDetailActivity.this, getString(R.string.service_num));
			break;
		case R.id.btn_item_detail_shop_in:
			toShop();
			break;
		// The address text and the distance row both open navigation to the salon.
		case R.id.tv_item_detail_shop_addr:
		case R.id.layout_item_detail_shop_distance:
			toMap();
			break;
		// Each comment button passes a type to toComment: 0 for all, 1 for very satisfied, 2 for
		// satisfied, 3 for dissatisfied. These match the counts written by setSatisfactionData.
		case R.id.layout_item_detail_comment_num:
			toComment(0);
			break;
		case R.id.btn_item_detail_comment_perfect:
			toComment(1);
			break;
		case R.id.btn_item_detail_comment_good:
			toComment(2);
			break;
		case R.id.btn_item_detail_comment_bad:
			toComment(3);
			break;
		// A click on the panel's own backdrop closes it, the same as the close icon.
		case R.id.layout_item_detail_choose_style:
			layout_item_detail_choose_style.setVisibility(View.GONE);
			break;
		// Confirm in the option panel checks login before the option choice, unlike the buy
		// button. It shows a hint while selectId is still empty.
		case R.id.btn_item_style_ok:
			if(canBuy){
				if(!LocalBusiness.getInstance().isLogin(SpecialItemDetailActivity.this)){
					PageManage.toPageKeepOldPageState(PageDataKey.login);
				}else{
					if(TextUtils.isEmpty(selectId)){
						DialogUtils.showToast(SpecialItemDetailActivity.this, R.string.item_choose_style);
					}else{
						requestSubmitOrder();
					}
				}
			}
			break;
		case R.id.iv_item_style_close:
			layout_item_detail_choose_style.setVisibility(View.GONE);
			break;
		case R.id.btn_title_right:
			/*返回首页*/
			UmengCountUtils.onEvent(SpecialItemDetailActivity.this, "5-3_XM-2-7");
			PageManage.goBack2PageDataKey(PageDataKey.myHome);
			break;
		case R.id.layout_item_detail_first_call:
			callFirst();
			break;
		case R.id.iv_title_back:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}
	/**
	 * 第一预约电话的一排文字，点击时会弹出系统电话的界面
	 */
	private void callFirst() {
		// Reads the number back from the text that setSalonData filled from "tel". The row is
		// already hidden for an empty number, and this check also stops an empty call.
		String firstCallNumber = tv_item_detail_first_call.getText().toString();
		if(!TextUtils.isEmpty(firstCallNumber)){
			CallUpUtils.callUpBySystem(SpecialItemDetailActivity.this, tv_item_detail_first_call.getText().toString());
		}
	}
	/**
	 * 客服
	 */
	private void toService() {
		UmengCountUtils.onEvent(SpecialItemDetailActivity.this, "5-3_XM-2-8");
		// Passes serviceUrl from the item reply under the "serviceUrl" key; it is empty if the
		// reply had none.
		Intent intent = new Intent();
    	Bundle bundle = new Bundle();
    	bundle.putString("serviceUrl", serviceUrl);
    	intent.putExtras(bundle);
		PageManage.toPageKeepOldPageState(PageDataKey.itemService,intent);
	}
	/**
	 * 项目进入店铺
	 * @type<br>
	 */
	private void toShop(){
		/*添加数据统计*/
		UmengCountUtils.onEvent(SpecialItemDetailActivity.this, "5-3_XM-2-5");
		// Stores shopId both in the shared LocalBusiness field and in fresh page data for the shop
		// page before navigating, so the shop page can find it either way.
		LocalBusiness.shopIdInView = shopId;
		MyBean salon = DataManage.advanceCreatAndPushData(PageDataKey.shop);
		salon.put("shopId", shopId);
		PageManage.toPageAllowRepeat(PageDataKey.shop);
	}
	/**
	 * 点击进入地图,自己所在的坐标点到店铺所在的位置点<br>
	 */
	private void toMap(){
		/*添加数据统计*/
		UmengCountUtils.onEvent(SpecialItemDetailActivity.this, "5-3_XM-2-9");
		// If parsing the intent URI throws, intent remains the empty Intent created here. When the
		// map app package is installed, it gets a driving route from the user's location to
		// "lat,long|address". Otherwise a browser intent opens the web version of the same route.
		Intent intent = new Intent();  
		try {
			intent = Intent.getIntent("intent://map/direction?name=我的位置&destination=latlng:"+salonAddrlati+","+salonAddrlong+"|"+salonAddr+
					"&mode=driving&region=深圳&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
        if(Installation.isInstallByread("com.baidu.BaiduMap")){
        	startActivity(intent);
        } else{
        	Intent webIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://api.map.baidu.com/direction?origin=我的位置&destination=latlng:"
        			+ salonAddrlati+","+ salonAddrlong+ "|"+ salonAddr + "&mode=navigation&region=深圳&output=html&src=com.app.choumei.hairstyle"));
        	startActivity(webIntent);  
        }
	}
	/**
	 * 店铺评价
	 * @type<br>
	 */
	private void toComment(int commentType){
		/*添加数据统计*/
		switch (commentType) {
		case 0:
			UmengCountUtils.onEvent(SpecialItemDetailActivity.this, "5-3_XM-2-6");
			break;
		case 1:
			UmengCountUtils.onEvent(SpecialItemDetailActivity.this, "5-3_XM-2-6");
			break;
		case 2:
			UmengCountUtils.onEvent(SpecialItemDetailActivity.this, "5-3_XM-2-6");
			break;
		case 3:
			UmengCountUtils.onEvent(SpecialItemDetailActivity.this, "5-3_XM-2-6");
			break;
		default:
			break;
		}
		// Nothing opens while itemId is empty. Otherwise itemId must be a decimal integer, because
		// parseInt throws on anything else. type is fixed at 2, and satisfyType carries the filter
		// chosen in onClick.
		if(!TextUtils.isEmpty(itemId)){
			Intent intent = new Intent();
	    	Bundle bundle = new Bundle();
	    	bundle.putInt("id", Integer.parseInt(itemId));
	    	bundle.putInt("type", 2);
	    	bundle.putInt("satisfyType", commentType);
	    	intent.putExtras(bundle);
			PageManage.toPageKeepOldPageState(PageDataKey.allappraise, intent);
		}
	}
	/**
	 * Builds a separate request to the ANTI host carrying phone, option, item, user and salon ids
	 * plus a token from FMAgent.onEvent(), with the loading display off. It is started with no
	 * request key, so onSucceed and onErrorResult tell its reply apart by the submit flag and only
	 * log it.
	 */
	private void requestAntiSubmitOrder() {
		// 请求策略
		RequestEntity re = new RequestEntity(EBusinessType.submit, this);
		re.setHost(UrlConst.ANTI);
		re.setUrlCut("v1/anti/order/instant/");
		MyBean mb = re.getRequestParam();
		mb.put("mobilePhone",UserPreference.getMobilePhone(this));
		mb.put("salonNormsId",  selectId);
		mb.put("itemId",  itemId);
		
		mb.put("userId", LocalBusiness.getInstance().getUserId(this));
		mb.put("salonId", shopId);
		mb.put("token", FMAgent.onEvent());
		mb.put("_@isShowLoading", false);
		// 启动业务
		PortBusiness.getInstance().startBusiness(re, null);
	}
	private void requestSubmitOrder() {
		// The risk request goes first and is not awaited, so the order request is sent whatever it
		// returns. The order reply comes back under key "submitOrderOrder". selectId is empty for
		// items without options.
		requestAntiSubmitOrder();
		// 请求策略
		RequestEntity re = new RequestEntity(EBusinessType.Index, this);
		re.setHost(UrlConst.ORDER);
		// 请求参数
		JSONObject json = new JSONObject();
		try {
			json.put("userId", LocalBusiness.getInstance().getUserId(this));
			json.put("salonId", shopId);
			json.put("itemId", itemId);
			json.put("salonNormsId", selectId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		re.setRequest("submitOrder", "Order", json);
		// 启动业务
		PortBusiness.getInstance().startBusiness(re, "submitOrderOrder");
	}
	/**
	 * 初始化头布局
	 * @type<br>
	 */
	private void initTop(View view){
		// Both title buttons send their clicks to this activity's onClick.
		iv_title_back = (ImageView) view.findViewById(R.id.iv_title_back);
		iv_title_back.setOnClickListener(this);
		
		btn_title_right = (Button) view.findViewById(R.id.btn_title_right);
		btn_title_right.setOnClickListener(this);
	}
	/**
	 * 初始化中间布局
	 * @type<br>
	 */
	private void init(View view){
		// Binds every view used later and sets this activity as the click listener for the
		// clickable ones. The reply handlers assume all these fields are set before any reply
		// arrives.
		layout_special_item_detail_countdown = (LinearLayout) view.findViewById(R.id.layout_special_item_detail_countdown);
		iv_item_detail_img = (ImageView) view.findViewById(R.id.iv_item_detail_img);
		tv_item_detail_name = (TextView) view.findViewById(R.id.tv_item_detail_name);
		tv_item_detail_choumei_price = (TextView) view.findViewById(R.id.tv_item_detail_choumei_price);
		tv_item_detail_ori_price = (TextView) view.findViewById(R.id.tv_item_detail_ori_price);
		tv_item_detail_sale_total = (TextView) view.findViewById(R.id.tv_item_detail_sale_total);
		layout_item_detail_style = (RelativeLayout) view.findViewById(R.id.layout_item_detail_style);
		layout_item_detail_style.setOnClickListener(this);
		tv_item_detail_style = (TextView) view.findViewById(R.id.tv_item_detail_style);
		tv_item_detail_summary = (TextView) view.findViewById(R.id.tv_item_detail_summary);
		layout_item_detail_style_go = (RelativeLayout) view.findViewById(R.id.layout_item_detail_style_go);
		layout_item_detail_style_go.setOnClickListener(this);
		
		civ_item_detail_shop_img = (CircleImageView) view.findViewById(R.id.civ_item_detail_shop_img);
		
		btn_item_detail_shop_in = (Button) view.findViewById(R.id.btn_item_detail_shop_in);
		btn_item_detail_shop_in.setOnClickListener(this);
		
		tv_item_detail_shop_name = (TextView) view.findViewById(R.id.tv_item_detail_shop_name);
		tv_item_detail_shop_comment_num = (TextView) view.findViewById(R.id.tv_item_detail_shop_comment_num);
		tv_item_detail_shop_satisfaction = (TextView) view.findViewById(R.id.tv_item_detail_shop_satisfaction);
		
		tv_item_detail_shop_addr = (TextView) view.findViewById(R.id.tv_item_detail_shop_addr);
		tv_item_detail_shop_addr.setOnClickListener(this);
		layout_item_detail_shop_distance = (RelativeLayout) view.findViewById(R.id.layout_item_detail_shop_distance);
		layout_item_detail_shop_distance.setOnClickListener(this);
		tv_item_detail_shop_distance = (TextView) view.findViewById(R.id.tv_item_detail_shop_distance);
		
		layout_item_detail_comment_parent = (LinearLayout) view.findViewById(R.id.layout_item_detail_comment_parent);
		tv_item_detail_comment_num = (TextView) view.findViewById(R.id.tv_item_detail_comment_num);
		layout_item_detail_comment_num = (LinearLayout) view.findViewById(R.id.layout_item_detail_comment_num);
		layout_item_detail_comment_num.setOnClickListener(this);
		btn_item_detail_comment_perfect = (Button) view.findViewById(R.id.btn_item_detail_comment_perfect);
		btn_item_detail_comment_perfect.setOnClickListener(this);
		btn_item_detail_comment_good = (Button) view.findViewById(R.id.btn_item_detail_comment_good);
		btn_item_detail_comment_good.setOnClickListener(this);
		btn_item_detail_comment_bad = (Button) view.findViewById(R.id.btn_item_detail_comment_bad);
		btn_item_detail_comment_bad.setOnClickListener(this);
		layout_item_detail_comment = (LinearLayout) view.findViewById(R.id.layout_item_detail_comment);
		
		btn_item_detail_buy_immediately = (Button) view.findViewById(R.id.btn_item_detail_buy_immediately);
		btn_item_detail_buy_immediately.setOnClickListener(this);
		
		
		iv_item_detail_specail = (ImageView) view.findViewById(R.id.iv_item_detail_specail);
		iv_item_detail_sale_none = (ImageView) view.findViewById(R.id.iv_item_detail_sale_none);
		layout_item_detail_specail_info = (LinearLayout) view.findViewById(R.id.layout_item_detail_specail_info);
		iv_item_detail_special_info = (ImageView) view.findViewById(R.id.iv_item_detail_special_info);
		
		layout_item_detail_special_rule1 = (LinearLayout) view.findViewById(R.id.layout_item_detail_special_rule1);
		layout_item_detail_special_rule_2 = (LinearLayout) view.findViewById(R.id.layout_item_detail_special_rule_2);
		layout_item_detail_special_rule2 = (LinearLayout) view.findViewById(R.id.layout_item_detail_special_rule2);
		tv_item_detail_special_rule1 = (TextView) view.findViewById(R.id.tv_item_detail_special_rule1);
		tv_item_detail_special_rule2 = (TextView) view.findViewById(R.id.tv_item_detail_special_rule2);
		tv_item_detail_special_rule3 = (TextView) view.findViewById(R.id.tv_item_detail_special_rule3);
		layout_item_detail_special_rule4 = (LinearLayout) view.findViewById(R.id.layout_item_detail_special_rule4);
		tv_item_detail_special_rule4 = (TextView) view.findViewById(R.id.tv_item_detail_special_rule4);
		layout_item_detail_time_special = (LinearLayout) view.findViewById(R.id.layout_item_detail_time_special);
		iv_item_detail_time_special = (ImageView) view.findViewById(R.id.iv_item_detail_time_special);
		tv_item_detail_time_special = (TextView) view.findViewById(R.id.tv_item_detail_time_special);
		
		layout_item_detail_choose_style = (RelativeLayout) view.findViewById(R.id.layout_item_detail_choose_style);
		layout_item_detail_choose_style.setOnClickListener(this);
		btn_item_style_ok = (Button) view.findViewById(R.id.btn_item_style_ok);
		btn_item_style_ok.setOnClickListener(this);
		list_item_style = (ListView) view.findViewById(R.id.list_item_style);
		iv_item_style_img = (ImageView) view.findViewById(R.id.iv_item_style_img);
		iv_item_style_close = (ImageView) view.findViewById(R.id.iv_item_style_close);
		iv_item_style_close.setOnClickListener(this);
		tv_item_style_price = (TextView) view.findViewById(R.id.tv_item_style_price);
		tv_item_style_price_ori = (TextView) view.findViewById(R.id.tv_item_style_price_ori);
		tv_item_style_hint = (TextView) view.findViewById(R.id.tv_item_style_hint);
		
		layout_item_detail_special_time = (LinearLayout) view.findViewById(R.id.layout_item_detail_special_time);
		tv_item_detail_special_time = (TextView) view.findViewById(R.id.tv_item_detail_special_time);
		tv_item_detail_minprice_hint = (TextView) view.findViewById(R.id.tv_item_detail_minprice_hint);
		
		iv_item_detail_group_icon = (ImageView) view.findViewById(R.id.iv_item_detail_group_icon);
		
		layout_item_detail_increase = (LinearLayout) view.findViewById(R.id.layout_item_detail_increase);
		layout_item_detail_increase_item = (LinearLayout) view.findViewById(R.id.layout_item_detail_increase_item);
		layout_item_detail_increase_call = (RelativeLayout) view.findViewById(R.id.layout_item_detail_increase_call);
		layout_item_detail_increase_call.setOnClickListener(this);
		layout_item_detail_first_call = (RelativeLayout) view.findViewById(R.id.layout_item_detail_first_call);
		layout_item_detail_first_call.setOnClickListener(this);
		tv_item_detail_first_call = (TextView) view.findViewById(R.id.tv_item_detail_first_call);
		
		// Each call adds one more title view to the countdown container.
		View tvSpecialItemHint = getLayoutInflater().inflate(R.layout.view_special_time_title, null);
		layout_special_item_detail_countdown.addView(tvSpecialItemHint);
		
	}
	/**
	 * 初始化数据
	 * @type<br>
	 */
	private void initData(){
		// Sources are tried in order: a non-empty "itemId" extra, then the page data's "itemId",
		// then the shared LocalBusiness.itemIdInView. For example, a launch with no extras and
		// empty page data falls back to the shared value.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null && !TextUtils.isEmpty(bundle.getString("itemId"))){
			itemId = bundle.getString("itemId");
		}else{
			itemId = selfData.getString("itemId");
    		if(TextUtils.isEmpty(itemId)){
    			itemId = LocalBusiness.itemIdInView;
    		}
		}
	}
	/**
	 * 发送项目信息请求<br>
	 * @type<br>
	 */
	private void request(){
		// 请求策略
		RequestEntity re = new RequestEntity(EBusinessType.Index, this);
		// Sends the item id, the user's location from LocalBusiness and, only when logged in, the
		// user id. The reply returns under key "infoItem" and reaches setData. errorDialogClick
		// calls this again to reload the page.
		re.setHost(UrlConst.SHOP);
		// 请求参数
		JSONObject json = new JSONObject();
		try {
			json.put("itemId", itemId);
			json.put("addrLati", LocalBusiness.getInstance().latitude);
			json.put("addrLong", LocalBusiness.getInstance().longitude);
			if(LocalBusiness.getInstance().isLogin(this)){
				json.put("userId", LocalBusiness.getInstance().getUserId(this));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		re.setRequest("info", "Item", json);
		// 启动业务
		PortBusiness.getInstance().startBusiness(re, "infoItem");
	}
	/**
	 * 接收返回数据<br>
	 * @type<br>
	 */
	private void setData(JSONObject dataJson){
		// Only data.main is used. A reply missing either object leaves the page unchanged.
		JSONObject data = dataJson.optJSONObject("data");
		if(data != null){
			JSONObject main = data.optJSONObject("main");
			if(main != null){
				setMainData(main);
			}
		}
	}
	/**
	 * 详情页面分成三块数据，项目，店铺，评价，逐块处理<br>
	 * @type<br>
	 */
	private void setMainData(JSONObject main){
		// setItemData must run first, because it sets hasRule and isGroup. hasRule decides the
		// option branch below, and isGroup decides which price fields setPrice(JSONObject) reads.
		JSONObject item = main.optJSONObject("item");
		setItemData(item);
		JSONObject salon = main.optJSONObject("salon");
		setSalonData(salon);

        /**
         * 评价start
         */
        int setAppraisa = item.optInt("setAppraisa");
        // A "setAppraisa" of 1 removes the whole comment section. Any other value, including a
        // missing one read as 0, shows it and fills it from "appraisal".
        if(1 == setAppraisa){
            layout_item_detail_comment_parent.setVisibility(View.GONE);
        }else{
            layout_item_detail_comment_parent.setVisibility(View.VISIBLE);
            JSONObject comment = main.optJSONObject("appraisal");
            setCommentData(comment);
        }
        /**
         * 评价end
         */

		/**
		 * 规格start
		 */
		setPrice(item);
		setOriPrice(item);
		if(hasRule == ITEM_HAS_RULE) {
			setRule(main);
		}else{
			setNoRule();
		}
		/**
		 * 规格end
		 */

		/*以下为可选服务的显示数据*/
    	JSONArray addedService = main.optJSONArray("addedService");
    	// The added-service section is shown only when the array has at least one entry.
    	if(addedService != null && addedService.length() > 0){
    		layout_item_detail_increase.setVisibility(View.VISIBLE);
    		setAddedServiceData(addedService);
    	} else {
    		layout_item_detail_increase.setVisibility(View.GONE);
    	}
	}
	/**
	 * 项目数据<br>
	 * @type<br>
	 */
	private void setItemData(JSONObject item){
		if(item != null){
			// The same logo fills both the header image and the option panel image.
			ImageLoderUtils.dispalyImage(item.optString("logo"), iv_item_detail_img);
			ImageLoderUtils.dispalyImage(item.optString("logo"), iv_item_style_img);
			tv_item_detail_name.setText(item.optString("itemName"));
			String stockNum = item.optString("stockNum");
			tv_item_detail_sale_total.setText(stockNum);
			tv_item_detail_summary.setText(item.optString("desc"));
			// The order matters. setIsDownItem sets canBuy first and setIsSpecialItem shows the
			// special badge. Then setGroupInfo and the sale-end check below may hide that badge
			// again or force canBuy to false.
			setIsDownItem(item);
			setIsSpecialItem(item);
			setExpTime(item);
			serviceUrl = item.optString("serviceUrl");
			
			// optInt returns 0 when "hasRule" is missing, and 0 is ITEM_HAS_NOT_RULE.
			hasRule = item.optInt("hasRule");
			// The counts for the comment filter buttons come from the item object itself, not from
			// the salon.
			setSatisfactionData(item);
			setGroupInfo(item);
			
			// A missing "dayInnage" also reads as 0, so it marks the sale as ended.
			dayInnage = item.optInt("dayInnage");
			/**
			 * 剩余天数为0时视为已结束，不可购买
			 */
			if(dayInnage == SALE_END){
				setSaleEnd();
				setCanBuy(false);
			}
		}
	}
	/**
	 * 项目是否下架<br>
	 * @param item
	 * @type<br>
	 */
	private void setIsDownItem(JSONObject item){
		// Only an "isdown" of 1 disables buying. Any other value, including a missing one, enables
		// it.
		int isDown = item.optInt("isdown");
		if(isDown == 1){/*已下架*/
			setCanBuy(false);
		}else{/*未下架*/
			setCanBuy(true);
		}
	}
	/**
	 * 是否是特惠项目
	 * @param item
	 * @type<br>
	 */
	private void setIsSpecialItem(JSONObject item){
    	// For itemType 2, the original prices are hidden but keep their space (INVISIBLE) and the
    	// badge and rule block show. The "useLimit" row appears only when that text is non-empty.
    	// For any other type, the original prices show and the special block is removed.
    	int itemType = item.optInt("itemType");
    	/**
    	 * 项目类型 2：特惠项目
    	 */
    	if(itemType == 2){
			tv_item_detail_ori_price.setVisibility(View.INVISIBLE);
			tv_item_style_price_ori.setVisibility(View.INVISIBLE);
    		iv_item_detail_specail.setVisibility(View.VISIBLE);
    		layout_item_detail_specail_info.setVisibility(View.VISIBLE);
    		JSONArray saleRule = item.optJSONArray("saleRule");
    		showRuleView(saleRule);
    		setRuleData(saleRule);
    		String userLimit = item.optString("useLimit");
    		if(TextUtils.isEmpty(userLimit)){
    			layout_item_detail_time_special.setVisibility(View.GONE);
        		iv_item_detail_time_special.setVisibility(View.GONE);
    		}else{
    			layout_item_detail_time_special.setVisibility(View.VISIBLE);
        		iv_item_detail_time_special.setVisibility(View.VISIBLE);
        		tv_item_detail_time_special.setText(userLimit);
    		}
    	}else{
			tv_item_detail_ori_price.setVisibility(View.VISIBLE);
			tv_item_style_price_ori.setVisibility(View.VISIBLE);
    		iv_item_detail_specail.setVisibility(View.GONE);
    		layout_item_detail_specail_info.setVisibility(View.GONE);
    	}
	}
	/**
	 * 展示项目的过期时间<br>
	 * @param item
	 * @type<br>
	 */
	private void setExpTime(JSONObject item){
		// An empty "expTime" removes the row. Otherwise the time is formatted into the
		// item_special_time string.
		String time = item.optString("expTime");
		if(TextUtils.isEmpty(time)){
			layout_item_detail_special_time.setVisibility(View.GONE);
		}else{
			layout_item_detail_special_time.setVisibility(View.VISIBLE);
			tv_item_detail_special_time.setText(getString(R.string.item_special_time,time));
		}
	}
	/**
	 * 最小价格最大价格<br>
	 * @param item
	 * @type<br>
	 */
	private void setPrice(JSONObject item){
		// Example: minPrice "88" and maxPrice "128" give "88~128", while both "88" give "88". For
		// group items the group fields replace the normal ones, so setGroupInfo must have run
		// before this.
		String minPrice = item.optString("minPrice");
		String maxPrice = item.optString("maxPrice");
		if(isGroup){
			minPrice = item.optString("minPriceGroup");
			maxPrice = item.optString("maxPriceGroup");
		}
		if(TextUtils.equals(minPrice, maxPrice)){
			selectedPrice = minPrice;
		}else{
			selectedPrice = new StringBuilder(minPrice).append("~").append(maxPrice).toString();
		}
	}
	/**
	 * 原价
	 * @param item
	 * @type<br>
	 */
	private void setOriPrice(JSONObject item){
		// Applies the same single-value or range rule to the original price, with no group
		// variant.
		String minPriceOri = item.optString("minPriceOri");
		String maxPriceOri = item.optString("maxPriceOri");
		if(TextUtils.equals(minPriceOri, maxPriceOri)){
			selectedOriPrice = minPriceOri;
		}else{
			selectedOriPrice = new StringBuilder(minPriceOri).append("~").append(maxPriceOri).toString();
		}
	}
	/**
	 * 展示特惠项目的特惠规则，有多少就展示多少<br>
	 * @param saleRule
	 * @type<br>
	 */
	private void showRuleView(JSONArray saleRule){
		// The info icon and the first two rule rows start removed. Then the rule count picks which
		// rows show: four or more show every row including rule4, three drop rule4, two keep only
		// rule1 and rule_2, and one keeps only rule1. With zero rules the starting state stands.
		iv_item_detail_special_info.setVisibility(View.GONE);
		layout_item_detail_special_rule1.setVisibility(View.GONE);
		layout_item_detail_special_rule2.setVisibility(View.GONE);
		if(saleRule.length() >= 4){
			iv_item_detail_special_info.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule1.setVisibility(View.VISIBLE);
    		layout_item_detail_special_rule_2.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule2.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule4.setVisibility(View.VISIBLE);
		}else if(saleRule.length() >= 3){
			iv_item_detail_special_info.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule1.setVisibility(View.VISIBLE);
    		layout_item_detail_special_rule_2.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule2.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule4.setVisibility(View.GONE);
		}else if(saleRule.length() >= 2){
			iv_item_detail_special_info.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule1.setVisibility(View.VISIBLE);
    		layout_item_detail_special_rule_2.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule2.setVisibility(View.GONE);
		}else if(saleRule.length() >= 1){
			iv_item_detail_special_info.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule1.setVisibility(View.VISIBLE);
    		layout_item_detail_special_rule_2.setVisibility(View.GONE);
			layout_item_detail_special_rule2.setVisibility(View.GONE);
		}
	}
	/**
	 * 最多展示4条规则<br>
	 * @param saleRule
	 * @type<br>
	 */
	private void setRuleData(JSONArray saleRule){
		// Rules at indexes 0 to 3 go to the four text views in order. Any rule after the fourth is
		// ignored.
		for(int i = 0; i < saleRule.length(); i++){
    		switch (i) {
			case 0:
				tv_item_detail_special_rule1.setText(saleRule.optString(i));
				break;
			case 1:
				tv_item_detail_special_rule2.setText(saleRule.optString(i));
				break;
			case 2:
				tv_item_detail_special_rule3.setText(saleRule.optString(i));
				break;
			case 3:
				tv_item_detail_special_rule4.setText(saleRule.optString(i));
				break;
			default:
				break;
			}
    	}
	}
	/**
	 * 展示可选服务<br>
	 * @param addedService
	 * @type<br>
	 */
	private void setAddedServiceData(JSONArray addedService){
    	// Clearing first keeps a reload from adding a second copy of every row. Each entry
    	// inflates one row filled from "sLogo", "sName" and "sDetail". The separator line above a
    	// row shows only for the row at index 1.
    	layout_item_detail_increase_item.removeAllViews();
    	for(int i = 0; i < addedService.length(); i++){
    		JSONObject service = addedService.optJSONObject(i);
			View view = getLayoutInflater().inflate(R.layout.view_item_detail_increase_item, null);
			ImageView iv_item_detail_increase_top_line = (ImageView) view.findViewById(R.id.iv_item_detail_increase_top_line);
			CircleImageView civ_item_detail_increase_img = (CircleImageView) view.findViewById(R.id.civ_item_detail_increase_img);
			TextView tv_item_detail_increase_title = (TextView) view.findViewById(R.id.tv_item_detail_increase_title);
			TextView tv_item_detail_increase_summary = (TextView) view.findViewById(R.id.tv_item_detail_increase_summary);
			
			if(i == 1){
				iv_item_detail_increase_top_line.setVisibility(View.VISIBLE);
			}else{
				iv_item_detail_increase_top_line.setVisibility(View.GONE);
			}
			
    		ImageLoader.getInstance().displayImage(service.optString("sLogo"), civ_item_detail_increase_img);
			tv_item_detail_increase_title.setText(service.optString("sName"));
			tv_item_detail_increase_summary.setText(service.optString("sDetail"));
			
			layout_item_detail_increase_item.addView(view);
    	}
	}
	/**
	 * 店铺数据<br>
	 * @param salon
	 * @type<br>
	 */
	private void setSalonData(JSONObject salon){
		if(salon != null){
			// shopId is updated here; toShop and both order requests read it.
			shopId = salon.optString("salonId");
			ImageLoderUtils.dispalyImage(salon.optString("logo"), civ_item_detail_shop_img);
			tv_item_detail_shop_name.setText(salon.optString("salonName"));
			// commentNum is read as an int, so a missing value shows "0".
			tv_item_detail_shop_comment_num.setText(new StringBuilder()
					.append(salon.optInt("commentNum")).toString());
			
			tv_item_detail_shop_satisfaction.setText(salon.optString("satisfaction"));
			setShopAddr(salon);
			tv_item_detail_shop_distance.setText(salon.optString("dist"));
			
			// The phone row is removed for an empty "tel". callFirst reads the number back from
			// this text view.
			String tel = salon.optString("tel");
			/**
			 * 处理电话显示
			 */
			if(TextUtils.isEmpty(tel)){
				layout_item_detail_first_call.setVisibility(View.GONE);
			}else{
				layout_item_detail_first_call.setVisibility(View.VISIBLE);
				tv_item_detail_first_call.setText(tel);
			}
			
		}
	}
	private void setShopAddr(JSONObject salon) {
		// The coordinates and address are kept for toMap, and the address is also shown as text.
		salonAddrlati = salon.optString("addrLati");
		salonAddrlong = salon.optString("addrLong");
		salonAddr = salon.optString("addr");
		tv_item_detail_shop_addr.setText(salonAddr);
	}
	/**
	 * One slot per option category, in priceCate order, holding the chosen format id and name. A
	 * slot is null or empty when nothing is chosen in that category. setStylePrice writes and
	 * joins these slots.
	 */
	public String[] selectIdList;
	private String[] selectNameList;
	/**
	 * One flag array per category, one flag per option, marking the chosen options. hideButton
	 * never hides an option whose flag is set.
	 */
	public ArrayList<boolean[]> selections;
	/**
	 * 描述：项目规格，如果有需要，则处理<br>
	 * @param main
	 * @type<br>
	 */
	private void setRule(JSONObject main){
		// Each priceList key is split at the commas; for example, key "12,34" becomes {"12","34"}
		// for a two-category item. Each category appends its name to noSelectStyleName and gets
		// selection and hide arrays, all false, sized to its options. A category with no options
		// gets no arrays, which shifts the index of every later category in those lists.
		layout_item_detail_style.setVisibility(View.VISIBLE);
		list_item_style.setVisibility(View.VISIBLE);
		priceListData = main.optJSONObject("priceList");
		if(priceListData != null){
			JSONArray priceListKeyList = priceListData.names();
			if(priceListKeyList != null && priceListKeyList.length() > 0){
				priceKeyList = new ArrayList<String[]>();
				for(int i = 0; i < priceListKeyList.length(); i++){
				    String[] key = priceListKeyList.optString(i).split(",");
					priceKeyList.add(key);
				}
			}
		}
		pricecateData = main.optJSONArray("priceCate");
		if(pricecateData != null && pricecateData.length() > 0){
			selectIdList = new String[pricecateData.length()];
			selectNameList = new String[pricecateData.length()];
			selections = new ArrayList<boolean[]>();
			hideButton = new ArrayList<boolean[]>();
			views = new ArrayList<List<TextView>>();
			for(int i = 0; i < pricecateData.length(); i++){
				JSONObject pricecateItem = pricecateData.optJSONObject(i);
				JSONArray detailData = pricecateItem.optJSONArray("detail");
                String formatsName = pricecateItem.optString("formatsName");
                // Example: categories named "Length" and "Color" produce "Length,Color", with no
                // trailing comma after the last name.
                if(i == pricecateData.length() - 1){
                    noSelectStyleName += formatsName;
                }else{
                    noSelectStyleName += formatsName + ",";
                }
				if(detailData != null && detailData.length() > 0){
					/*初始化是否被选中*/
					boolean[] detailSelect = new boolean[detailData.length()];
					selections.add(detailSelect);
					/*初始化是否隐藏*/
					boolean[] detailHide = new boolean[detailData.length()];
					hideButton.add(detailHide);
				}
			}
            tv_item_detail_style.setText(noSelectStyleName);
			// The adapter receives this activity together with the categories.
			styleAdapter = new SpecialItemStyleListAdapter(SpecialItemDetailActivity.this, pricecateData);
			list_item_style.setAdapter(styleAdapter);
		}
		// The range prices from setPrice(JSONObject) stay on screen until a full option set is
		// chosen.
		setPrice();
	}
	/**
	 * 描述：没有规格<br>
	 * @type<br>
	 */
	private void setNoRule(){
		// Removes the option row and list and writes the header prices with the currency text. The
		// option panel price views are not written here.
		layout_item_detail_style.setVisibility(View.GONE);
		list_item_style.setVisibility(View.GONE);
		tv_item_detail_choumei_price.setText(new StringBuilder()
			.append(getString(R.string.money)).append(selectedPrice).toString());
		tv_item_detail_ori_price.setText(new StringBuilder()
			.append(getString(R.string.mycollect_item_name_orig)).append("  ")
			.append(getString(R.string.money))
			.append(selectedOriPrice).toString());
	}
	/**
	 * 评价，有图就展示图<br>
	 * @param comment
	 * @type<br>
	 */
	private void setCommentData(JSONObject comment){
		// Clearing first keeps reloads from stacking comments. At most one comment, the one under
		// "appraisal", is inflated into this container.
		layout_item_detail_comment.removeAllViews();
		if(comment != null){
			View view = getLayoutInflater().inflate(R.layout.item_all_appraise, null);
			CircleImageView iv_user_head = (CircleImageView) view.findViewById(R.id.iv_user_head);
			TextView tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
			
			TextView tv_data = (TextView) view.findViewById(R.id.tv_data);
			TextView tv_appraise = (TextView) view.findViewById(R.id.tv_appraise);
			TextView tv_appraise_info = (TextView) view.findViewById(R.id.tv_appraise_info);
			
			ImageView image1 = (ImageView) view.findViewById(R.id.iv_image1);
			// Each image stores its index into commentPhotoList under R.id.position, and imgClick
			// reads it back.
			image1.setTag(R.id.position, 0);
			image1.setOnClickListener(imgClick);
			ImageView image2 = (ImageView) view.findViewById(R.id.iv_image2);
			image2.setTag(R.id.position, 1);
			image2.setOnClickListener(imgClick);
			ImageView image3 = (ImageView) view.findViewById(R.id.iv_image3);
			image3.setTag(R.id.position, 2);
			image3.setOnClickListener(imgClick);
			ImageView image4 = (ImageView) view.findViewById(R.id.iv_image4);
			image4.setTag(R.id.position, 3);
			image4.setOnClickListener(imgClick);
			ImageView image5 = (ImageView) view.findViewById(R.id.iv_image5);
			image5.setTag(R.id.position, 4);
			image5.setOnClickListener(imgClick);
			
			ImageView iv_vip_1 = (ImageView) view.findViewById(R.id.iv_level_1);
			ImageView iv_vip_2 = (ImageView) view.findViewById(R.id.iv_level_2);
			ImageView iv_vip_3 = (ImageView) view.findViewById(R.id.iv_level_3);
			ImageView iv_vip_4 = (ImageView) view.findViewById(R.id.iv_level_4);
			ImageView iv_vip_5 = (ImageView) view.findViewById(R.id.iv_level_5);
			
			/**
			 * 回复
			 */
			TextView tv_huifu = (TextView) view.findViewById(R.id.tv_huifu);
			RelativeLayout rl_huifu = (RelativeLayout) view.findViewById(R.id.rl_huifu);
			ImageView iv_hengxian = (ImageView) view.findViewById(R.id.iv_hengxian);
			
			ImageLoderUtils.displayOptImage(comment.optString("headPortrait"), iv_user_head, getResources()
					.getDrawable(R.drawable.gerenziliao_touxiang));
			tv_user_name.setText(comment.optString("name"));
			tv_data.setText(comment.optString("timer"));
			tv_appraise.setText(comment.optString("satisfy"));
			tv_appraise_info.setText(comment.optString("content"));
			
			/**评价图片*/
			JSONArray imagelist = comment.optJSONArray("appraisalImgList");
			// setPhoto keeps every photo for the big image page, but only indexes 0 to 4 get one
			// of the five image views. Later photos have no view to open them from.
			if(imagelist != null && imagelist.length() > 0){
				setPhoto(imagelist);
				for(int i = 0;i <imagelist.length();i++){
					JSONObject imgData = imagelist.optJSONObject(i);
					
					switch (i) {
	        		case 0:
	        			image1.setVisibility(View.VISIBLE);
	        			ImageLoderUtils.displayOptImage(imgData.optString("img"), image1,
	        					getResources().getDrawable(R.drawable.wodeshoucang_image));
	        			break;
	        		case 1:
	        			image2.setVisibility(View.VISIBLE);
	        			ImageLoderUtils.displayOptImage(imgData.optString("img"), image2,
	        					getResources().getDrawable(R.drawable.wodeshoucang_image));
	        			break;
	        		case 2:
	        			image3.setVisibility(View.VISIBLE);
	        			ImageLoderUtils.displayOptImage(imgData.optString("img"), image3,
	        					getResources().getDrawable(R.drawable.wodeshoucang_image));
	        			break;
	        		case 3:
	        			image4.setVisibility(View.VISIBLE);
	        			ImageLoderUtils.displayOptImage(imgData.optString("img"), image4,
	        					getResources().getDrawable(R.drawable.wodeshoucang_image));
	        			break;
	        		case 4:
	        			image5.setVisibility(View.VISIBLE);
	        			ImageLoderUtils.displayOptImage(imgData.optString("img"), image5,
	        					getResources().getDrawable(R.drawable.wodeshoucang_image));
	        			break;
	        		}
				}
			}
			/**回复展示*/
			String reply = comment.optString("reply");
			// Without a reply, the reply block is removed and the divider shown. With a reply, it
			// is the other way round.
			if(TextUtils.isEmpty(reply)){
				rl_huifu.setVisibility(View.GONE);
				iv_hengxian.setVisibility(View.VISIBLE);
			}else{
				tv_huifu.setText(reply);
				iv_hengxian.setVisibility(View.GONE);
				rl_huifu.setVisibility(View.VISIBLE);
			}
			// Hands "level" and the three star drawables to setVipViable to fill the five level
			// views.
			MyUtils.setVipViable(R.drawable.tongyong_xingji_xin, R.drawable.tongyong_xingji_zuan,
					R.drawable.tongyong_xingji_guang, comment.optInt("level"), iv_vip_1,
					iv_vip_2, iv_vip_3, iv_vip_4, iv_vip_5);
			
			layout_item_detail_comment.addView(view);
		}
	}
	/**点击图片跳转大图**/
	private View.OnClickListener imgClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag comes from setCommentData; it is cast to Integer and unboxed as the photo
			// index.
			toBigImg((Integer) v.getTag(R.id.position));
		}
	};
	/**评价图片列表*/
	private void setPhoto(JSONArray photoData){
		 // The list is rebuilt on each call, so it holds only the photos of the latest comment.
		 // Each entry keeps the "img" and "thumbimg" addresses.
		 commentPhotoList = new ArrayList<ImageBean>();
			if(commentPhotoList != null && photoData.length() > 0){
				for(int i = 0; i < photoData.length(); i++){
					JSONObject item = photoData.optJSONObject(i);
					ImageBean image = new ImageBean();
					image.setImg(item.optString("img"));
					image.setThumbimg(item.optString("thumbimg"));
					commentPhotoList.add(image);
				}
			}
	}
	/**跳转大图*/
	public void toBigImg(int position){
		// Passes the whole photo list with the tapped index, so the big image page starts at that
		// photo.
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("userImg", commentPhotoList);
		bundle.putInt("imgIndex", position);
		mIntent.putExtras(bundle);
		PageManage.toPageKeepOldPageState(PageDataKey.bigImage, mIntent);
	}
	/**
	 * 综合满意度等<br>
	 * @param satisfaction
	 * @type<br>
	 */
	private void setSatisfactionData(JSONObject satisfaction){
		// Each count is formatted into its button label. Missing counts read as 0.
		if(satisfaction != null){
			int allCommentNum = satisfaction.optInt("commentNum");
			tv_item_detail_comment_num.setText(getString(R.string.item_detail_comment_num, allCommentNum));
			int verySatisfiedNum = satisfaction.optInt("verySatisfied");
			btn_item_detail_comment_perfect.setText(getString(R.string.item_detail_comment_perfect, verySatisfiedNum));
			int satisfiedNum = satisfaction.optInt("satisfied");
			btn_item_detail_comment_good.setText(getString(R.string.item_detail_comment_good, satisfiedNum));
			int dissatisfiedNum = satisfaction.optInt("dissatisfied");
			btn_item_detail_comment_bad.setText(getString(R.string.item_detail_comment_bad, dissatisfiedNum));
		}
	}
	/**
	 * 描述：特惠项目的团购价信息<br>
	 * @param item
	 * @type<br>
	 */
	private void setGroupInfo(JSONObject item){
		// Group pricing applies only when "minPriceGroup" is not exactly "0" and "companyName" is
		// non-empty. For example, "0" with any name, or "59" with an empty name, gives no group.
		// In the group case the company icon replaces the special badge, and groupName becomes
		// both the price hint and the prefix of the option panel price.
		String priceGroup = item.optString("minPriceGroup");
		String nameGroup = item.optString("companyName");
		String iconGroup = item.optString("companyIcon");
		if(TextUtils.equals(priceGroup, "0") || TextUtils.isEmpty(nameGroup)){
			isGroup = false;
		}else{
			isGroup = true;
			iv_item_detail_group_icon.setVisibility(View.VISIBLE);
			iv_item_detail_specail.setVisibility(View.INVISIBLE);
			groupName = getString(R.string.group_price, nameGroup);
			tv_item_detail_minprice_hint.setText(groupName);
			ImageLoderUtils.dispalyImage(iconGroup, iv_item_detail_group_icon);
		}
	}
	/**
	 * 描述：已经结束<br>
	 * @type<br>
	 */
	private void setSaleEnd(){
		// Shows the sold-out mark and hides both badges while keeping their space. setItemData
		// pairs this with setCanBuy(false).
		iv_item_detail_sale_none.setVisibility(View.VISIBLE);
		iv_item_detail_specail.setVisibility(View.INVISIBLE);
		iv_item_detail_group_icon.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onSucceed(EBusinessType flag, boolean isCache, JSONObject dataBody, Object requestKey) {
		// Replies are routed by flag first. submit is the risk request and is only logged. Every
		// other flag is routed by request key: "infoItem" fills the page and "submitOrderOrder"
		// opens payment. Any other key is ignored.
		super.onSucceed(flag, isCache, dataBody, requestKey);
		switch (flag) {
		case submit:
			LogUtil.e("tongdun", dataBody.toString());
			break;
		default:
			if(TextUtils.equals((CharSequence)requestKey, "infoItem")){
				setData(dataBody);
			}else if(TextUtils.equals((CharSequence)requestKey, "submitOrderOrder")){
				setSubmitOrderData(dataBody);
			}
			break;
		}
		
	}
	@Override
	public void onErrorResult(EBusinessType flag, String code, String msg, Object requestKey) {
		// Errors follow the same routing. Item info errors go to the shared error handler, and
		// order errors open a dialog showing the server message.
		super.onErrorResult(flag, code, msg, requestKey);
		switch (flag) {
		case submit:
			LogUtil.e("tongdun", "errorCode = "+code+",errorInfo = "+msg);
			break;
		default:
			if(TextUtils.equals((CharSequence)requestKey, "infoItem")){
				LocalBusiness.getInstance().setErrorCodeFilter(this, code, msg);
			}else if(TextUtils.equals((CharSequence)requestKey, "submitOrderOrder")){
				setsubmitOrderOrderError(msg);
			}
			break;
		}
	}
	/**
	 * 描述：设置价格之前，需要确保价格列表是存在的<br>
	 * @param id
	 * @param styleName
	 * @type<br>
	 */
	public void setStylePrice(String id, String styleName, int position, boolean isSelect){
		/*此时需要考虑在选择了规格之后在反选了某个规格的情形*/
		selectId = "";
		// Records a pick or release of option id, named styleName, in category position, then
		// rebuilds the joined ids and names over all categories. selectId is cleared first, so it
		// stays empty unless the joined ids exactly match a priceList key. setRule must already
		// have created selectIdList, and priceListData must be non-null.
		if (isSelect){
			selectIdList[position] = id;
			selectNameList[position] = styleName;
		}else{
			selectIdList[position] = "";
			selectNameList[position] = "";
		}
		
		String selectIds = "";
		String name = "";
		// Example: ids {"12","34"} with names {"Short","Black"} give selectIds "12,34" and name
		// "Short,Black". Slots with an empty or "null" name are skipped, and after the first
		// category, so are slots with an empty id.
		for(int i = 0; i < selectIdList.length ; i++ ){
			if(!TextUtils.isEmpty(selectNameList[i]) && !TextUtils.equals("null", selectNameList[i])){
				if(i == 0) {
					selectIds = selectIdList[i];
					name = selectNameList[i];
				}else{
					if(!TextUtils.isEmpty(selectIdList[i])){
						selectIds += ","+selectIdList[i];
						name += ","+ selectNameList[i];
					}
					
				}
			}
		}
		// When category 0 has no choice, the name built above starts with a comma, such as
		// ",Black". This step drops that comma so the labels read "Black".
		if(!TextUtils.isEmpty(name) && ",".endsWith(name.substring(0, 1))){
			/*去掉开头的逗号*/
			name = name.subSequence(1, name.length()).toString();
		}
		
		tv_item_detail_style.setText(name);
		tv_item_style_hint.setText(name);
		
		// A match sets selectId and the prices of that combination, using "priceGroup" instead of
		// "priceDis" for group items, then redraws the prices. With no match, the earlier prices
		// stay in the fields.
		JSONObject styleData = priceListData.optJSONObject(selectIds);
		if(styleData != null){
			selectId = styleData.optString("salonNormsId");
			selectedPrice = styleData.optString("priceDis");
			if(isGroup){
				selectedPrice = styleData.optString("priceGroup"); 
			}
			selectedOriPrice = styleData.optString("price"); 
			setPrice();
		}
		// With nothing chosen in any category, the price views get the stored price strings
		// without the currency text that setPrice() adds.
		if(TextUtils.isEmpty(name)){
			tv_item_style_price.setText(selectedPrice);
			tv_item_detail_choumei_price.setText(selectedPrice);
			tv_item_detail_ori_price.setText(new StringBuilder()
				.append(getString(R.string.mycollect_item_name_orig)).append("  ")
				.append(selectedOriPrice).toString());
			tv_item_style_price_ori.setText(new StringBuilder()
				.append(getString(R.string.mycollect_item_name_orig)).append("  ")
				.append(selectedOriPrice).toString());
		}
	}
	/**
	 * 描述：选择style之后的价格展示<br>
	 * @type<br>
	 */
	private void setPrice(){
		// Writes selectedPrice and selectedOriPrice into the header and the option panel. The
		// panel price starts with groupName for group items and with the normal price label
		// otherwise. For example, a non-group "88~128" shows as the label, then the currency text,
		// then "88~128".
		if(isGroup){
			tv_item_style_price.setText(new StringBuilder()
				.append(groupName).append(getString(R.string.money))
				.append(selectedPrice).toString());
		}else {
			tv_item_style_price.setText(new StringBuilder()
				.append(getString(R.string.mycollect_item_name_price))
				.append(getString(R.string.money))
				.append(selectedPrice).toString());
		}
		
		tv_item_detail_choumei_price.setText(new StringBuilder()
			.append(getString(R.string.money)).append(selectedPrice).toString());
		String priceO = new StringBuilder()
		.append(getString(R.string.money))
		.append(selectedOriPrice).toString();
		tv_item_detail_ori_price.setText(new StringBuilder()
			.append(getString(R.string.mycollect_item_name_orig)).append("  ")
			.append(priceO).toString());
		tv_item_style_price_ori.setText(new StringBuilder()
			.append(getString(R.string.mycollect_item_name_orig)).append("  ")
			.append(priceO).toString());
	}
	
	private void setSubmitOrderData(JSONObject dataJson){
    	// Takes data.main.orderSn and opens payment with it. If either object is missing, nothing
    	// happens.
    	JSONObject data = dataJson.optJSONObject("data");
    	if(data != null){
    		JSONObject main = data.optJSONObject("main");
    		if(main != null){
    			String ordersn = main.optString("orderSn");
        		toOrderPay(ordersn);
    		}
    	}
    }
	/**
	 * 描述：跳转订单支付<br>
	 * @param ordersn
	 * @type<br>
	 */
	private void toOrderPay(String ordersn){
		// Passes the order number and isSingleItem set to true to the payment page.
		Intent intent = new Intent();
    	Bundle bundle = new Bundle();
    	bundle.putString("ordersn", ordersn);
    	bundle.putBoolean("isSingleItem", true);
    	intent.putExtras(bundle);
		PageManage.toPageKeepOldPageState(PageDataKey.orderPay, intent);
	}
	
	private View.OnClickListener errorDialogClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reloads the item after a failed order. noSelectStyleName is cleared because setRule
			// appends to it. selectId is cleared so no order goes out with the previous choice
			// until a new one resolves.
			request();
			noSelectStyleName = "";
			selectId = "";
			if(orderDialog != null){
				orderDialog.closeDialog();
			}
		}
	};
	/**
	 * The last error dialog, kept so that errorDialogClick can close it.
	 */
	private CommonDialog orderDialog;
	/**	
	 * 描述：下单失败提示<br>
	 * @param errorMsg
	 * @type<br>
	 */ 
	private void setsubmitOrderOrderError(String errorMsg){
		// Builds a one-button dialog titled with the server message; its button runs
		// errorDialogClick.
		orderDialog = new CommonDialog(this);
		String[] dialogBtnName = { getString(R.string.ikonw) };
		float[] dialogBtnTvSize = { 15f };
		int[] dialogBtnTvColor = { getResources().getColor(R.color.pink) };
		orderDialog.setTitle(errorMsg, getResources().getColor(R.color.deep_color), dialogBtnTvSize[0]);
		orderDialog.setButton(dialogBtnName, dialogBtnTvSize, dialogBtnTvColor, errorDialogClick);
        orderDialog.show();
	}
	/**
	 * 是否可以购买
	 * @param canBuy<br>
	 */
	private void setCanBuy(boolean canBuy){
		// Both buy buttons get the normal drawable or a flat disabled color, and the field is set
		// to match. onClick reads only the field, not the button state.
		if(canBuy){
			btn_item_detail_buy_immediately.setBackgroundResource(R.drawable.btn_item_buy_immediately);
			btn_item_style_ok.setBackgroundResource(R.drawable.btn_item_buy_immediately);
			this.canBuy = true;
		}else{
			btn_item_detail_buy_immediately.setBackgroundColor(getResources().getColor(R.color.disable));
			btn_item_style_ok.setBackgroundColor(getResources().getColor(R.color.disable));
			this.canBuy = false;
		}
	}
	/**
	 * One flag array per option category marking hidden options, index-aligned with selections.
	 * views is created empty in setRule.
	 */
	public ArrayList<boolean[]> hideButton;
	public ArrayList<List<TextView>> views;
	/**
	 * 规格的可选性处理<br>
	 * 描述：选择了某个规格之后，其他规格的可选性就会受到限制<br>
	 * @param id
	 * @param position
	 * @param doSelect
	 * void
	 */
	public void hideButton(String id, int position, boolean doSelect){
		// Recomputes which options in the other price categories stay selectable after option id
		// is picked or released in category position. Every priceList key holds one format id per
		// category, in priceCate order. So key[position] must exist for every key, and hideButton
		// and selections must hold one array per category at the same index j. For each key whose
		// entry at position equals id, the option matching that key's id in each other category
		// is shown. Options that occur in none of the matching keys found so far are hidden unless
		// they are currently selected. Example: keys "1,5" and "1,6" with id "1" at position 0
		// leave options 5 and 6 of category 1 visible and hide the rest.
		List<String[]> noHide = new ArrayList<String[]>();
		// With no priceList keys, no flags change and the adapter is not notified.
		if(priceKeyList != null && priceKeyList.size() > 0){
			for(int i = 0; i < priceKeyList.size(); i++){
				String[] key = priceKeyList.get(i);
				if(TextUtils.equals(id, key[position])){
					noHide.add(key);
					for(int j = 0; j < key.length ; j++){
						if(j != position){
							/*当前需要设置的一组规格选项*/
							boolean[] hide = hideButton.get(j);
							boolean[] select = selections.get(j);
							/*与选择项相同位置的项目*/
							JSONArray data = pricecateData.optJSONObject(j).optJSONArray("detail");
							for(int k = 0; k < hide.length; k++){
								JSONObject item = data.optJSONObject(k);
								// An option missing from the detail array is skipped, and its flag
								// keeps its old value.
								if(item == null){
									continue;
								}
								if(TextUtils.equals(key[j], item.optString("salonItemFormatId"))){
									hide[k] = false;
								}else{
									/*noHide数据来源于priceKeyList*/
									if(noHide.size() > 0) {
										boolean needHide = true;
										for(int l = 0; l < noHide.size(); l++){
											if(TextUtils.equals(noHide.get(l)[j], item.optString("salonItemFormatId"))){
												needHide = false;
												break;
											}
											
										}
										if(needHide){
											// A chosen option is never hidden, even if none of the
											// matching keys contains it.
											if(!select[k]){
												hide[k] = true;
											}
										}
									}else{
										if(!select[k]){
											hide[k] = true;
										}
									}
								}
							}
						}
					}
				}else{
					// Releasing an option (doSelect false) clears every hide flag in the other
					// categories for each key that does not contain id, so those options become
					// selectable again.
					if(!doSelect){
						for(int j = 0; j < key.length ; j++){
							if(j != position){
								boolean[] hide = hideButton.get(j);
								for(int k = 0; k < hide.length; k++){
									hide[k] = false;
								}
							}
						}
					}
				}
			}
			// The adapter is notified once, after all flags for this change have been updated.
			styleAdapter.notifyDataSetChanged();
		}
		
		
	}
}
