/*
 * Shows one salon product fetched by itemId and lets the user favourite it, add it to the cart or
 * order it at once. getCenterView binds the views, resolves itemId and sends the "infoItem"
 * request. onSucceed and onErrorResult route each reply by the session string given to
 * startBusiness. setItemData must run first because it sets hasRule and isGroup, which the price
 * and spec steps read. For spec items, setStylePrice and hideButton share the selection arrays and
 * selectId, and the cart and buy actions require selectId to be non-empty.
 */
package com.app.choumei.hairstyle.view.home.item;

import android.content.Intent;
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
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.MapUtils;
import com.app.choumei.hairstyle.util.MyUtils;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.util.Util;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.home.item.adapter.StyleListAdapter;
import com.app.choumei.hairstyle.widget.AllowHorizontalScrollView;
import com.app.choumei.hairstyle.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br/>功能简述:商品详情界面
 */
public class ItemDetailActivity extends BaseActivity {
	// UI控件
	private ImageView iv_title_back;
	private Button btn_title_right;
	private CircleImageView civ_item_detail_shop_img;
	private Button btn_item_detail_shop_in;
	private TextView tv_item_detail_shop_name;
	private TextView tv_item_detail_shop_comment_num;
	private TextView tv_item_detail_shop_satisfaction;
	private TextView tv_item_detail_shop_addr;
	private TextView tv_item_detail_shop_distance;
	private ImageView iv_item_detail_img;
	private ImageView iv_item_detail_fav;
	private LinearLayout layout_item_detail_fav;
	private RelativeLayout layout_item_detail_style;
	private RelativeLayout layout_item_detail_style_go;
	private RelativeLayout layout_item_detail_shop_distance;
	private ImageView iv_item_detail_specail;
	
	private ImageView iv_item_detail_special_info;
	private TextView tv_item_detail_name;
	private TextView tv_item_detail_choumei_price;
	private TextView tv_item_detail_ori_price;
	private TextView tv_item_detail_sale_total;
	private LinearLayout layout_item_detail_stylist_team;
	private ImageView iv_item_detail_stylistteam_last;
	private ImageView iv_item_detail_stylistteam_next;
	private AllowHorizontalScrollView scroll_item_detail_stylistteam_photo;
	private LinearLayout layout_item_detail_stylistteam_photo;
	private TextView tv_item_detail_style;
	private TextView tv_item_detail_summary;
	private LinearLayout layout_item_detail_special_rule1;
	private LinearLayout layout_item_detail_special_rule_2;
	private LinearLayout layout_item_detail_special_rule2;
	private TextView tv_item_detail_special_rule1;
	private TextView tv_item_detail_special_rule2;
	private TextView tv_item_detail_special_rule3;
	private LinearLayout layout_item_detail_special_rule4;
	private TextView tv_item_detail_special_rule4;
	private LinearLayout layout_item_detail_specail_info;
	private LinearLayout layout_item_detail_comment_parent;
	private LinearLayout layout_item_detail_special_time;
	private TextView tv_item_detail_special_time;
	private LinearLayout layout_item_detail_time_special;
	private ImageView iv_item_detail_time_special;
	private TextView tv_item_detail_time_special;
	private LinearLayout layout_item_none;

	private TextView tv_item_detail_comment_num;
	private LinearLayout layout_item_detail_comment;
	private TextView tv_item_detail_minprice_hint;
	private ImageView iv_item_detail_group_icon;
	private Button btn_item_detail_comment_perfect;
	private Button btn_item_detail_comment_good;
	private Button btn_item_detail_comment_bad;
	private LinearLayout layout_item_detail_comment_num;

	private RelativeLayout layout_item_detail_shoppingcart;
	private TextView tv_item_detail_shoppingcart_num;
	private Button btn_item_detail_add_to_shoppingcart;
	private Button btn_item_detail_buy_immediately;

	private RelativeLayout layout_item_detail_choose_style;
	private Button btn_item_style_shoppingcart_ok;
	private ListView list_item_style;
	private Button btn_item_style_ok;
	private ImageView iv_item_style_img;
	private ImageView iv_item_style_close;
	private TextView tv_item_style_price;
	private TextView tv_item_style_price_ori;
	private TextView tv_item_style_hint;

	private LinearLayout layout_item_detail_increase;
	private LinearLayout layout_item_detail_increase_item;
	private RelativeLayout layout_item_detail_increase_call;

	/**
	 * Values of the item's "hasRule" field. For any other value, the add-to-cart branch treats the
	 * item as physical while the buy branch treats it as a service.
	 */
	private static final int ITEM_HAS_NOT_RULE = 0;
	private static final int ITEM_HAS_RULE = 1;
	/**
	 * Values of "isCollect". setFavData shows the normal icon only for 1 and the pressed icon for
	 * anything else, so a missing field (optInt gives 0) is drawn as collected.
	 */
	private static final int ITEM_NOT_COLLECTED = 1;
	private static final int ITEM_COLLECTED = 2;
	/**
	 * Item being shown, resolved by initData and sent by every request. toComment parses it with
	 * Integer.parseInt, so it must be a plain integer there.
	 */
	private String itemId = "";
	/**
	 * Filled from the salon block of the info reply. Until then it is empty, and any shop, cart or
	 * order action sends an empty salonId.
	 */
	private String shopId = "";
	private String salonAddrlati = "";
	private String salonAddrlong = "";
	private String salonAddr = "";
	private String salonName = "";
	private int isCollected = ITEM_NOT_COLLECTED;
	/**
	 * Cleared by setIsDownItem when isdown is 1. Every purchase path in onClick checks it first
	 * and does nothing when it is false.
	 */
	private boolean canBuy = true;
	private int hasRule = ITEM_HAS_NOT_RULE;
	private String serviceUrl = "";
	/**
	 * salonNormsId of a complete spec choice. setStylePrice resets it to "" on each change and
	 * sets it only when the joined ids match a priceList key, so it is non-empty only for a full,
	 * listed combination.
	 */
	private String selectId = "";
	/**
	 * Either a single price or "min~max" from setPrice(JSONObject), later replaced by the chosen
	 * spec's price.
	 */
	private String selectedPrice = "";
	private String selectedOriPrice = "";
	/**
	 * Comma-joined category names shown in the spec row before anything is chosen.
	 */
	private String noSelectStyleName = "";
	/**
	 * priceCate array, with one object per spec category, each holding formatsName and a detail
	 * array of options.
	 */
	private JSONArray pricecateData;
	/**
	 * Each priceList key split on commas; entry j is the option id for category j, so key "11,21"
	 * becomes {"11","21"}.
	 */
	private ArrayList<String[]> priceKeyList;
	/**
	 * Per category, the chosen option id or "". It is indexed like pricecateData and sized in
	 * setRule.
	 */
	public String[] selectIdList;
	private String[] selectNameList;
	/**
	 * One flag array per category with one flag per option, written by hideButton(). selections
	 * has the same shape and marks chosen options. Both lists line up with priceCate indexes only
	 * when every category has a non-empty detail array, because setRule skips empty ones.
	 */
	public ArrayList<boolean[]> hideButton;
	public ArrayList<List<TextView>> views;
	public ArrayList<boolean[]> selections;
	/**
	 * Maps joined option ids such as "11,21" to an object carrying salonNormsId, priceDis,
	 * priceGroup and price.
	 */
	private JSONObject priceListData;
	private StyleListAdapter styleAdapter;
	/**
	 * Set by setGroupInfo. When true, prices come from the group fields and the panel price is
	 * prefixed with groupName.
	 */
	private boolean isGroup = false;
	private String groupName = "";

