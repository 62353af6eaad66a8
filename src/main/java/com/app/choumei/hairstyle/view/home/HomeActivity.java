/*
 * Runs the app's home screen, which shows either a women's carousel of six service categories or a
 * men's panel of three tiles, above a bottom bar of shortcuts, and sends taps to other pages
 * through PageManage. getCenterView builds the layout, picks the gender from an intent extra or
 * the saved preference, asks the server for the "my" red-dot state and opens an item page for a
 * deep-link URI. Each onResume refreshes that tip, may open the gift or company-activation page
 * once, replays a stored push message, restarts the bounce animation and requests the cart count
 * and the flash-sale window. Server replies come back through onSucceed and are matched by the
 * session string given to startBusiness. A Handler carries two messages: 0 ends the double-back
 * exit window, and 1 plays the bounce and reschedules itself until onPause removes it.
 */
package com.app.choumei.hairstyle.view.home;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.DataManage;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;
import cn.com.anaf.util.LogUtil;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.bean.ActivityGiftBean;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.AndroidUtils;
import com.app.choumei.hairstyle.util.GroupPreference;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.PushPreference;
import com.app.choumei.hairstyle.util.T;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.NotificationActivity;
import com.app.choumei.hairstyle.view.home.gift.provider.ActivitiesProvider;
import com.app.choumei.hairstyle.widget.viewgroup.ZoomScrollView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home page activity; BaseActivity hosts the view from getCenterView and also receives every click
 * after this class's own switch.
 */
@SuppressLint({ "ResourceAsColor", "InflateParams", "NewApi" })
public class HomeActivity extends BaseActivity implements View.OnClickListener {

	// Set by the first back press and cleared by handler message 0 two seconds later; a second
	// press while it is true quits the app.
	private boolean isExit = false;
	// Index of the category tag now drawn as selected; it starts at 0 because initWomen draws the
	// wash tag as selected, so a first callback with 0 changes nothing.
	private int lastViewIndex = 0;
	// Last centre index reported by the carousel; the arrow buttons step from it by one, and
	// onResume scrolls back to it when it is not 0.
	private int mCurrentViewIndex = 0;
	// Defaults to women; getCenterView overwrites it from the intent or the saved choice before
	// any view is styled.
	private boolean isWomen = true;
	// Whether the city picker is open; both city views flip it before calling citySwitcherClick.
	private boolean isChooseCity = false;
	// Used as a numerator over a 1280-pixel reference height when initGalleryImage sizes the
	// carousel's side margins.
	private final int PADDING = 100;

	// Category codes sent as the "itemId" extra to the item list page; the men's perm-and-colour
	// tile sends the combined "2,3".
	private String HomePageTypeCut = "1";
	private String HomePageTypePerm = "2";
	private String HomePageTypeHairColor = "3";
	private String HomePageTypeHairCare = "4";
	private String HomePageTypeCombo = "5";
	private String HomePageTypeWash = "7";
	private String HomePageTypePermAndHairColor = "2,3";

	private Intent intent;

	private RelativeLayout view_container;
	private RelativeLayout rl_duyue, rl_shop_push;// 埋金蛋活动、店铺所有点
	private Button btn_reward_task; // 闪剪赏金按钮
	private ImageView iv_sex_switcher;// 男女切换
	private RelativeLayout rl_chengshi, rl_xuanze_chengshi;// 城市选择下拉框
	private LinearLayout ll_tv_chengshi_xuanze;
	private TextView tv_chengshi_xuanze;
	private ImageView iv_chengshi_xuanze;
	private RelativeLayout rl_activity;
	private ImageView iv_huodong;
	private ImageView iv_dianpu;
	private ImageView iv_my;
	private TextView tv_dianpu;
	private TextView tv_shouye_my_tip;//我的 提示
	// 设置tag
	private ImageView iv_tag_wash, iv_tag_cut, iv_tag_perm, iv_tag_dye;
	private ImageView iv_tag_protect, iv_tag_set;
	private TextView tv_tag_wash, tv_tag_cut, tv_tag_perm, tv_tag_dye,tv_duyue;
	private TextView tv_tag_protect, tv_tag_set;
	private ImageView iv_duyue;
	View nan, nv;
	// 购物车
	private ImageView iv_shopping_cart;
	private LinearLayout ll_shopping_cart;
	private TextView tv_shopping_cart;

	// 男生
	private ImageView iv_shouye_nan_washcutblow;// 洗剪吹
	private ImageView iv_shouye_nan_15fenzhong;// 15分钟
	private ImageView iv_shouye_nan_permcolor;// 烫染并剪

	private TextView shouye_current_city;

	private LinearLayout ll_image_container;

	// 购物车num
	private TextView tv_shoppingcart_num;
	// Filled in initCenter and again in initGalleryImage; startAnim reads its density to turn dp
	// offsets into pixels.
	DisplayMetrics displayMetrics;
	float originY;
	float newY;

	// Collects the drawable URIs of the six carousel images as they are handed to the image
	// loader.
	private List<String> imageCacheKey = new ArrayList<String>();

	// 女生左右箭头切换
	private ImageView iv_shouye_left_bit, iv_shouye_right_bit;

	private ZoomScrollView sv_hairstyle_type;
	// True while the gift page was opened from here; the next showResumeWindow clears it instead
	// of checking again, so coming back from that page does not reopen it at once.
	private boolean goToActivities;

	@Override
	protected View getTopView() {
		return null;
	}

	@Override
	protected View getCenterView() {
		// The title views must be found before initCenter runs, because initCenter ends in
		// sexSwitcherClick, which restyles the sex switcher and the city text.
		View rootContent = inflater.inflate(R.layout.activity_home, null);
		// 初始化Title
		initTitle(rootContent);
		// 初始化中间布局
		intent = getIntent();
		// An explicit "isWomen" extra wins; otherwise the saved choice 1 means women and 2 means
		// men, and any other value keeps the default of women.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey("isWomen")) {
			isWomen = intent.getBooleanExtra("isWomen", true);
		} else {
			switch (UserPreference.getChooseSex(this)) {
			case 1:
				isWomen = true;
				break;
			case 2:
				isWomen = false;
				break;
			}
		}
		// initCenter writes the chosen sex back to preferences, so the next launch without an
		// extra opens on the same layout.
		initCenter(rootContent);
		//手动加载消息，重要通知用户我的的小红点
		requestGetMsgRed(false);
		