	/**
	 * Images of the single appraisal on screen, in the same order as its five tagged thumbnails;
	 * handed to the big image page.
	 */
	private ArrayList<ImageBean> commentPhotoList;
	private ArrayList<ImageBean> stylistTeamPhotoList;
	/**
	 * Full pixel width of the stylist photo strip, read after layout in setStylistTeamData; 0
	 * until then.
	 */
	private int stylistTeamPhotoWidth = 0;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(
				R.layout.view_title_itemdetail, null);
		initTop(topView);
		return topView;
	}

	/**
	 * Reads the position tag set in setCommentData (0 to 4) and opens that entry of
	 * commentPhotoList.
	 */
	private View.OnClickListener imgClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag(R.id.position).toString());
			toBigImg(position);
		}
	};

	/**
	 * Position tag here is the index in the stylistTeam array, matching stylistTeamPhotoList.
	 */
	private View.OnClickListener stylistTeamPhotoClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag(R.id.position).toString());
			toBigStylistTeamPhoto(position);
		}
	};

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(
				R.layout.activity_item_detail, null);
		// Order matters: views must exist before any reply fills them, and initData must set
		// itemId before request() sends it.
		init(centerView);
		initData();
		request();
		// Cart count is requested as well; on a shopcartNumsShopcart reply, onSucceed redraws the
		// badge from LocalBusiness.shopCartNum.
		LocalBusiness.getInstance().requestShoppingcartNums(this, this, false);
		return centerView;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the badge each time the page returns to the foreground, so it reflects whatever
		// LocalBusiness.shopCartNum holds at that moment.
		setShoppingcartNumData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_title_right:// 个人中心
			UmengCountUtils.onEvent(this, "5-3_XM-2-7");
			PageManage.goBack2PageDataKey(PageDataKey.myHome);
			break;
		case R.id.iv_title_back:// 返回
			PageManage.goBack();
			break;
		case R.id.layout_item_detail_fav:// 收藏

			// Favouriting needs a login. Without one, the login page opens with this page's state
			// kept, and no request is sent.
			if (!LocalBusiness.getInstance().isLogin(this)) {
				PageManage.toPageKeepOldPageState(PageDataKey.login);
				break;
			}

			UmengCountUtils.onEvent(this, "5-3_XM-2-3");

			requestCollected();
			break;
		case R.id.layout_item_detail_shoppingcart:// 购物车
			UmengCountUtils.onEvent(this, "5-3_XM-2-4");
			PageManage.toPageAllowRepeat(PageDataKey.shoppingCart);
			break;
		case R.id.btn_item_detail_add_to_shoppingcart:// 加入购物车
			UmengCountUtils.onEvent(this, "5-3_XM-2-2");
			if (canBuy) {
				// Service items must pick a spec first, so the panel opens showing only its
				// add-to-cart confirm. The cart request is then sent from
				// btn_item_style_shoppingcart_ok.
				if (hasRule == ITEM_HAS_RULE) {// 服务类商品
					layout_item_detail_choose_style.setVisibility(View.VISIBLE);
					btn_item_style_shoppingcart_ok.setVisibility(View.VISIBLE);
					btn_item_style_ok.setVisibility(View.GONE);
				} else {
					// Physical items have one price, so the cart request goes out directly with an
					// empty selectId.
					if (!LocalBusiness.getInstance().isLogin(this)) {
						PageManage.toPageKeepOldPageState(PageDataKey.login);
						break;
					}

					// 实物类
					requestAddToShoppingcart();
				}
			}

			break;
		case R.id.btn_item_detail_buy_immediately:// 马上抢
			UmengCountUtils.onEvent(this, "5-3_XM-2-1");
			if (canBuy) {
				// Physical items need only a login. For services the spec check comes before the
				// login check. With no complete spec, the panel opens showing only its buy
				// confirm. With a spec already chosen, the order is sent from here without the
				// panel.
				if (hasRule == ITEM_HAS_NOT_RULE) {// 实物类
					if (!LocalBusiness.getInstance().isLogin(this)) {
						PageManage.toPageKeepOldPageState(PageDataKey.login);
						break;
					}

					// 实物类，直接调用反欺诈
					requestSubmitOrder();
				} else {// 服务类，选择规格并调用反欺诈
					if (TextUtils.isEmpty(selectId)) {
						layout_item_detail_choose_style
								.setVisibility(View.VISIBLE);
						btn_item_style_shoppingcart_ok.setVisibility(View.GONE);
						btn_item_style_ok.setVisibility(View.VISIBLE);
						break;
					}
					if (!LocalBusiness.getInstance().isLogin(this)) {
						PageManage.toPageKeepOldPageState(PageDataKey.login);
						break;
					}

					requestSubmitOrder();
				}

			}
			break;
		case R.id.iv_item_detail_stylistteam_last:// 设计团队前一页
			// Steps back 75 dp, in pixels, from the last position the scroll listener saw. For
			// example, density 2 and currentScrollX 300 give scrollTo(150, 0).
			scroll_item_detail_stylistteam_photo.scrollTo((int) (currentScrollX - (Util
					.getDensity(this) * 75)), 0);
			break;
		// Same 75 dp step, forwards.
		case R.id.iv_item_detail_stylistteam_next:// 设计团队后一页
			scroll_item_detail_stylistteam_photo.scrollTo((int) (currentScrollX + (Util
					.getDensity(this) * 75)), 0);
			break;
		// Tapping the spec row shows both confirm buttons, so after choosing the user can either
		// add to cart or buy.
		case R.id.layout_item_detail_style:
			layout_item_detail_choose_style.setVisibility(View.VISIBLE);
			btn_item_style_shoppingcart_ok.setVisibility(View.VISIBLE);
			btn_item_style_ok.setVisibility(View.VISIBLE);
			break;
		case R.id.layout_item_detail_style_go:// 服务介绍
			toService();
			break;
		case R.id.layout_item_detail_increase_call:// 拨打电话
			CallUpUtils.callUpBySystem(this, getString(R.string.service_num));
			break;
		case R.id.btn_item_detail_shop_in:// 进入沙龙
			toShop();
			break;
		// Both the address text and the distance row open the map at the salon's stored
		// coordinates.
		case R.id.tv_item_detail_shop_addr:
		case R.id.layout_item_detail_shop_distance:
			toMap();
			break;
		// The number passed to toComment becomes satisfyType: 0 for the count row, 1 to 3 for the
		// perfect, good and bad buttons.
		case R.id.layout_item_detail_comment_num:// 查看评论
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
		// A tap that reaches the panel root closes it, the same as the close icon below.
		case R.id.layout_item_detail_choose_style:// 选择规格
			layout_item_detail_choose_style.setVisibility(View.GONE);
			break;
		// Both panel confirms repeat the canBuy and login checks. They then require a complete
		// spec (non-empty selectId) and otherwise toast item_choose_style.
		case R.id.btn_item_style_shoppingcart_ok:// 加入购物车
			if (canBuy) {
				if (!LocalBusiness.getInstance().isLogin(this)) {
					PageManage.toPageKeepOldPageState(PageDataKey.login);
					break;
				}
				if (TextUtils.isEmpty(selectId)) {
					DialogUtils.showToast(this, R.string.item_choose_style);
					break;
				}
				// 服务类
				requestAddToShoppingcart();
			}
			break;
		case R.id.btn_item_style_ok:// 马上抢
			if (canBuy) {
				if (!LocalBusiness.getInstance().isLogin(this)) {
					PageManage.toPageKeepOldPageState(PageDataKey.login);
					break;
				}
				if (TextUtils.isEmpty(selectId)) {
					DialogUtils.showToast(this, R.string.item_choose_style);
					break;
				}
				requestSubmitOrder();
			}
			break;
		case R.id.iv_item_style_close:
			layout_item_detail_choose_style.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * <br/>功能简述:进入服务介绍页面
	 */
	private void toService() {
		// Passes the serviceUrl from the last item reply; it is empty if the reply has not
		// arrived.
		UmengCountUtils.onEvent(this, "5-3_XM-2-8");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("serviceUrl", serviceUrl);
		intent.putExtras(bundle);
		PageManage.toPageKeepOldPageState(PageDataKey.itemService, intent);
	}

	/**
	 * <br/>功能简述:进入沙龙
	 */
	private void toShop() {
		UmengCountUtils.onEvent(this, "5-3_XM-2-5");
		// Stores shopId both in the static LocalBusiness.shopIdInView and in a data bean created
		// in advance for the shop page, then opens that page.
		LocalBusiness.shopIdInView = shopId;
		MyBean shopData = DataManage
				.advanceCreatAndPushData(PageDataKey.shop);
		shopData.put("shopId", shopId);
		PageManage.toPageAllowRepeat(PageDataKey.shop);
	}

	/**
	 * <br/>功能简述:进入地图
	 */
	private void toMap() {
		UmengCountUtils.onEvent(this, "5-3_XM-2-9");
		MapUtils.go2MapWithLabel(salonAddrlati, salonAddrlong, salonName,
				salonAddr, this);
	}

	/**
	 * <br/>功能简述:进入评价页
	 */
	private void toComment(int wich) {
		// All four values log the same event, so the switch changes nothing else; values outside 0
		// to 3 log nothing.
		switch (wich) {
		case 0:
			UmengCountUtils.onEvent(this, "5-3_XM-2-6");
			break;
		case 1:
			UmengCountUtils.onEvent(this, "5-3_XM-2-6");
			break;
		case 2:
			UmengCountUtils.onEvent(this, "5-3_XM-2-6");
			break;
		case 3:
			UmengCountUtils.onEvent(this, "5-3_XM-2-6");
			break;
		default:
			break;
		}
		// With no itemId nothing opens. Otherwise the numeric id, type 2 and the chosen
		// satisfyType go to the appraisal list page.
		if (!TextUtils.isEmpty(itemId)) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Integer.parseInt throws NumberFormatException if itemId is not a plain integer.
			bundle.putInt("id", Integer.parseInt(itemId));
			bundle.putInt("type", 2);
			bundle.putInt("satisfyType", wich);
			intent.putExtras(bundle);
			PageManage.toPageKeepOldPageState(PageDataKey.allappraise, intent);
		}
	}

	/**
	 * <br/>功能简述:请求反欺诈
	 */
	private void requestAntiSubmitOrder() {
		// 启动业务
		RequestEntity request = new RequestEntity(EBusinessType.submit, this);
		// 设置参数
		request.setHost(UrlConst.ANTI);
		// Sends the FMAgent token with the user, salon, item and spec ids to the ANTI host. It
		// uses a null session and no loading dialog, so neither onSucceed nor onErrorResult
		// matches its reply.
		request.setUrlCut("v1/anti/order/instant/");
		MyBean mParam = request.getRequestParam();
		mParam.put("mobilePhone", UserPreference.getMobilePhone(this));
		mParam.put("salonNormsId", selectId);
		mParam.put("itemId", itemId);
		mParam.put("userId", LocalBusiness.getInstance().getUserId(this));
		mParam.put("salonId", shopId);
		mParam.put("token", FMAgent.onEvent());
		// 不显示加载数据dialog
		mParam.put("_@isShowLoading", false);
		// 开始网络请求
		PortBusiness.getInstance().startBusiness(request, null);
	}

	/**
	 * <br/>功能简述:提交订单
	 */
	private void requestSubmitOrder() {
		// 反欺诈
		requestAntiSubmitOrder();
		// 设置参数
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		// 设置参数
		request.setHost(UrlConst.ORDER);
		// The anti-fraud request above is fired first and not awaited; this order request follows
		// at once. Its submitOrderOrder reply leads to setSubmitOrderData. For physical items,
		// salonNormsId is the empty selectId.
		JSONObject param = new JSONObject();
		try {
			param.put("userId", LocalBusiness.getInstance().getUserId(this));
			param.put("salonId", shopId);
			param.put("itemId", itemId);
			param.put("salonNormsId", selectId);
		} catch (JSONException e) {
			// JSONException here can only come from put; it is printed, and the request still goes
			// out with the fields set so far.
			e.printStackTrace();
		}
		request.setRequest("submitOrder", "Order", param);
		// 开始网络请求
		PortBusiness.getInstance().startBusiness(request, "submitOrderOrder");
	}

	/**
	 * <br/>功能简述:初始化头部
	 */
	private void initTop(View topView) {
		// 设置title
		iv_title_back = (ImageView) topView.findViewById(R.id.iv_title_back);
		iv_title_back.setOnClickListener(this);

		btn_title_right = (Button) topView.findViewById(R.id.btn_title_right);
		btn_title_right.setOnClickListener(this);
	}

	/**
	 * <br/>功能简述:初始化界面控件
	 */
	private void init(View centerView) {
		// Binds every view of the center layout and registers this activity as click listener on
		// the tappable ones. All fields written by setData come from here, so this must run before
		// any reply.
		iv_item_detail_img = (ImageView) centerView
				.findViewById(R.id.iv_item_detail_img);
		tv_item_detail_name = (TextView) centerView
				.findViewById(R.id.tv_item_detail_name);
		tv_item_detail_choumei_price = (TextView) centerView
				.findViewById(R.id.tv_item_detail_choumei_price);
		tv_item_detail_ori_price = (TextView) centerView
				.findViewById(R.id.tv_item_detail_ori_price);
		tv_item_detail_sale_total = (TextView) centerView
				.findViewById(R.id.tv_item_detail_sale_total);
		layout_item_detail_stylist_team = (LinearLayout) centerView
				.findViewById(R.id.layout_item_detail_stylist_team);
		iv_item_detail_stylistteam_last = (ImageView) centerView
				.findViewById(R.id.iv_item_detail_stylistteam_last);
		iv_item_detail_stylistteam_last.setOnClickListener(this);
		iv_item_detail_stylistteam_next = (ImageView) centerView
				.findViewById(R.id.iv_item_detail_stylistteam_next);
		iv_item_detail_stylistteam_next.setOnClickListener(this);
		scroll_item_detail_stylistteam_photo = (AllowHorizontalScrollView) centerView
				.findViewById(R.id.scroll_item_detail_stylistteam_photo);
		// The listener keeps currentScrollX and the arrow images in step with manual swipes as
		// well as arrow clicks.
		scroll_item_detail_stylistteam_photo
				.setOnScrollChangedListener(stylistTeamScrollListener);
		layout_item_detail_stylistteam_photo = (LinearLayout) centerView
				.findViewById(R.id.layout_item_detail_stylistteam_photo);
		layout_item_detail_style = (RelativeLayout) centerView
				.findViewById(R.id.layout_item_detail_style);
		layout_item_detail_style.setOnClickListener(this);
		tv_item_detail_style = (TextView) centerView
				.findViewById(R.id.tv_item_detail_style);
		tv_item_detail_summary = (TextView) centerView
				.findViewById(R.id.tv_item_detail_summary);
		layout_item_detail_style_go = (RelativeLayout) centerView
				.findViewById(R.id.layout_item_detail_style_go);
		layout_item_detail_style_go.setOnClickListener(this);

		civ_item_detail_shop_img = (CircleImageView) centerView
				.findViewById(R.id.civ_item_detail_shop_img);
		btn_item_detail_shop_in = (Button) centerView
				.findViewById(R.id.btn_item_detail_shop_in);
		btn_item_detail_shop_in.setOnClickListener(this);
		tv_item_detail_shop_name = (TextView) centerView
				.findViewById(R.id.tv_item_detail_shop_name);
		tv_item_detail_shop_comment_num = (TextView) centerView
				.findViewById(R.id.tv_item_detail_shop_comment_num);
		tv_item_detail_shop_satisfaction = (TextView) centerView
				.findViewById(R.id.tv_item_detail_shop_satisfaction);
		tv_item_detail_shop_addr = (TextView) centerView
				.findViewById(R.id.tv_item_detail_shop_addr);
		tv_item_detail_shop_addr.setOnClickListener(this);
		layout_item_detail_shop_distance = (RelativeLayout) centerView
				.findViewById(R.id.layout_item_detail_shop_distance);
		layout_item_detail_shop_distance.setOnClickListener(this);
		tv_item_detail_shop_distance = (TextView) centerView
				.findViewById(R.id.tv_item_detail_shop_distance);

		layout_item_detail_comment_parent = (LinearLayout) centerView
				.findViewById(R.id.layout_item_detail_comment_parent);
		tv_item_detail_comment_num = (TextView) centerView
				.findViewById(R.id.tv_item_detail_comment_num);
		layout_item_detail_comment_num = (LinearLayout) centerView
				.findViewById(R.id.layout_item_detail_comment_num);
		layout_item_detail_comment_num.setOnClickListener(this);
		btn_item_detail_comment_perfect = (Button) centerView
				.findViewById(R.id.btn_item_detail_comment_perfect);
		btn_item_detail_comment_perfect.setOnClickListener(this);
		btn_item_detail_comment_good = (Button) centerView
				.findViewById(R.id.btn_item_detail_comment_good);
		btn_item_detail_comment_good.setOnClickListener(this);
		btn_item_detail_comment_bad = (Button) centerView
				.findViewById(R.id.btn_item_detail_comment_bad);
		btn_item_detail_comment_bad.setOnClickListener(this);
		layout_item_detail_comment = (LinearLayout) centerView
				.findViewById(R.id.layout_item_detail_comment);

		layout_item_detail_fav = (LinearLayout) centerView
				.findViewById(R.id.layout_item_detail_fav);
		layout_item_detail_fav.setOnClickListener(this);
		iv_item_detail_fav = (ImageView) centerView
				.findViewById(R.id.iv_item_detail_fav);
		btn_item_detail_add_to_shoppingcart = (Button) centerView
				.findViewById(R.id.btn_item_detail_add_to_shoppingcart);
		btn_item_detail_add_to_shoppingcart.setOnClickListener(this);
		btn_item_detail_buy_immediately = (Button) centerView
				.findViewById(R.id.btn_item_detail_buy_immediately);
		btn_item_detail_buy_immediately.setOnClickListener(this);

		layout_item_detail_shoppingcart = (RelativeLayout) centerView
				.findViewById(R.id.layout_item_detail_shoppingcart);
		layout_item_detail_shoppingcart.setOnClickListener(this);
		tv_item_detail_shoppingcart_num = (TextView) centerView
				.findViewById(R.id.tv_item_detail_shoppingcart_num);

		layout_item_none = (LinearLayout) centerView
				.findViewById(R.id.layout_item_none);

		iv_item_detail_specail = (ImageView) centerView
				.findViewById(R.id.iv_item_detail_specail);
		layout_item_detail_specail_info = (LinearLayout) centerView
				.findViewById(R.id.layout_item_detail_specail_info);
		iv_item_detail_special_info = (ImageView) centerView
				.findViewById(R.id.iv_item_detail_special_info);
		layout_item_detail_special_rule1 = (LinearLayout) centerView
				.findViewById(R.id.layout_item_detail_special_rule1);
		layout_item_detail_special_rule_2 = (LinearLayout) centerView
				.findViewById(R.id.layout_item_detail_special_rule_2);
		layout_item_detail_special_rule2 = (LinearLayout) centerView
				.findViewById(R.id.layout_item_detail_special_rule2);
		tv_item_detail_special_rule1 = (TextView) centerView
				.findViewById(R.id.tv_item_detail_special_rule1);
		tv_item_detail_special_rule2 = (TextView) centerView
				.findViewById(R.id.tv_item_detail_special_rule2);
		tv_item_detail_special_rule3 = (TextView) centerView
				.findViewById(R.id.tv_item_detail_special_rule3);
		layout_item_detail_special_rule4 = (LinearLayout) centerView
				.findViewById(R.id.layout_item_detail_special_rule4);
		tv_item_detail_special_rule4 = (TextView) centerView
				.findViewById(R.id.tv_item_detail_special_rule4);

		layout_item_detail_time_special = (LinearLayout) centerView
				.findViewById(R.id.layout_item_detail_time_special);
		iv_item_detail_time_special = (ImageView) centerView
				.findViewById(R.id.iv_item_detail_time_special);
		tv_item_detail_time_special = (TextView) centerView
				.findViewById(R.id.tv_item_detail_time_special);

		layout_item_detail_choose_style = (RelativeLayout) centerView
				.findViewById(R.id.layout_item_detail_choose_style);
		// The panel root gets a click listener so that taps reaching it close the panel (see
		// onClick).
		layout_item_detail_choose_style.setOnClickListener(this);
		btn_item_style_shoppingcart_ok = (Button) centerView
				.findViewById(R.id.btn_item_style_shoppingcart_ok);
		btn_item_style_shoppingcart_ok.setOnClickListener(this);
		btn_item_style_ok = (Button) centerView
				.findViewById(R.id.btn_item_style_ok);
		btn_item_style_ok.setOnClickListener(this);
		list_item_style = (ListView) centerView
				.findViewById(R.id.list_item_style);

		iv_item_style_img = (ImageView) centerView
				.findViewById(R.id.iv_item_style_img);
		iv_item_style_close = (ImageView) centerView
				.findViewById(R.id.iv_item_style_close);
		iv_item_style_close.setOnClickListener(this);
		tv_item_style_price = (TextView) centerView
				.findViewById(R.id.tv_item_style_price);
		tv_item_style_price_ori = (TextView) centerView
				.findViewById(R.id.tv_item_style_price_ori);
		tv_item_style_hint = (TextView) centerView
				.findViewById(R.id.tv_item_style_hint);
		layout_item_detail_special_time = (LinearLayout) centerView
				.findViewById(R.id.layout_item_detail_special_time);
		tv_item_detail_special_time = (TextView) centerView
				.findViewById(R.id.tv_item_detail_special_time);
		
		tv_item_detail_minprice_hint = (TextView) centerView
				.findViewById(R.id.tv_item_detail_minprice_hint);
		iv_item_detail_group_icon = (ImageView) centerView
				.findViewById(R.id.iv_item_detail_group_icon);
		
		layout_item_detail_increase = (LinearLayout) centerView
				.findViewById(R.id.layout_item_detail_increase);
		layout_item_detail_increase_item = (LinearLayout) centerView
				.findViewById(R.id.layout_item_detail_increase_item);
		layout_item_detail_increase_call = (RelativeLayout) centerView
				.findViewById(R.id.layout_item_detail_increase_call);
		layout_item_detail_increase_call.setOnClickListener(this);
	}

	/**
	 * <br/>功能简述:初始化数据
	 */
	private void initData() {
		// itemId is taken from the Intent's "itemId" extra first, then from selfData, then from
		// LocalBusiness.itemIdInView. An empty value at one level falls through to the next.
		Bundle bundle = getIntent().getExtras();

		if (bundle != null && !TextUtils.isEmpty(bundle.getString("itemId"))) {
			itemId = bundle.getString("itemId");
		} else {
			itemId = selfData.getString("itemId");
			if (TextUtils.isEmpty(itemId)) {
				itemId = LocalBusiness.itemIdInView;
			}
		}
	}

	/**
	 * <br/>功能简述:请求数据
	 */
	private void request() {
		// 设置参数
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		// 设置参数
		request.setHost(UrlConst.SHOP);
		JSONObject param = new JSONObject();
		try {
			param.put("itemId", itemId);
			// Location is sent on every call; userId is added only when logged in.
			param.put("addrLati", LocalBusiness.getInstance().latitude);
			param.put("addrLong", LocalBusiness.getInstance().longitude);
			
			if(LocalBusiness.getInstance().isLogin(this)) {
				param.put("userId", LocalBusiness.getInstance().getUserId(this));
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The session "infoItem" routes the reply to setData in onSucceed and to the error filter
		// in onErrorResult.
		request.setRequest("info", "Item", param);
		// 开始网络请求
		PortBusiness.getInstance().startBusiness(request, "infoItem");
	}

	/**
	 * <br/>功能简述:请求返回数据后，设置试图
	 */
	private void setData(JSONObject response) {
		// Reads data.main; a reply lacking either object leaves the screen unchanged.
		JSONObject data = response.optJSONObject("data");
		if (data != null) {
			JSONObject main = data.optJSONObject("main");
			if (main != null) {
				setMainData(main);
			}
		}
	}

	/**
	 * Order here matters: setItemData sets hasRule and isGroup, and setSalonData sets shopId.
	 * setPrice(item) reads isGroup and the spec branch reads hasRule, so both must come after
	 * setItemData.
	 */
	private void setMainData(JSONObject main) {
		// 商品详情列表
		JSONObject item = main.optJSONObject("item");
		setItemData(item);
		// 沙龙信息
		JSONObject salon = main.optJSONObject("salon");
		setSalonData(salon);
		// 顾客满意度列表
		int setAppraisa = item.optInt("setAppraisa");
		if (1 == setAppraisa) {
			layout_item_detail_comment_parent.setVisibility(View.GONE);
		} else {
			layout_item_detail_comment_parent.setVisibility(View.VISIBLE);
			JSONObject comment = main.optJSONObject("appraisal");
			setCommentData(comment);
		}
		// These two only compute selectedPrice and selectedOriPrice; drawing happens in setRule's
		// setPrice() or in setNoRule.
		setPrice(item);
		setOriPrice(item);

		// 规格
		if (hasRule == ITEM_HAS_RULE) {// 有规格（服务类）
			setRule(main);// 价格根据规格计算
		} else {// 没规格（实物类）
			setNoRule();// 直接使用商品价格
		}

		// 设计团队
		JSONArray stylistTeam = main.optJSONArray("stylistTeam");
		// The stylist block shows only for a non-empty stylistTeam. The same array feeds both the
		// thumbnails and the big image list, so positions match.
		if (stylistTeam != null && stylistTeam.length() > 0) {
			layout_item_detail_stylist_team.setVisibility(View.VISIBLE);
			setStylistTeamData(stylistTeam);
			setStylistTeamPhoto(stylistTeam);
		} else {
			layout_item_detail_stylist_team.setVisibility(View.GONE);
		}

		// 服务类增值服务
		JSONArray addedService = main.optJSONArray("addedService");
		if (addedService != null && addedService.length() > 0) {
			layout_item_detail_increase.setVisibility(View.VISIBLE);
			setAddedServiceData(addedService);
		} else {
			layout_item_detail_increase.setVisibility(View.GONE);
		}
	}

	private void setItemData(JSONObject item) {
		// A null item leaves hasRule, isGroup, canBuy and isCollected at their current values.
		if (item != null) {
			// The same logo is shown in the page header and in the spec panel.
			ImageLoderUtils.dispalyImage(item.optString("logo"),
					iv_item_detail_img);
			ImageLoderUtils.dispalyImage(item.optString("logo"),
					iv_item_style_img);
			tv_item_detail_name.setText(item.optString("itemName"));
			int saleTotal = item.optInt("saleNum");
			tv_item_detail_sale_total.setText(getString(R.string.sale_num,
					saleTotal));
			tv_item_detail_summary.setText(item.optString("desc"));
			isCollected = item.optInt("isCollect");
			setFavData();
			setIsDownItem(item);
			setIsSpecialItem(item);
			setExpTime(item);
			serviceUrl = item.optString("serviceUrl");
			// hasRule, and isGroup via setGroupInfo, are read by setMainData after this returns,
			// so both must be assigned here.
			hasRule = item.optInt("hasRule");
			setSatisfactionData(item);
			// setGroupInfo runs after setIsSpecialItem, so for group items its INVISIBLE on the
			// special badge overrides the VISIBLE set for itemType 2.
			setGroupInfo(item);
		}
	}

	private void setFavData() {
		if (isCollected == ITEM_NOT_COLLECTED) {
			iv_item_detail_fav
					.setBackgroundResource(R.drawable.xianshitejia_shoucang_normal);
		} else {
			iv_item_detail_fav
					.setBackgroundResource(R.drawable.xianshitejia_shoucang_pressed);
		}
	}

	private void setIsDownItem(JSONObject item) {
		// isdown 1 greys both buttons with flat colours, shows layout_item_none and clears canBuy.
		// Any other value restores the drawable backgrounds and sets canBuy.
		if (item.optInt("isdown") == 1) {
			btn_item_detail_add_to_shoppingcart
					.setBackgroundColor(getResources().getColor(
							R.color.add_to_shoppingcart_disable));
			btn_item_detail_buy_immediately
					.setBackgroundColor(getResources().getColor(
							R.color.buy_immediately_disable));
			layout_item_none.setVisibility(View.VISIBLE);
			canBuy = false;
		} else {
			btn_item_detail_add_to_shoppingcart
					.setBackgroundResource(R.drawable.btn_item_add_to_shoppingcart);
			btn_item_detail_buy_immediately
					.setBackgroundResource(R.drawable.btn_item_buy_immediately);
			layout_item_none.setVisibility(View.GONE);
			canBuy = true;
		}
	}

	private void setIsSpecialItem(JSONObject item) {
		// itemType 2 hides both original-price views with INVISIBLE, which keeps their space, and
		// lists the sale rules. Non-empty useLimit text goes into the time-special row.
		if (item.optInt("itemType") == 2) {// 特价商品
			tv_item_detail_ori_price.setVisibility(View.INVISIBLE);
			tv_item_style_price_ori.setVisibility(View.INVISIBLE);
			iv_item_detail_specail.setVisibility(View.VISIBLE);
			layout_item_detail_specail_info.setVisibility(View.VISIBLE);
			JSONArray saleRule = item.optJSONArray("saleRule");
			// saleRule must be present for itemType 2, since showRuleView calls length() on it
			// unconditionally.
			showRuleView(saleRule);
			setRuleData(saleRule);
			String userLimit = item.optString("useLimit");
			if (TextUtils.isEmpty(userLimit)) {
				layout_item_detail_time_special.setVisibility(View.GONE);
				iv_item_detail_time_special.setVisibility(View.GONE);
			} else {
				layout_item_detail_time_special.setVisibility(View.VISIBLE);
				iv_item_detail_time_special.setVisibility(View.VISIBLE);
				tv_item_detail_time_special.setText(userLimit);
			}
		} else {
			tv_item_detail_ori_price.setVisibility(View.VISIBLE);
			tv_item_style_price_ori.setVisibility(View.VISIBLE);
			iv_item_detail_specail.setVisibility(View.GONE);
			layout_item_detail_specail_info.setVisibility(View.GONE);
		}
	}

	private void setExpTime(JSONObject item) {
		String time = item.optString("expTime");
		// An empty expTime hides the row; otherwise it is formatted into item_special_time.
		if (TextUtils.isEmpty(time)) {
			layout_item_detail_special_time.setVisibility(View.GONE);
		} else {
			layout_item_detail_special_time.setVisibility(View.VISIBLE);
			tv_item_detail_special_time.setText(getString(
					R.string.item_special_time, time));
		}
	}

	private void setPrice(JSONObject item) {
		// Example: min "88" and max "128" give "88~128"; equal values give just "88". Group items
		// read minPriceGroup and maxPriceGroup instead.
		String minPrice = item.optString("minPrice");
		String maxPrice = item.optString("maxPrice");
		if(isGroup) {
			minPrice = item.optString("minPriceGroup");
			maxPrice = item.optString("maxPriceGroup");
		}
		if (TextUtils.equals(minPrice, maxPrice)) {
			selectedPrice = minPrice;
		} else {
			selectedPrice = new StringBuilder(minPrice).append("~")
					.append(maxPrice).toString();
		}
	}

	private void setOriPrice(JSONObject item) {
		String minPriceOri = item.optString("minPriceOri");
		String maxPriceOri = item.optString("maxPriceOri");
		// Same rule for the original price, with no group variant.
		if (TextUtils.equals(minPriceOri, maxPriceOri)) {
			selectedOriPrice = minPriceOri;
		} else {
			selectedOriPrice = new StringBuilder(minPriceOri).append("~")
					.append(maxPriceOri).toString();
		}
	}

	private void showRuleView(JSONArray saleRule) {
		// The info icon and two layouts are reset to GONE, then shown by rule count. One rule
		// shows rule1. Two also show rule_2. Three also show rule2. Four or more also show rule4.
		// With an empty array only the reset applies, and rule_2 and rule4 keep their earlier
		// state.
		iv_item_detail_special_info.setVisibility(View.GONE);
		layout_item_detail_special_rule1.setVisibility(View.GONE);
		layout_item_detail_special_rule2.setVisibility(View.GONE);
		if (saleRule.length() >= 4) {
			iv_item_detail_special_info.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule1.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule_2.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule2.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule4.setVisibility(View.VISIBLE);
		} else if (saleRule.length() >= 3) {
			iv_item_detail_special_info.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule1.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule_2.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule2.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule4.setVisibility(View.GONE);
		} else if (saleRule.length() >= 2) {
			iv_item_detail_special_info.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule1.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule_2.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule2.setVisibility(View.GONE);
		} else if (saleRule.length() >= 1) {
			iv_item_detail_special_info.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule1.setVisibility(View.VISIBLE);
			layout_item_detail_special_rule_2.setVisibility(View.GONE);
			layout_item_detail_special_rule2.setVisibility(View.GONE);
		}
	}

	private void setRuleData(JSONArray saleRule) {
		// Only the first four entries are shown; any further entries hit the default branch.
		for (int i = 0; i < saleRule.length(); i++) {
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

	private void setSalonData(JSONObject salon) {
		if (salon != null) {
			// shopId is set here, so shop, cart and order actions use the salon from the latest
			// reply.
			shopId = salon.optString("salonId");
			ImageLoderUtils.dispalyImage(salon.optString("logo"),
					civ_item_detail_shop_img);
			salonName = salon.optString("salonName");
			tv_item_detail_shop_name.setText(salonName);
			tv_item_detail_shop_comment_num.setText(String.valueOf(salon
					.optInt("commentNum")));
			tv_item_detail_shop_satisfaction.setText(salon
					.optString("satisfaction"));
			setShopAddr(salon);
			tv_item_detail_shop_distance.setText(salon.optString("dist"));
		}
	}

	private void setShopAddr(JSONObject salon) {
		// Coordinates stay as strings and are passed unchanged to MapUtils in toMap.
		salonAddrlati = salon.optString("addrLati");
		salonAddrlong = salon.optString("addrLong");
		salonAddr = salon.optString("addr");
		tv_item_detail_shop_addr.setText(salonAddr);
	}

	private void setRule(JSONObject main) {
		// Shows the spec row and list. Then builds priceKeyList from priceList's key names, plus
		// one selections/hideButton pair per category that has options.
		layout_item_detail_style.setVisibility(View.VISIBLE);
		list_item_style.setVisibility(View.VISIBLE);
		priceListData = main.optJSONObject("priceList");
		if (priceListData != null) {
			JSONArray priceListKeyList = priceListData.names();
			if (priceListKeyList != null && priceListKeyList.length() > 0) {
				priceKeyList = new ArrayList<String[]>();
				for (int i = 0; i < priceListKeyList.length(); i++) {
					String[] key = priceListKeyList.optString(i).split(",");
					priceKeyList.add(key);
				}
			}
		}
		pricecateData = main.optJSONArray("priceCate");
		if (pricecateData != null && pricecateData.length() > 0) {
			selectIdList = new String[pricecateData.length()];
			selectNameList = new String[pricecateData.length()];
			selections = new ArrayList<boolean[]>();
			hideButton = new ArrayList<boolean[]>();
			views = new ArrayList<List<TextView>>();
			for (int i = 0; i < pricecateData.length(); i++) {
				JSONObject pricecateItem = pricecateData.optJSONObject(i);
				JSONArray detailData = pricecateItem.optJSONArray("detail");
				String formatsName = pricecateItem.optString("formatsName");
				// Names are joined with commas and no trailing comma: categories "A" and "B" give
				// "A,B".
				if (i == pricecateData.length() - 1) {
					noSelectStyleName = new StringBuilder(noSelectStyleName)
							.append(formatsName).toString();
				} else {
					noSelectStyleName = new StringBuilder(noSelectStyleName)
							.append(formatsName).append(",").toString();
				}
				if (detailData != null && detailData.length() > 0) {
					boolean[] detailSelect = new boolean[detailData.length()];
					selections.add(detailSelect);
					boolean[] detailHide = new boolean[detailData.length()];
					hideButton.add(detailHide);
				}
			}
			tv_item_detail_style.setText(noSelectStyleName);
			styleAdapter = new StyleListAdapter(this, pricecateData);
			list_item_style.setAdapter(styleAdapter);
		}
		// Draws the range price until a spec is chosen; with isGroup, the panel price is prefixed
		// by groupName.
		setPrice();
	}

	private void setNoRule() {
		// Physical items hide the spec UI and print their prices straight away, with the currency
		// string in front.
		layout_item_detail_style.setVisibility(View.GONE);
		list_item_style.setVisibility(View.GONE);
		tv_item_detail_choumei_price.setText(new StringBuilder(
				getString(R.string.money)).append(selectedPrice).toString());
		tv_item_detail_ori_price
				.setText(new StringBuilder(
						getString(R.string.mycollect_item_name_orig))
						.append("  ").append(getString(R.string.money))
						.append(selectedOriPrice).toString());
	}

	/**
	 * <br/>
	 * 功能简述:评价
	 */
	@SuppressWarnings("deprecation")
	private void setCommentData(JSONObject comment) {

		// The old row is cleared first so a repeat reply does not stack rows; a null comment
		// leaves the block empty.
		layout_item_detail_comment.removeAllViews();
		if (comment != null) {
			View view = getLayoutInflater().inflate(
					R.layout.item_all_appraise, null);
			CircleImageView iv_user_head = (CircleImageView) view
					.findViewById(R.id.iv_user_head);
			TextView tv_user_name = (TextView) view
					.findViewById(R.id.tv_user_name);
			TextView tv_data = (TextView) view.findViewById(R.id.tv_data);
			TextView tv_appraise = (TextView) view
					.findViewById(R.id.tv_appraise);
			TextView tv_appraise_info = (TextView) view
					.findViewById(R.id.tv_appraise_info);

			// Each of the five thumbnails carries its index as the position tag read by imgClick.
			ImageView iv_image1 = (ImageView) view.findViewById(R.id.iv_image1);
			iv_image1.setTag(R.id.position, 0);
			iv_image1.setOnClickListener(imgClick);

			ImageView iv_image2 = (ImageView) view.findViewById(R.id.iv_image2);
			iv_image2.setTag(R.id.position, 1);
			iv_image2.setOnClickListener(imgClick);

			ImageView iv_image3 = (ImageView) view.findViewById(R.id.iv_image3);
			iv_image3.setTag(R.id.position, 2);
			iv_image3.setOnClickListener(imgClick);

			ImageView iv_image4 = (ImageView) view.findViewById(R.id.iv_image4);
			iv_image4.setTag(R.id.position, 3);
			iv_image4.setOnClickListener(imgClick);

			ImageView iv_image5 = (ImageView) view.findViewById(R.id.iv_image5);
			iv_image5.setTag(R.id.position, 4);
			iv_image5.setOnClickListener(imgClick);

			ImageView iv_vip_1 = (ImageView) view.findViewById(R.id.iv_level_1);
			ImageView iv_vip_2 = (ImageView) view.findViewById(R.id.iv_level_2);
			ImageView iv_vip_3 = (ImageView) view.findViewById(R.id.iv_level_3);
			ImageView iv_vip_4 = (ImageView) view.findViewById(R.id.iv_level_4);
			ImageView iv_vip_5 = (ImageView) view.findViewById(R.id.iv_level_5);

			TextView tv_huifu = (TextView) view.findViewById(R.id.tv_huifu);
			RelativeLayout rl_huifu = (RelativeLayout) view
					.findViewById(R.id.rl_huifu);
			ImageView iv_hengxian = (ImageView) view
					.findViewById(R.id.iv_hengxian);
			// The gerenziliao_touxiang drawable is passed as the placeholder for the head
			// portrait.
			ImageLoderUtils.displayOptImage(
					comment.optString("headPortrait"), iv_user_head,
					getResources().getDrawable(R.drawable.gerenziliao_touxiang));
			tv_user_name.setText(comment.optString("mobilephone"));
			tv_data.setText(comment.optString("timer"));
			tv_appraise.setText(comment.optString("satisfy"));
			tv_appraise_info.setText(comment.optString("content"));
			JSONArray imagelist = comment.optJSONArray("appraisalImgList");

			// setPhoto fills commentPhotoList in the same order, so thumbnail i opens image i.
			// Images past the fifth are in the list but get no thumbnail. Slots without an image
			// keep the layout's own visibility.
			if (imagelist != null && imagelist.length() > 0) {// 验证图片是否为空
				setPhoto(imagelist);
				for (int i = 0; i < imagelist.length(); i++) {
					JSONObject imgData = imagelist.optJSONObject(i);
					switch (i) {
					case 0:
						iv_image1.setVisibility(View.VISIBLE);
						ImageLoderUtils.displayOptImage(
								imgData.optString("img"), iv_image1,
								getResources().getDrawable(
										R.drawable.wodeshoucang_image));
						break;
					case 1:
						iv_image2.setVisibility(View.VISIBLE);
						ImageLoderUtils.displayOptImage(
								imgData.optString("img"), iv_image2,
								getResources().getDrawable(
										R.drawable.wodeshoucang_image));
						break;
					case 2:
						iv_image3.setVisibility(View.VISIBLE);
						ImageLoderUtils.displayOptImage(
								imgData.optString("img"), iv_image3,
								getResources().getDrawable(
										R.drawable.wodeshoucang_image));
						break;
					case 3:
						iv_image4.setVisibility(View.VISIBLE);
						ImageLoderUtils.displayOptImage(
								imgData.optString("img"), iv_image4,
								getResources().getDrawable(
										R.drawable.wodeshoucang_image));
						break;
					case 4:
						iv_image5.setVisibility(View.VISIBLE);
						ImageLoderUtils.displayOptImage(
								imgData.optString("img"), iv_image5,
								getResources().getDrawable(
										R.drawable.wodeshoucang_image));
						break;
					default:
						break;
					}
				}
			}

			// A non-empty reply shows the reply box and hides the divider line; with no reply, the
			// divider shows instead.
			String reply = comment.optString("reply");
			if (TextUtils.isEmpty(reply)) {
				rl_huifu.setVisibility(View.GONE);
				iv_hengxian.setVisibility(View.VISIBLE);
			} else {
				tv_huifu.setText(reply);
				iv_hengxian.setVisibility(View.GONE);
				rl_huifu.setVisibility(View.VISIBLE);
			}
			// The appraiser's level is drawn across five icons using the three given drawables.
			MyUtils.setVipViable(R.drawable.tongyong_xingji_xin,
					R.drawable.tongyong_xingji_zuan,
					R.drawable.tongyong_xingji_guang, comment.optInt("level"),
					iv_vip_1, iv_vip_2, iv_vip_3, iv_vip_4, iv_vip_5);
			layout_item_detail_comment.addView(view);
		}
	}

	private void setPhoto(JSONArray PhotoData) {
		// Replaced on each call, so the big image page shows the images of the last rendered
		// appraisal.
		commentPhotoList = new ArrayList<ImageBean>();
		if (commentPhotoList != null && PhotoData.length() > 0) {
			for (int i = 0; i < PhotoData.length(); i++) {
				JSONObject item = PhotoData.optJSONObject(i);
				ImageBean image = new ImageBean();
				image.setImg(item.optString("img"));
				image.setThumbimg(item.optString("thumbimg"));
				commentPhotoList.add(image);
			}
		}
	}

	/**
	 * to big img
	 */
	public void toBigImg(int position) {
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("userImg", commentPhotoList);
		bundle.putInt("imgIndex", position);
		mIntent.putExtras(bundle);
		PageManage.toPageKeepOldPageState(PageDataKey.bigImage, mIntent);
	}

	/**
	 * <br/>
	 * 功能简述:美发师
	 */
	@SuppressWarnings("deprecation")
	private void setStylistTeamData(JSONArray stylistTeam) {
		// Rebuilds the strip. Null entries are skipped, but the tag keeps the array index i,
		// matching stylistTeamPhotoList.
		layout_item_detail_stylistteam_photo.removeAllViews();
		for (int i = 0; i < stylistTeam.length(); i++) {
			JSONObject stylist = stylistTeam.optJSONObject(i);
			if (stylist != null) {
				View view_item_detail_stylist_team = getLayoutInflater()
						.inflate(R.layout.view_item_detail_stylist_team, null);
				ImageView iv_item_detail_stylistteam_photo = (ImageView) view_item_detail_stylist_team
						.findViewById(R.id.iv_item_detail_stylistteam_photo);
				iv_item_detail_stylistteam_photo.setTag(R.id.position, i);
				iv_item_detail_stylistteam_photo
						.setOnClickListener(stylistTeamPhotoClick);
				ImageLoderUtils.dispalyImage(stylist.optString("stylistImg"),
						iv_item_detail_stylistteam_photo);
				layout_item_detail_stylistteam_photo
						.addView(view_item_detail_stylist_team);
			}
		}
		// Width is known only after layout, so it is read in a posted Runnable. The back arrow
		// starts disabled because the strip starts at x 0. Next is disabled when the whole strip
		// fits in 298 dp: with density 2 and width 500 px, 596 >= 500.
		layout_item_detail_stylistteam_photo.post(new Runnable() {

			@Override
			public void run() {
				stylistTeamPhotoWidth = layout_item_detail_stylistteam_photo
						.getWidth();
				iv_item_detail_stylistteam_last
						.setImageResource(R.drawable.last_disabled);
				if (298 * Util.getDensity(ItemDetailActivity.this) >= stylistTeamPhotoWidth) {
					iv_item_detail_stylistteam_next
							.setImageResource(R.drawable.next_disabled);
				}
			}
		});
	}

	private void setStylistTeamPhoto(JSONArray PhotoData) {
		// Both the full image and the thumbnail use stylistImg.
		stylistTeamPhotoList = new ArrayList<ImageBean>();
		if (stylistTeamPhotoList != null && PhotoData.length() > 0) {
			for (int i = 0; i < PhotoData.length(); i++) {
				JSONObject item = PhotoData.optJSONObject(i);
				ImageBean image = new ImageBean();
				image.setImg(item.optString("stylistImg"));
				image.setThumbimg(item.optString("stylistImg"));
				stylistTeamPhotoList.add(image);
			}
		}
	}

	/**
	 * to big img
	 */
	public void toBigStylistTeamPhoto(int position) {
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("userImg", stylistTeamPhotoList);
		bundle.putInt("imgIndex", position);
		mIntent.putExtras(bundle);
		PageManage.toPageKeepOldPageState(PageDataKey.bigImage, mIntent);
	}

	/**
	 * <br/>功能简述:增值服务
	 */
	private void setAddedServiceData(JSONArray addedService) {
		// Rebuilds the rows. Only the first row shows its top line, and logos load through
		// ImageLoader with its default options.
		layout_item_detail_increase_item.removeAllViews();
		for (int i = 0; i < addedService.length(); i++) {
			JSONObject service = addedService.optJSONObject(i);
			View addedServiceView = getLayoutInflater().inflate(
					R.layout.view_item_detail_increase_item, null);

			ImageView iv_item_detail_increase_top_line = (ImageView) addedServiceView
					.findViewById(R.id.iv_item_detail_increase_top_line);
			CircleImageView civ_item_detail_increase_img = (CircleImageView) addedServiceView
					.findViewById(R.id.civ_item_detail_increase_img);
			TextView tv_item_detail_increase_title = (TextView) addedServiceView
					.findViewById(R.id.tv_item_detail_increase_title);
			TextView tv_item_detail_increase_summary = (TextView) addedServiceView
					.findViewById(R.id.tv_item_detail_increase_summary);

			if (i == 0) {
				iv_item_detail_increase_top_line.setVisibility(View.VISIBLE);
			} else {
				iv_item_detail_increase_top_line.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(
					service.optString("sLogo"),
					civ_item_detail_increase_img);
			tv_item_detail_increase_title.setText(service.optString("sName"));
			tv_item_detail_increase_summary
					.setText(service.optString("sDetail"));
			layout_item_detail_increase_item.addView(addedServiceView);
		}
	}

	/**
	 * <br/>功能简述:评论数据
	 */
	private void setSatisfactionData(JSONObject satisfaction) {
		// Counts come from the item object and fill the count row and the three filter buttons;
		// optInt gives 0 for a missing count.
		if (satisfaction != null) {
			int allCommentNum = satisfaction.optInt("commentNum");
			tv_item_detail_comment_num.setText(getString(
					R.string.item_detail_comment_num, allCommentNum));
			int verySatisfiedNum = satisfaction.optInt("verySatisfied");
			btn_item_detail_comment_perfect.setText(getString(
					R.string.item_detail_comment_perfect, verySatisfiedNum));
			int satisfiedNum = satisfaction.optInt("satisfied");
			btn_item_detail_comment_good.setText(getString(
					R.string.item_detail_comment_good, satisfiedNum));
			int dissatisfiedNum = satisfaction.optInt("dissatisfied");
			btn_item_detail_comment_bad.setText(getString(
					R.string.item_detail_comment_bad, dissatisfiedNum));
		}
	}

	/**
	 * <br/>功能简述:设置团购信息
	 */
	private void setGroupInfo(JSONObject item) {
		String priceGroup = item.optString("minPriceGroup");
		String nameGroup = item.optString("companyName");
		String iconGroup = item.optString("companyIcon");
		// Group pricing applies unless minPriceGroup is "0" or companyName is empty. A missing
		// minPriceGroup reads as "", not "0", so it still counts as group when companyName is set.
		if (TextUtils.equals(priceGroup, "0") || TextUtils.isEmpty(nameGroup)) {
			isGroup = false;
		} else {
			isGroup = true;
			iv_item_detail_group_icon.setVisibility(View.VISIBLE);
			iv_item_detail_specail.setVisibility(View.INVISIBLE);
			groupName = getString(R.string.group_price, nameGroup);
			tv_item_detail_minprice_hint.setText(groupName);
			ImageLoderUtils.dispalyImage(iconGroup, iv_item_detail_group_icon);
		}
	}

	/**
	 * <br/>
	 * 功能简述:设置购物车数据
	 */
	private void setShoppingcartNumData() {
		// The badge is hidden when the count is zero or below.
		if (LocalBusiness.shopCartNum > 0) {
			tv_item_detail_shoppingcart_num.setVisibility(View.VISIBLE);
			setMaxShoppingcartNum();
		} else {
			tv_item_detail_shoppingcart_num.setVisibility(View.GONE);
		}
	}

	private void setMaxShoppingcartNum() {
		// Counts above 99 show "99+": 100 gives "99+", 99 gives "99".
		if (LocalBusiness.shopCartNum > 99) {
			tv_item_detail_shoppingcart_num.setText("99+");
		} else {
			tv_item_detail_shoppingcart_num.setText(
					new StringBuilder(String.valueOf(
									LocalBusiness.shopCartNum)).toString());
		}
	}

	/**
	 * <br/>
	 * 功能简述:请求是否收藏
	 */
	private void requestCollected() {
		// 设置参数
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		// 设置参数
		request.setHost(UrlConst.USER);
		// Sends only item and user, with no wanted state; setCollectionStatus takes the new state
		// from the reply's isCollect.
		JSONObject param = new JSONObject();
		try {
			param.put("itemId", itemId);
			param.put("userId", LocalBusiness.getInstance().getUserId(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setRequest("collectItem", "User", param);
		// 开始网络请求
		PortBusiness.getInstance().startBusiness(request, "collectItemUser");
	}

	private void setCollectionStatus(JSONObject response) {
		JSONObject data = response.optJSONObject("data");
		if (data != null) {
			JSONObject main = data.optJSONObject("main");
			if (main != null) {
				// The icon follows the reply's isCollect, and the reply's info text is toasted.
				isCollected = main.optInt("isCollect");
				setFavData();
				DialogUtils.showToast(this, main.optString("info"));
			}
		}
	}

	/**
	 * <br/>
	 * 功能简述:请求加入购物车
	 */
	private void requestAddToShoppingcart() {
		// 设置参数
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		// 设置参数
		request.setHost(UrlConst.ORDER);
		// Shared by physical items, with an empty selectId, and services, with the chosen spec.
		// Its reply comes back under session addShopcart.
		JSONObject param = new JSONObject();
		try {
			param.put("userId", LocalBusiness.getInstance().getUserId(this));
			param.put("salonId", shopId);
			param.put("itemId", itemId);
			param.put("salonNormsId", selectId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setRequest("add", "Shopcart", param);
		// 开始网络请求
		PortBusiness.getInstance().startBusiness(request, "addShopcart");
	}

	private void setAddToShoppingcartData() {
		// The count goes up by one locally instead of being refetched, so the badge updates at
		// once; the spec panel also closes.
		LocalBusiness.shopCartNum++;
		tv_item_detail_shoppingcart_num.setVisibility(View.VISIBLE);
		setMaxShoppingcartNum();
		layout_item_detail_choose_style.setVisibility(View.GONE);
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		// session is cast to CharSequence, and TextUtils.equals accepts null. The null-session
		// anti-fraud reply therefore falls through every branch.
		if (TextUtils.equals((CharSequence) session, "infoItem")) {
			setData(response);
		} else if (TextUtils.equals((CharSequence) session, "collectItemUser")) {
			setCollectionStatus(response);
		} else if (TextUtils.equals((CharSequence) session,
				"shopcartNumsShopcart")) {
			setShoppingcartNumData();
		} else if (TextUtils.equals((CharSequence) session, "addShopcart")) {
			setAddToShoppingcartData();
		} else if (TextUtils.equals((CharSequence) session, "submitOrderOrder")) {
			setSubmitOrderData(response);
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		// These four sessions get the same error filter; shopcartNumsShopcart has no branch here.
		if (TextUtils.equals((CharSequence) session, "infoItem")) {
			LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode,
					errorInfo);
		} else if (TextUtils.equals((CharSequence) session, "collectItemUser")) {
			LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode,
					errorInfo);
		} else if (TextUtils.equals((CharSequence) session, "addShopcart")) {
			LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode,
					errorInfo);
		} else if (TextUtils.equals((CharSequence) session, "submitOrderOrder")) {
			LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode,
					errorInfo);
		}
	}

	/**
	 * Records one category's choice, or clears it when selected is false, then rejoins ids and
	 * names in category order. Example: ids {"11","21"} with names {"Short","Black"} give ids
	 * "11,21" and text "Short,Black". That id string is looked up in priceListData.
	 */
	public void setStylePrice(String id, String styleName, int position,
			boolean selected) {
		// selectId stays empty unless the lookup below finds a match, so a partial choice blocks
		// checkout.
		selectId = "";
		if (selected) {
			// position indexes selectIdList, so it must be below the priceCate count set in
			// setRule.
			selectIdList[position] = id;
			selectNameList[position] = styleName;
		} else {
			selectIdList[position] = "";
			selectNameList[position] = "";
		}
		String selectIds = "";
		String name = "";
		for (int i = 0; i < selectIdList.length; i++) {
			// Slots whose name is empty or the literal text "null" are skipped.
			if (TextUtils.isEmpty(selectNameList[i])
					|| TextUtils.equals("null", selectNameList[i])) {
				continue;
			} else {
				// Slot 0 starts both strings, and later slots append with a comma. If slot 0 is
				// empty and slot 1 holds id "21" with name "X", selectIds becomes ",21" and name
				// ",X". The check below strips the leading comma from name only.
				if (i == 0) {
					selectIds = selectIdList[i];
					name = selectNameList[i];
				} else {
					if (TextUtils.isEmpty(selectIdList[i])) {
						continue;
					}
					selectIds = new StringBuilder(selectIds).append(",")
							.append(selectIdList[i]).toString();
					name = new StringBuilder(name).append(",")
							.append(selectNameList[i]).toString();
				}
			}
		}
		// ",".endsWith(first character) is true only when name starts with a comma.
		if (!TextUtils.isEmpty(name) && ",".endsWith(name.substring(0, 1))) {
			name = name.subSequence(1, name.length()).toString();
		}
		tv_item_detail_style.setText(name);
		tv_item_style_hint.setText(name);
		// priceListData is dereferenced here, so setRule must have found a priceList first.
		JSONObject styleData = priceListData.optJSONObject(selectIds);
		// On a match, selectId, the discounted or group price and the original price all switch to
		// that spec, and setPrice() redraws them.
		if (styleData != null) {
			// 点选价格
			selectId = styleData.optString("salonNormsId");
			selectedPrice = styleData.optString("priceDis");
			if(isGroup) {
				selectedPrice = styleData.optString("priceGroup");
			}
			selectedOriPrice = styleData.optString("price");
			setPrice();
		}
		// With nothing chosen, the price views get selectedPrice and selectedOriPrice as they
		// stand, without the currency string setPrice() adds.
		if (TextUtils.isEmpty(name)) {
			tv_item_style_price.setText(selectedPrice);
			tv_item_detail_choumei_price.setText(selectedPrice);
			tv_item_detail_ori_price.setText(new StringBuilder(getString(
					R.string.mycollect_item_name_orig)).append("  ").append(selectedOriPrice).toString());
			tv_item_style_price_ori.setText(new StringBuilder(
					getString(R.string.mycollect_item_name_orig)).append("  ")
					.append(selectedOriPrice).toString());
		}

	}

	/**
	 * Draws selectedPrice and selectedOriPrice into both the page and the panel. Group items
	 * prefix the panel price with groupName instead of the price label.
	 */
	private void setPrice() {
		if (isGroup) {
			tv_item_style_price.setText(new StringBuilder(groupName).append(
					getString(R.string.money)).append(selectedPrice).toString());
		} else {
			tv_item_style_price.setText(new StringBuilder(getString(
					R.string.mycollect_item_name_price)).append(
					getString(R.string.money)).append(selectedPrice).toString());
		}
		tv_item_detail_choumei_price.setText(new StringBuilder(
				getString(R.string.money)).append(selectedPrice).toString());
		String priceO = new StringBuilder(getString(R.string.money)).append(
				selectedOriPrice).toString();
		tv_item_detail_ori_price.setText(new StringBuilder(getString(
				R.string.mycollect_item_name_orig)).append("  ").append(priceO)
				.toString());
		tv_item_style_price_ori.setText(new StringBuilder(
				getString(R.string.mycollect_item_name_orig)).append("  ")
				.append(priceO).toString());
	}

	/**
	 * For option id chosen in category position, scans every priceList key. For keys containing
	 * that id, matching options in every other category are unhidden. Other options there are
	 * hidden unless chosen or matched by a key seen earlier. Keys not containing the id clear the
	 * other categories' flags, but only when doSelect is false.
	 */
	public void hideButton(String id, int position, boolean doSelect) {
		List<String[]> noHide = new ArrayList<String[]>();
		if (priceKeyList != null && priceKeyList.size() > 0) {
			for (int i = 0; i < priceKeyList.size(); i++) {
				String[] key = priceKeyList.get(i);
				// Example with keys "a1,b1", "a1,b2" and "a2,b1": choosing a2 at position 0
				// matches only "a2,b1". So b1 is unhidden, and b2 is hidden unless already chosen.
				// key[position] needs every key to have at least position+1 parts.
				if (TextUtils.equals(id, key[position])) {
					noHide.add(key);
					for (int j = 0; j < key.length; j++) {
						if (j != position) {
							boolean[] hide = hideButton.get(j);
							boolean[] select = selections.get(j);
							JSONArray data = pricecateData.optJSONObject(j)
									.optJSONArray("detail");
							for (int k = 0; k < hide.length; k++) {
								JSONObject item = data.optJSONObject(k);
								if (item != null) {
									if (TextUtils.equals(key[j],
											item.optString("salonItemFormatId"))) {
										hide[k] = false;
									} else {
										// noHide grows during the scan, so an option hidden while
										// handling one key can be unhidden by a later matching key
										// through the branch above.
										if (noHide.size() > 0) {
											boolean isHide = true;
											for (int l = 0; l < noHide.size(); l++) {
												if (TextUtils
														.equals(noHide.get(l)[j],
																item.optString("salonItemFormatId"))) {
													isHide = false;
													break;
												}
											}
											if (isHide && !select[k]) {
												hide[k] = true;
											}
										} else {
											if (!select[k]) {
												hide[k] = true;
											}
										}
									}
								}
							}
						}
					}
				} else {
					// On deselect, each non-matching key resets all hide flags of the other
					// categories to false.
					if (!doSelect) {
						for (int j = 0; j < key.length; j++) {
							if (j != position) {
								boolean[] hide = hideButton.get(j);
								for (int k = 0; k < hide.length; k++) {
									hide[k] = false;
								}
							}
						}
					}
				}
			}
			// The list is redrawn only when priceKeyList has entries.
			styleAdapter.notifyDataSetChanged();
		}
	}

	private void setSubmitOrderData(JSONObject response) {
		JSONObject data = response.optJSONObject("data");
		if (data != null) {
			JSONObject main = data.optJSONObject("main");
			if (main != null) {
				// The reply's orderSn opens the payment page with isSingleItem set to true.
				String ordersn = main.optString("orderSn");
				toOrderPay(ordersn);
			}
		}
	}

	private void toOrderPay(String ordersn) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("ordersn", ordersn);
		bundle.putBoolean("isSingleItem", true);
		intent.putExtras(bundle);
		PageManage.toPageKeepOldPageState(PageDataKey.orderPay, intent);
	}

	/**
	 * Last x reported by the scroll listener; the arrow clicks step 75 dp from it.
	 */
	private int currentScrollX = 0;
	private AllowHorizontalScrollView.ScrollChangedListener stylistTeamScrollListener = new AllowHorizontalScrollView.ScrollChangedListener() {

		@Override
		public void scrollChange(int x, int y, int oldx, int oldy) {
			// 滑到最左端时显示不可用的上一页按钮
			if (x <= 0) {
				iv_item_detail_stylistteam_last
						.setImageResource(R.drawable.last_disabled);
			} else {
				iv_item_detail_stylistteam_last
						.setImageResource(R.drawable.btn_last);
			}
			// Logs, at error level on every scroll event, the two values compared below.
			LogUtil.e("scroll", "photo showable:" + 298 * Util.getDensity(ItemDetailActivity.this));
			LogUtil.e("scroll", "current show right width:"
					+ (stylistTeamPhotoWidth - x));
			// Next is disabled once the width right of x fits within 298 dp. With density 2 and
			// width 800 px, 596 >= 800 - x once x reaches 204.
			if (298 * Util.getDensity(ItemDetailActivity.this) >= stylistTeamPhotoWidth
					- x) {
				iv_item_detail_stylistteam_next
						.setImageResource(R.drawable.next_disabled);
			} else {
				iv_item_detail_stylistteam_next
						.setImageResource(R.drawable.btn_next);
			}
			// Stored after the arrow images are updated, so the next arrow click steps from this
			// position.
			currentScrollX = x;
		}
	};

}