		PageManage.popTobPageList(PageDataKey.myHome);
		MobclickAgent.setDebugMode(false);
		// Only a launch intent carrying a URI with a host and at least two path segments leads
		// anywhere; other intents leave the home page as it is.
		setSchemeData(intent);
		return rootContent;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The tip is hidden only when the user has joined a company and the stored system-message
		// flag is not 1; setGetMsgRedData applies the same rule once the server answers.
		if (UserPreference.getIsEnterGroupState(this) && UserPreference.getSysIsRead(this) != 1) {//是否已经加入公司
			tv_shouye_my_tip.setVisibility(View.GONE);
		}else {
			tv_shouye_my_tip.setVisibility(View.VISIBLE);
		}
		// Called on every resume, so the gift, company and push checks run again each time the
		// user comes back to this page.
		showResumeWindow();
		setPush();
		// 开始闪剪赏金动画
		handler.sendEmptyMessage(1);
		// 请求购物车数量
		requestShoppingCarNum();
		// 请求限时抢购时间
		requestTime(false);
		// Restores the carousel to the category the user last centred, since index 0 is where a
		// fresh layout starts.
		if (mCurrentViewIndex!=0) {
			sv_hairstyle_type.smoothScrollViewToIndex(mCurrentViewIndex);
		}
	}

	// The first resume uses the unread count the provider already holds; later resumes fetch the
	// activity list again before deciding.
	private boolean isFirstGotoActivity = true;
	private boolean isfirstResume = true;
	// Set in onStop and cleared by setPush, so a stored push is replayed when the app comes back
	// from the background.
	private boolean isPauseApp = false;

	// With no company URL saved, opens the gift page when unread activities exist, skipping the
	// resume right after that page was shown; with a company URL, opens the activation success
	// page once, guarded by the ShowGroup flag.
	private void showResumeWindow() {
		if (TextUtils.isEmpty(GroupPreference.getCompanytUrl(this))) {
			// Coming back from the gift page consumes the flag, so the unread check waits until a
			// later resume.
			if (goToActivities) {
				goToActivities = false;
			} else {
				if (isFirstGotoActivity) {
					if (ActivitiesProvider.getInstance(this).getUnReadNum() > 0) {
						goToActivities = true;
						PageManage
								.toPageKeepOldPageState(PageDataKey.activityGiftBag);
					}
					isFirstGotoActivity = false;
				} else {

					// Asynchronous fetch; the page opens from the callback only if the reply
					// reports unread items, and an error does nothing.
					ActivitiesProvider.getInstance(this).getActivities(
							new ActivitiesProvider.ActivitiesCallBack() {
								@Override
								public void onSuccess(
										List<ActivityGiftBean> activitiesList,
										int unReadNum) {
									if (unReadNum > 0) {
										goToActivities = true;
										PageManage
												.toPageKeepOldPageState(PageDataKey.activityGiftBag);
									}
								}

								@Override
								public void onError() {
								}
							});
				}
			}
		} else {
			// 企业已经激活成功
			if (UserPreference.getShowGroup(this)) {// 是否为第一次进入主页
				UserPreference.setShowGroup(this, false);
				// 激活成功，后台写的活动界面
				Intent intent = new Intent();
				intent.putExtra("companyUrl", GroupPreference.getCompanytUrl(this));
				PageManage.toPageKeepOldPageState(PageDataKey.activationGroupSuccessd,//企业激活成功
						intent);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		isPauseApp = true;
	}

	// 奖励动画
	private void startAnim() {
		// Bounces iv_duyue on its Y property with tv_duyue's Y as the base; at density 2 and a
		// label Y of 100 px the icon starts at 104, rises to 84 at 40%, drops to 104 at 70%, hops
		// to 90 at 90% and lands at 104 at the end of 1 second.
		float originY = tv_duyue.getY() + 2 * displayMetrics.density;
		float newY = originY - 10 * displayMetrics.density;
		float newY1 = originY - 7 * displayMetrics.density;
		Keyframe kf0 = Keyframe.ofFloat(0, originY);
		Keyframe kf1 = Keyframe.ofFloat(0.4f, newY);
		Keyframe kf2 = Keyframe.ofFloat(0.7f, originY);
		Keyframe kf3 = Keyframe.ofFloat(0.9f, newY1);
		Keyframe kf4 = Keyframe.ofFloat(1.0f, originY);
		PropertyValuesHolder animY = PropertyValuesHolder.ofKeyframe("Y", kf0, kf1, kf2, kf3, kf4);
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(iv_duyue, animY);
		anim.setDuration(1000);
		anim.start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				isExit = false;
				break;
			case 1:
				startAnim();
				// Queued 3 seconds after each start, so a 1-second bounce is followed by a
				// 2-second pause.
				handler.sendEmptyMessageDelayed(1, 3000);
				break;
			}
		}
	};

	// A push body is stored in PushPreference; it is replayed either when returning from the
	// background or when the activity was started with the "notify" extra, and setPushContent then
	// clears it, so each body is acted on at most once.
	private void setPush() {
		LogUtil.d("push","home content:" + PushPreference.getPushContent(this)+ ",notify = " + getIntent().getBooleanExtra("notify", false));
		if (!TextUtils.isEmpty(PushPreference.getPushContent(this))) {
			String content = PushPreference.getPushContent(this);
			LogUtil.d("push","content:"+content);
			if(isPauseApp){//如果应用压入后台前台
				setPushContent(content);
				isPauseApp = false;
			}else{//点击通知导致的的界面起来
			// Launched in the foreground without the notify extra, the stored content is left for
			// a later resume.
			if(getIntent().getBooleanExtra("notify", false)){
					setPushContent(content);	
				}
			}
		}
	}
	/**
	 * 功能，解析Scheme跳转信息
	 * 使用场景Scheme跳转项目的跳转
	 * @desc:
	 * @param:@param intent
	 * @return:void
	 */
	private void setSchemeData(Intent intent) {
		Uri uri = intent.getData();
		if (uri != null) {
			  /* host */
	        String host = uri.getHost();
	        if(!TextUtils.isEmpty(host)){
	            /* path */
	            List<String> pathList = uri.getPathSegments();
	            if(pathList!=null&&pathList.size()>1){
	                String pathId = pathList.get(1);
	              toItemDetail(pathId);
	            }
	        }
			
		}
	}

	/**
	 * 功能，项目详情
	 * @desc:
	 * @param:@param itemId
	 * @return:void
	 */
	private void toItemDetail(String itemId) {
		// The id is placed both in the LocalBusiness static field and in the detail page's data
		// map before navigating, so the detail page can read it from either.
		LocalBusiness.itemIdInView = itemId;
		DataManage.LookupPageData(PageDataKey.itemDetail).put("itemId", itemId);// 请求数据
		PageManage.toPageKeepOldPageState(PageDataKey.itemDetail);
	}

	/**
	 * 功能，根据推送内容跳转到对应页面
	 * @desc:
	 * @param:@param content
	 * @return:void
	 */
	private void setPushContent(String content) {
		// Expects a JSON object holding a "data" object and an integer "msgType"; a missing
		// msgType becomes 0 through optInt, and without "data" nothing opens.
		if(!TextUtils.isEmpty(content)){
			try {
				JSONObject contentJsonObject = new JSONObject(content);
				if(contentJsonObject!=null){
					JSONObject data = contentJsonObject.optJSONObject("data");
					if(data!=null){
						int notifyType = contentJsonObject.optInt("msgType");
						NotificationActivity.toPage(this,
								notifyType, data);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Cleared on every path, including empty or unparsable content, so the same push is never
		// replayed.
		PushPreference.savePushContent(this, "");
	}

	private void initTitle(View rootContent) {
		// 男女切换
		iv_sex_switcher = (ImageView) rootContent.findViewById(R.id.iv_sex_switcher);
		iv_sex_switcher.setOnClickListener(this);
		// 城市选择
		ll_tv_chengshi_xuanze = (LinearLayout) rootContent.findViewById(R.id.ll_tv_chengshi_xuanze);
		ll_tv_chengshi_xuanze.setOnClickListener(this);
		tv_chengshi_xuanze = (TextView) rootContent.findViewById(R.id.tv_chengshi_xuanze);
	
		// Without a known city the title keeps the text from the layout.
		if (!TextUtils.isEmpty(LocalBusiness.city)) {
			tv_chengshi_xuanze.setText(LocalBusiness.city);
		}
		iv_chengshi_xuanze = (ImageView) rootContent.findViewById(R.id.iv_chengshi_xuanze);
	}

	private void initCenter(View rootContent) {
		displayMetrics = new DisplayMetrics();
		// The density read here is what startAnim uses to scale its offsets.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		tv_shoppingcart_num = (TextView) rootContent.findViewById(R.id.tv_shoppingcart_num);
		
		// =========活动===========
		rl_activity = (RelativeLayout) rootContent.findViewById(R.id.rl_activity);
		rl_activity.setOnClickListener(this);
		iv_huodong = (ImageView) rootContent.findViewById(R.id.iv_huodong);
		// =========店铺===========
		rl_shop_push = (RelativeLayout) rootContent.findViewById(R.id.rl_shop_push);
		rl_shop_push.setOnClickListener(this);
		iv_dianpu = (ImageView) rootContent.findViewById(R.id.iv_dianpu);
		tv_dianpu = (TextView) rootContent.findViewById(R.id.tv_dianpu);
		// =========我的===========
		tv_shouye_my_tip =(TextView) rootContent.findViewById(R.id.tv_shouye_my_tip);
		iv_my = (ImageView) rootContent.findViewById(R.id.iv_my);
		iv_my.setOnClickListener(this);
		tv_duyue = (TextView) rootContent.findViewById(R.id.tv_duyue);
		iv_duyue = (ImageView) rootContent.findViewById(R.id.iv_duyue);
		rl_duyue = (RelativeLayout) rootContent.findViewById(R.id.rl_duyue);
		rl_duyue.setOnClickListener(this);

		// =========闪剪赏金===========
		btn_reward_task = (Button) rootContent.findViewById(R.id.btn_reward_task);
		btn_reward_task.setOnClickListener(this);

		// =========购物车===========
		iv_shopping_cart = (ImageView) rootContent.findViewById(R.id.iv_shopping_cart);
		tv_shopping_cart = (TextView) rootContent.findViewById(R.id.tv_shopping_cart);

		ll_shopping_cart = (LinearLayout) rootContent.findViewById(R.id.ll_shopping_cart);
		ll_shopping_cart.setOnClickListener(this);
		// 城市选择区
		rl_chengshi = (RelativeLayout) rootContent.findViewById(R.id.rl_chengshi);
		rl_xuanze_chengshi = (RelativeLayout) rootContent.findViewById(R.id.rl_xuanze_chengshi);
		rl_xuanze_chengshi.setOnClickListener(this);
		// =========中间区域===========
		view_container = (RelativeLayout) rootContent.findViewById(R.id.view_container);
		shouye_current_city = (TextView) rootContent.findViewById(R.id.shouye_current_city);
		if (!TextUtils.isEmpty(LocalBusiness.city)) {
			shouye_current_city.setText(LocalBusiness.city);
		}
		
		// =========初始化view===========
		sexSwitcherClick();
	}

	@SuppressLint("NewApi")
	private void sexSwitcherClick() {
		// Saves 1 for women and 2 for men, the same codes getCenterView reads on the next launch.
		if (isWomen) {// 当属于女式时
			UserPreference.setChooseSex(this, 1);
			// 初始化女生模块
			showWomenViews();
		} else {
			UserPreference.setChooseSex(this, 2);
			// 初始化男生模块
			showMenViews();
		}
	}

	// Runs once per inflation of the women's layout, which showWomenViews inflates only while nv
	// is null.
	private void initWomen(View rootContent) {
		sv_hairstyle_type = (ZoomScrollView) rootContent.findViewById(R.id.sv_hairstyle_type);
		ll_image_container = (LinearLayout) rootContent.findViewById(R.id.ll_image_container);

		iv_shouye_left_bit = (ImageView) rootContent.findViewById(R.id.iv_shouye_left_bit);
		iv_shouye_left_bit.setOnClickListener(this);

		iv_shouye_right_bit = (ImageView) rootContent.findViewById(R.id.iv_shouye_right_bit);
		iv_shouye_right_bit.setOnClickListener(this);
		
		// 获取scrollImageView的页面集合
		initGalleryImage();

		// The callback fires with the index of the image now centred, from 0 for wash to 5 for
		// styling.
		sv_hairstyle_type.setScrollChangeListener(new ZoomScrollView.OnScrollChangeListener() {

			@Override
			public void OnScrollChange(int centerViewIndex) {
				// While the men's layout is showing, a late scroll callback hides the carousel.
				if (!isWomen) {
					sv_hairstyle_type.setVisibility(View.GONE);
				}
				// No left arrow on the first image and no right arrow on the last, so the arrow
				// taps always have a neighbour to move to.
				if (centerViewIndex == 0) {
					iv_shouye_left_bit.setVisibility(View.GONE);
				} else {
					iv_shouye_left_bit.setVisibility(View.VISIBLE);
				}
				if (centerViewIndex == 5) {
					iv_shouye_right_bit.setVisibility(View.GONE);
				} else {
					iv_shouye_right_bit.setVisibility(View.VISIBLE);
				}
				// Stored before restyling so the arrow buttons step from the new position.
				mCurrentViewIndex = centerViewIndex;
				setTextBgFromIndex(centerViewIndex);
			}
		});

		// 获取左侧菜单选项
		iv_tag_wash = (ImageView) rootContent.findViewById(R.id.iv_tag_wash);
		iv_tag_cut = (ImageView) rootContent.findViewById(R.id.iv_tag_cut);
		iv_tag_perm = (ImageView) rootContent.findViewById(R.id.iv_tag_perm);
		iv_tag_dye = (ImageView) rootContent.findViewById(R.id.iv_tag_dye);
		iv_tag_protect = (ImageView) rootContent.findViewById(R.id.iv_tag_protect);
		iv_tag_set = (ImageView) rootContent.findViewById(R.id.iv_tag_set);

		tv_tag_wash = (TextView) rootContent.findViewById(R.id.tv_tag_wash);
		// The wash tag starts with the selected size and transparent background and its marker
		// shown, matching lastViewIndex 0.
		tv_tag_wash.setBackgroundColor(Color.TRANSPARENT);

		iv_tag_wash.setVisibility(View.VISIBLE);

		tv_tag_wash.setTextColor(getResources().getColor(R.color.shouye_nvsheng_huangse_wenzi));
		tv_tag_wash.setTextSize(20);
		tv_tag_wash.setOnClickListener(this);

		tv_tag_cut = (TextView) rootContent.findViewById(R.id.tv_tag_cut);
		tv_tag_cut.setOnClickListener(this);

		tv_tag_perm = (TextView) rootContent.findViewById(R.id.tv_tag_perm);
		tv_tag_perm.setOnClickListener(this);

		tv_tag_dye = (TextView) rootContent.findViewById(R.id.tv_tag_dye);
		tv_tag_dye.setOnClickListener(this);

		tv_tag_protect = (TextView) rootContent.findViewById(R.id.tv_tag_protect);
		tv_tag_protect.setOnClickListener(this);

		tv_tag_set = (TextView) rootContent.findViewById(R.id.tv_tag_set);

		tv_tag_set.setOnClickListener(this);
	}

	/**
	 * 女生版
	 */
	private void showWomenViews() {
		UmengCountUtils.onEvent(this, "click3");
		if (nv == null) {
			nv = inflater.inflate(R.layout.view_home_nvsheng, null);
			// 初始化女生模块
			initWomen(nv);
		}
		view_container.removeAllViews();
		view_container.addView(nv);
		// Only the men's reference is dropped; showMenViews inflates a new men's view on each
		// switch.
		nan = null;
		// FrameLayout左侧头部
		iv_sex_switcher.setImageResource(R.drawable.shouye_nvsheng_xuanze);// 男女切换

		// The city icon follows isChooseCity, so an open picker keeps its pressed icon across a
		// sex switch.
		tv_chengshi_xuanze.setTextColor(getResources().getColor(R.color.shouye_nvsheng_zise_wenzi));
		if (isChooseCity) {
			iv_chengshi_xuanze.setImageResource(R.drawable.shouye_nvsheng_chengshi_pressed);// 城市
		} else {
			iv_chengshi_xuanze.setImageResource(R.drawable.shouye_nvsheng_chengshi_noraml);// 城市
		}
		// 底部区域
		iv_huodong.setImageResource(R.drawable.shouye_nvsheng_huodong);// 活动
		iv_my.setImageResource(R.drawable.shouye_nvsheng_geren);// 我的
		btn_reward_task.setBackgroundResource(R.drawable.bg_click_selector_home_nv_reward);// 奖励
		iv_dianpu.setImageResource(R.drawable.bg_click_selector_home_nv_shop_push);// 店铺
		tv_dianpu.setTextColor(getResources().getColor(R.color.shouye_nvsheng_zise_bg));
		iv_shopping_cart.setImageResource(R.drawable.bg_click_selector_home_nv_shopping_cart);// 购物车
		tv_shopping_cart.setTextColor(getResources().getColor(R.color.shouye_nvsheng_zise_bg));

	}

	/********************************* 男生版 **********************************/

	private void initMen(View rootContent) {
		// 洗剪吹
		iv_shouye_nan_washcutblow = (ImageView) rootContent.findViewById(R.id.iv_shouye_nan_washcutblow);
		iv_shouye_nan_washcutblow.setOnClickListener(this);
		//5-15分钟
		iv_shouye_nan_15fenzhong = (ImageView) rootContent.findViewById(R.id.iv_shouye_nan_15fenzhong);
		iv_shouye_nan_15fenzhong.setOnClickListener(this);
		
		iv_shouye_nan_permcolor = (ImageView) rootContent.findViewById(R.id.iv_shouye_nan_permcolor);
		iv_shouye_nan_permcolor.setOnClickListener(this);
	}
	/**
	 * 男生版 
	 */
	private void showMenViews() {
		// Unlike the women's view, the men's layout is inflated and wired again on every switch.
		UmengCountUtils.onEvent(this, "click7");
		nan = inflater.inflate(R.layout.view_home_nansheng, null);
		// 初始化男生模块
		initMen(nan);
	
		view_container.removeAllViews();
		view_container.addView(nan);

		iv_sex_switcher.setImageResource(R.drawable.shouye_nansheng_xuanze);// 男女切换
		if (isChooseCity) {
			iv_chengshi_xuanze.setImageResource(R.drawable.shouye_nansheng_chengshi_pressed);// 城市
		} else {
			iv_chengshi_xuanze.setImageResource(R.drawable.shouye_nansheng_chengshi_noraml);// 城市
		}
		iv_huodong.setImageResource(R.drawable.shouye_nansheng_huodong);// 活动

		tv_chengshi_xuanze.setTextColor(getResources().getColor(R.color.shouye_nansheng_lanse_text_color));

		btn_reward_task.setBackgroundResource(R.drawable.bg_click_selector_home_nan_reward);// 奖励
		iv_my.setImageResource(R.drawable.shouye_nansheng_geren);// 我的
		iv_dianpu.setImageResource(R.drawable.bg_click_selector_home_nan_shop_push);// 店铺
		tv_dianpu.setTextColor(getResources().getColor(R.color.shouye_nansheng_lanse_bg));
		iv_shopping_cart.setImageResource(R.drawable.bg_click_selector_home_nan_shopping_cart);// 购物车
		tv_shopping_cart.setTextColor(getResources().getColor(R.color.shouye_nansheng_lanse_bg));
	}

	/** 城市 */
	private void citySwitcherClick() {
		if (isChooseCity) {
			// 点击进入城市区域
			TranslateCityZone(rl_chengshi, 0, 0, -1, 0);

			rl_xuanze_chengshi.setVisibility(View.VISIBLE);
			if (isWomen) {
				iv_chengshi_xuanze.setImageResource(R.drawable.shouye_nvsheng_chengshi_pressed);
			} else {
				iv_chengshi_xuanze.setImageResource(R.drawable.shouye_nansheng_chengshi_pressed);
			}
		} else {// 离开城市区域
			closeTranslateCityZone(rl_chengshi, 0, 0, 0, -1);
			if (isWomen) {
				iv_chengshi_xuanze.setImageResource(R.drawable.shouye_nvsheng_chengshi_noraml);
			} else {
				iv_chengshi_xuanze.setImageResource(R.drawable.shouye_nansheng_chengshi_noraml);
			}
		}
	}

	// With fillAfter false the view snaps back to its layout position when the slide ends, and the
	// picker is set GONE in onAnimationEnd so it stays on screen during the 500 ms slide.
	private void closeTranslateCityZone(View translateView, float fromXValue, float toXValue, float fromYValue,
			float toYValue) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, fromXValue, TranslateAnimation.RELATIVE_TO_SELF, toXValue,
				TranslateAnimation.RELATIVE_TO_SELF, fromYValue, TranslateAnimation.RELATIVE_TO_SELF, toYValue);
		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(false);
		
		
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The 600 ms fade is longer than the 500 ms slide, so the picker is hidden before
				// the fade reaches zero.
				AlphaAnimation alpha=new AlphaAnimation(1, 0);
				alpha.setDuration(600);
				alpha.setFillAfter(false);
				rl_xuanze_chengshi.startAnimation(alpha);
				
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				rl_xuanze_chengshi.setVisibility(View.GONE);
			}
		});

		translateView.startAnimation(translateAnimation);
	}

	// The picker is made visible right after its fade-in starts, so it appears at alpha 0 and
	// brightens over 600 ms alongside the slide.
	private void TranslateCityZone(View translateView, float fromXValue, float toXValue, float fromYValue,
			float toYValue) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, fromXValue, TranslateAnimation.RELATIVE_TO_SELF, toXValue,
				TranslateAnimation.RELATIVE_TO_SELF, fromYValue, TranslateAnimation.RELATIVE_TO_SELF, toYValue);
		translateAnimation.setDuration(600);
		translateAnimation.setFillAfter(false);

		translateView.startAnimation(translateAnimation);
		
		AlphaAnimation alpha=new AlphaAnimation(0, 1);
		alpha.setDuration(600);
		alpha.setFillAfter(false);
		rl_xuanze_chengshi.startAnimation(alpha);
		rl_xuanze_chengshi.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Each case sends an analytics event where one is listed and then navigates or changes
		// local state; tiles in the carousel have their own listeners in initGalleryImage.
		switch (v.getId()) {
		// 埋金蛋活动
		case R.id.rl_duyue:
			UmengCountUtils.onEvent(this, "click17");
			PageManage.toPageKeepOldPageState(PageDataKey.bet);
			break;
		// 城市
		case R.id.rl_xuanze_chengshi:
			// Two views, the title city text and the picker area, flip the same flag, so either
			// one opens or closes the picker.
			isChooseCity = !isChooseCity ? true : false;
			citySwitcherClick();
			break;
		case R.id.ll_shopping_cart:
			UmengCountUtils.onEvent(this, "5-3_GWC");
			PageManage.toPageKeepOldPageState(PageDataKey.shoppingCart);
			break;
		case R.id.rl_shop_push:
			UmengCountUtils.onEvent(this, "5-3_DP");
			// 店铺筛选页面
			PageManage.toPageKeepOldPageState(PageDataKey.screeningShop);
			break;
		// 闪剪赏金点击事件
		case R.id.btn_reward_task:
			UmengCountUtils.onEvent(this, "5-3_SJ");
			PageManage.toPageKeepOldPageState(PageDataKey.rewardActivity);
			break;
		case R.id.iv_shouye_nan_washcutblow:
			UmengCountUtils.onEvent(this, "click4");
			// The men's wash-cut-blow tile opens the item list filtered to category "1".
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("itemId", HomePageTypeCut);// 1
			intent.putExtras(bundle);
			PageManage.toPageKeepOldPageState(PageDataKey.itemlist, intent);
			break;
		case R.id.iv_shouye_nan_15fenzhong:
			UmengCountUtils.onEvent(this, "click5");
			PageManage.toPageKeepOldPageState(PageDataKey.quickCutSplash);
			break;
		case R.id.iv_shouye_nan_permcolor:
			UmengCountUtils.onEvent(this, "click6");
			intent = new Intent();
			bundle = new Bundle();
			bundle.putString("itemId", HomePageTypePermAndHairColor);
			intent.putExtras(bundle);
			PageManage.toPageKeepOldPageState(PageDataKey.itemlist, intent);
			break;
		case R.id.iv_shouye_left_bit:
			// The tag is restyled before the scroll starts; the scroll listener then reports the
			// same index, which setTextBgFromIndex ignores as unchanged.
			setTextBgFromIndex(mCurrentViewIndex - 1);
			sv_hairstyle_type.smoothScrollViewToIndex(mCurrentViewIndex - 1);
			break;
		case R.id.iv_shouye_right_bit:
			setTextBgFromIndex(mCurrentViewIndex + 1);
			sv_hairstyle_type.smoothScrollViewToIndex(mCurrentViewIndex + 1);
			break;
		case R.id.tv_tag_wash:
			// Tag taps use the same 0 to 5 indices as the carousel images built in
			// initGalleryImage.
			setTextBgFromIndex(0);
			sv_hairstyle_type.smoothScrollViewToIndex(0);
			break;
		case R.id.tv_tag_cut:
			setTextBgFromIndex(1);
			sv_hairstyle_type.smoothScrollViewToIndex(1);
			break;
		case R.id.tv_tag_perm:
			setTextBgFromIndex(2);
			sv_hairstyle_type.smoothScrollViewToIndex(2);
			break;
		case R.id.tv_tag_dye:
			setTextBgFromIndex(3);
			sv_hairstyle_type.smoothScrollViewToIndex(3);
			break;
		case R.id.tv_tag_protect:
			setTextBgFromIndex(4);
			sv_hairstyle_type.smoothScrollViewToIndex(4);

			break;
		case R.id.tv_tag_set:
			setTextBgFromIndex(5);
			sv_hairstyle_type.smoothScrollViewToIndex(5);

			break;
		// 性别切换
		case R.id.iv_sex_switcher:
			// Flips the sex and rebuilds the centre area and bottom-bar styling for the new value.
			isWomen = !isWomen ? true : false;
			sexSwitcherClick();
			break;
		case R.id.ll_tv_chengshi_xuanze:
			isChooseCity = !isChooseCity ? true : false;
			citySwitcherClick();
			break;
		case R.id.rl_activity:
			UmengCountUtils.onEvent(this, "click15");
			// Marks the gift page as opened here so the next showResumeWindow does not open it
			// again.
			goToActivities = true;
			PageManage.toPageKeepOldPageState(PageDataKey.activityGiftBag);//活动(包含埋金蛋)
			break;
		case R.id.iv_my:
			UmengCountUtils.onEvent(this, "click14");
			PageManage.toPageKeepOldPageState(PageDataKey.myChoumei);
			break;
		}
		// Runs after every case, so BaseActivity also sees each click handled here.
		super.onClick(v);
	}

	// Restyles the old tag as unselected (size 13, yellow text, purple shape, marker hidden) and
	// the new one as selected (size 20, purple text, transparent, marker shown); for example
	// lastViewIndex 2 and index 3 reset perm, highlight dye and store 3, and an equal index does
	// nothing.
	private void setTextBgFromIndex(int centerViewIndex) {

		//切换到第一个索引增加判断条件，当条件为真才做处理，解决进入页面还原拉索引为0的判断导致上面的多次调用问题
		if (lastViewIndex != centerViewIndex) {
			switch (lastViewIndex) {
			case 0:
				tv_tag_wash.setTextSize(13);
				tv_tag_wash.setTextColor(getResources().getColor(R.color.shouye_nvsheng_huangse_wenzi));
				tv_tag_wash.setBackgroundResource(R.drawable.bg_shape_shouye_zise_text);
				iv_tag_wash.setVisibility(View.GONE);
				break;
			case 1:
				tv_tag_cut.setTextSize(13);
				tv_tag_cut.setTextColor(getResources().getColor(R.color.shouye_nvsheng_huangse_wenzi));
				tv_tag_cut.setBackgroundResource(R.drawable.bg_shape_shouye_zise_text);
				iv_tag_cut.setVisibility(View.GONE);
				break;
			case 2:
				tv_tag_perm.setTextSize(13);
				tv_tag_perm.setTextColor(getResources().getColor(R.color.shouye_nvsheng_huangse_wenzi));
				tv_tag_perm.setBackgroundResource(R.drawable.bg_shape_shouye_zise_text);
				iv_tag_perm.setVisibility(View.GONE);
				break;
			case 3:
				tv_tag_dye.setTextSize(13);
				tv_tag_dye.setTextColor(getResources().getColor(R.color.shouye_nvsheng_huangse_wenzi));
				tv_tag_dye.setBackgroundResource(R.drawable.bg_shape_shouye_zise_text);
				iv_tag_dye.setVisibility(View.GONE);
				break;
			case 4:
				tv_tag_protect.setTextSize(13);
				tv_tag_protect.setTextColor(getResources().getColor(R.color.shouye_nvsheng_huangse_wenzi));
				tv_tag_protect.setBackgroundResource(R.drawable.bg_shape_shouye_zise_text);
				iv_tag_protect.setVisibility(View.GONE);
				break;
			case 5:
				tv_tag_set.setTextSize(13);
				tv_tag_set.setTextColor(getResources().getColor(R.color.shouye_nvsheng_huangse_wenzi));
				tv_tag_set.setBackgroundResource(R.drawable.bg_shape_shouye_zise_text);
				iv_tag_set.setVisibility(View.GONE);
				break;
			}

			switch (centerViewIndex) {
			case 0:
				tv_tag_wash.setTextSize(20);
				tv_tag_wash.setTextColor(getResources().getColor(R.color.shouye_nvsheng_zise_wenzi));
				tv_tag_wash.setBackgroundColor(Color.TRANSPARENT);
				iv_tag_wash.setVisibility(View.VISIBLE);
				break;
			case 1:
				tv_tag_cut.setTextSize(20);
				tv_tag_cut.setTextColor(getResources().getColor(R.color.shouye_nvsheng_zise_wenzi));
				tv_tag_cut.setBackgroundColor(Color.TRANSPARENT);
				iv_tag_cut.setVisibility(View.VISIBLE);
				break;
			case 2:
				tv_tag_perm.setTextSize(20);
				tv_tag_perm.setTextColor(getResources().getColor(R.color.shouye_nvsheng_zise_wenzi));
				tv_tag_perm.setBackgroundColor(Color.TRANSPARENT);
				iv_tag_perm.setVisibility(View.VISIBLE);
				break;
			case 3:
				tv_tag_dye.setTextSize(20);
				tv_tag_dye.setTextColor(getResources().getColor(R.color.shouye_nvsheng_zise_wenzi));
				tv_tag_dye.setBackgroundColor(Color.TRANSPARENT);
				iv_tag_dye.setVisibility(View.VISIBLE);
				break;
			case 4:
				tv_tag_protect.setTextSize(20);
				tv_tag_protect.setTextColor(getResources().getColor(R.color.shouye_nvsheng_zise_wenzi));
				tv_tag_protect.setBackgroundColor(Color.TRANSPARENT);
				iv_tag_protect.setVisibility(View.VISIBLE);
				break;
			case 5:
				tv_tag_set.setTextSize(20);
				tv_tag_set.setTextColor(getResources().getColor(R.color.shouye_nvsheng_zise_wenzi));
				tv_tag_set.setBackgroundColor(Color.TRANSPARENT);
				iv_tag_set.setVisibility(View.VISIBLE);
				break;
			}
			lastViewIndex = centerViewIndex;
		}
	}

	// Sizes six equal carousel images and two spacers from the screen; on 1080x1920 with no
	// virtual buttons viewwidth = 1920*100/1280 + (1080 - 1920*720/1280) = 150 + 0 = 150, width =
	// 1080 - 300 = 780 and height = (int)(780/397f*600) = 1178.
	private void initGalleryImage() {
		int bottomHight = AndroidUtils.getVrtualBtnHeight(this);
		// 图片页宽
		displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		T.i("densityDpi = " + displayMetrics.densityDpi);
		// 滑动区域的view的宽度
		int viewwidth = (displayMetrics.heightPixels - bottomHight) * PADDING / 1280
				+ (displayMetrics.widthPixels - displayMetrics.heightPixels * 720 / 1280);
		T.i("viewwidth = " + viewwidth);
		T.i("displayMetrics.widthPixels = " + displayMetrics.widthPixels);
		// 图片页面各个图片的宽度
		int width = displayMetrics.widthPixels - viewwidth * 2;

		// 图片页面各个图片的高度
		int height = (int) (width / 397f * 600);

		// 头部的空view
		View view_left = new View(this);
		// Zero-height spacer that lets the first image sit in the middle with the same margin as
		// the others.
		view_left.setLayoutParams(new android.widget.LinearLayout.LayoutParams(viewwidth, 0));
		ll_image_container.addView(view_left);

		// 洗剪吹
		ImageView xijianchui = new ImageView(this);
		xijianchui.setLayoutParams(new android.widget.LinearLayout.LayoutParams(width, height));
		ll_image_container.addView(xijianchui);
		String url = "drawable://2130837944";
		imageCacheKey.add(url);
		ImageLoderUtils.dispalyImage(url, xijianchui);
		xijianchui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengCountUtils.onEvent(HomeActivity.this, "click8");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The wash image sends code "7" while the men's wash-cut-blow tile sends "1".
				bundle.putString("itemId", HomePageTypeWash);
				intent.putExtras(bundle);
				PageManage.toPageKeepOldPageState(PageDataKey.itemlist, intent);
			}
		});
		// 剪发
		ImageView jianfa = new ImageView(this);
		jianfa.setLayoutParams(new android.widget.LinearLayout.LayoutParams(width, height));
		ll_image_container.addView(jianfa);
		url = "drawable://2130837945";
		imageCacheKey.add(url);
		ImageLoderUtils.dispalyImage(url, jianfa);
		jianfa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengCountUtils.onEvent(HomeActivity.this, "click9");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("itemId", HomePageTypeCut);
				intent.putExtras(bundle);
				PageManage.toPageKeepOldPageState(PageDataKey.itemlist, intent);

			}
		});
		// 烫发
		ImageView tangfa = new ImageView(this);
		tangfa.setLayoutParams(new android.widget.LinearLayout.LayoutParams(width, height));
		ll_image_container.addView(tangfa);
		url = "drawable://2130837939";
		imageCacheKey.add(url);
		ImageLoderUtils.dispalyImage(url, tangfa);
		tangfa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengCountUtils.onEvent(HomeActivity.this, "click10");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("itemId", HomePageTypePerm);
				intent.putExtras(bundle);
				PageManage.toPageKeepOldPageState(PageDataKey.itemlist, intent);

			}
		});
		// 染发
		ImageView ranfa = new ImageView(this);
		ranfa.setLayoutParams(new android.widget.LinearLayout.LayoutParams(width, height));
		ll_image_container.addView(ranfa);
		url = "drawable://2130837938";
		imageCacheKey.add(url);
		ImageLoderUtils.dispalyImage(url, ranfa);
		ranfa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengCountUtils.onEvent(HomeActivity.this, "click11");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("itemId", HomePageTypeHairColor);
				intent.putExtras(bundle);
				PageManage.toPageKeepOldPageState(PageDataKey.itemlist, intent);

			}
		});
		// 护理
		ImageView hulijian = new ImageView(this);
		hulijian.setLayoutParams(new android.widget.LinearLayout.LayoutParams(width, height));
		ll_image_container.addView(hulijian);
		url = "drawable://2130837937";
		imageCacheKey.add(url);
		ImageLoderUtils.dispalyImage(url, hulijian);
		hulijian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengCountUtils.onEvent(HomeActivity.this, "click12");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("itemId", HomePageTypeHairCare);
				intent.putExtras(bundle);
				PageManage.toPageKeepOldPageState(PageDataKey.itemlist, intent);

			}
		});
		// 造型
		ImageView zaoxing = new ImageView(this);
		zaoxing.setLayoutParams(new android.widget.LinearLayout.LayoutParams(width, height));
		ll_image_container.addView(zaoxing);
		url = "drawable://2130837943";
		imageCacheKey.add(url);
		ImageLoderUtils.dispalyImage(url, zaoxing);
		zaoxing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengCountUtils.onEvent(HomeActivity.this, "click13");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("itemId", HomePageTypeCombo);
				intent.putExtras(bundle);
				PageManage.toPageKeepOldPageState(PageDataKey.itemlist, intent);

			}
		});

		// 尾部空View
		View view_right = new View(this);
		// Trailing spacer, the mirror of view_left, so the last image can also be centred.
		view_right.setLayoutParams(new android.widget.LinearLayout.LayoutParams(viewwidth, 0));
		ll_image_container.addView(view_right);

		// 加入缩略图集合
		View[] childViews = { xijianchui, jianfa, tangfa, ranfa, hulijian,
				zaoxing };
		sv_hairstyle_type.setChildViews(childViews);// 设置scrollImageView

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		LogUtil.d("push","home keyCode:"+event.getKeyCode() + ",KeyEvent.KEYCODE_HOME = "+KeyEvent.KEYCODE_HOME);
		boolean result;
		// Only the back key's down event is taken over and reported as not handled; the matching
		// up event and all other keys go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exit();
			result = false;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	// A first press shows a toast and opens a 2-second window; a second press inside it reports
	// the process end to analytics and quits all pages.
	public void exit() {
		if (!isExit) {
			isExit = true;
			DialogUtils.showToast(this, R.string.msg_quit);
			handler.sendEmptyMessageDelayed(0, 2000);
		} else {
			MobclickAgent.onKillProcess(this);
			PageManage.quit();
		}
	}

	/** 请求购物车数量 */
	private void requestShoppingCarNum() {
		// Logged-out users get no request and no badge.
		if (!LocalBusiness.getInstance().isLogin(this)) {
			tv_shoppingcart_num.setVisibility(View.GONE);
		} else {
			RequestEntity request = new RequestEntity(EBusinessType.Index, this);
			request.setHost(UrlConst.ORDER);
			MyBean bean = request.getRequestParam();
			// Asks the request layer not to show a loading box for this background refresh.
			bean.put("_@isShowLoading", false);
			JSONObject json = new JSONObject();
			try {
				json.put("userId", LocalBusiness.getInstance().getUserId(this));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			request.setRequest("shopcartNums", "Shopcart", json);
			// The session string "shopcartNums" is how onSucceed routes the reply to
			// setShopcartNumsData.
			PortBusiness.getInstance().startBusiness(request, "shopcartNums");
		}

	}

	/**
	 * 功能，请求平台我的小红点数据
	 * @desc:
	 * @param:@param isShowLoading 是否显示加载框
	 * @return:void
	 */
	private void requestGetMsgRed(boolean isShowLoading){
		// Sends the user id with the stored strings of read and deleted system-message ids, so the
		// server can work out whether unseen system messages remain.
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.USER);
		MyBean bean = request.getRequestParam();
		bean.put("_@isShowLoading", isShowLoading);
		JSONObject json = new JSONObject();
		try {
			json.put("userId", LocalBusiness.getInstance().getUserId(this));
			json.put("sysReadIdStr", UserPreference.getSysMsgRead(this));
			json.put("sysDelIdStr", UserPreference.getSysMsgDetele(this));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setRequest("getMsgRed", "User", json);
		// The session name "getMsgRedUser" is the key onSucceed compares against, not the action
		// name.
		PortBusiness.getInstance().startBusiness(request, "getMsgRedUser");
	}
	  
	private void setShopcartNumsData(JSONObject jsonObject) {
		// The count is kept in a static field for other pages; a missing "nums" reads as 0 through
		// optInt.
		LocalBusiness.shopCartNum = jsonObject.optInt("nums");
		T.i("shopcartNum = " + jsonObject.optInt("nums"));
		// Counts 1 to 99 show the number, above 99 show "99+" (150 shows "99+"), and 0 or less
		// hides the badge.
		if (LocalBusiness.shopCartNum > 0 && LocalBusiness.shopCartNum <= 99) {
			tv_shoppingcart_num.setVisibility(View.VISIBLE);
			tv_shoppingcart_num.setText(LocalBusiness.shopCartNum + "");
		} else if (LocalBusiness.shopCartNum > 99) {
			tv_shoppingcart_num.setVisibility(View.VISIBLE);
			tv_shoppingcart_num.setText("99+");
		} else {
			tv_shoppingcart_num.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSucceed(EBusinessType inType, boolean isCache,
			JSONObject result, Object session) {
		super.onSucceed(inType, isCache, result, session);
		// Replies are told apart only by the session string passed to startBusiness in the three
		// request methods.
		if (result != null) {
			if (session.equals("shopcartNums")) {
				setShopcartNumsData(result.optJSONObject("data").optJSONObject("main"));
			}
			if (session.equals("getSaleTimeitem")) {
				setShowTime(result);
			}
			if (TextUtils.equals("getMsgRedUser", (String) session)) {
				setGetMsgRedData(result);
			}
		}
	}

	/**
	 * 功能，根据返回数据设置我的小红点的显示状态
	 * @desc:
	 * @param:@param response
	 * @return:void
	 */
	private void setGetMsgRedData(JSONObject response) {
		JSONObject dataJsonObject = response.optJSONObject("data");
		if (dataJsonObject != null) {
			JSONObject mainJsonObject = dataJsonObject.optJSONObject("main");
			if (mainJsonObject != null) {
				// Saved so that onResume can apply the same visibility rule without waiting for a
				// new reply.
				int isSys = mainJsonObject.optInt("isSys");
				UserPreference.setSysIsRead(this, isSys);
				// The tip shows when there is an unread system message or when the user has not
				// joined a company.
				if (isSys == 1 || !UserPreference.getIsEnterGroupState(this)) {//是否已经加入公司
					tv_shouye_my_tip.setVisibility(View.VISIBLE);
				}else{
					tv_shouye_my_tip.setVisibility(View.GONE);
				}
			}
		}
		
	}

	// Opens the flash-sale page automatically once per sale window: with start 1000, end 2000 and
	// server time 1500 while the flag is false, the page opens and the flag is set, so a resume at
	// 1600 does nothing.
	private void setShowTime(JSONObject response) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		JSONObject dataObject = response.optJSONObject("data");
		JSONObject mainObject = dataObject.optJSONObject("main");
		//开始时间
		long btime = Long.valueOf(mainObject.optString("saleStartTime"));
		//结束时间
		long etime = Long.valueOf(mainObject.optString("saleEndTime"));
		long currentTime = Long.valueOf(mainObject.optString("serviceNowTimestamp"));
		// 跟据json串获取时间区域是否在此区域内
		if (!String.valueOf(btime).equals(UserPreference.getIsSameDayUserApp(this))) {
			UserPreference.setFristOpenScareBuy(this, false);
			// 设置记住这一天请求到的时间
			UserPreference.setIsSameDayUserApp(this, String.valueOf(btime));
		}
		// Before the start or after the end the flag is cleared, so the next window will open the
		// page again.
		if (currentTime < btime) {

			// 未到点
			UserPreference.setFristOpenScareBuy(this, false);
		} else if (currentTime <= etime) {

			if (!UserPreference.getFristOpenScareBuy(this)) {
				PageManage.toPageKeepOldPageState(PageDataKey.scareBuy);
				UserPreference.setFristOpenScareBuy(this, true);

			}

		} else {
			// 过了时间
			UserPreference.setFristOpenScareBuy(this, false);
		}
		
	}

	
	
	@Override
	protected void onPause() {
		// Stops the bounce while the page is hidden; since onResume always sends message 1, a
		// chain left running would double the bounces after each resume.
		handler.removeMessages(1);
		super.onPause();
	}

	/**
	 * 请求限时抢购时间
	 */
	private void requestTime(boolean isShowLoading){
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.SHOP);
		MyBean bean = request.getRequestParam();
		bean.put("_@isShowLoading", isShowLoading);
		// The request carries no body, only the action; the session "getSaleTimeitem" routes the
		// reply to setShowTime.
		request.setRequest("getSaleTime", "item", null);
		PortBusiness.getInstance().startBusiness(request, "getSaleTimeitem");
	  }

	
	
}
