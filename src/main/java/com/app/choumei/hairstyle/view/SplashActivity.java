/*
 * Splash screen that plays an opening frame animation while it starts location updates and
 * requests the activities list, then routes the user onward. A Handler coordinates leaving the
 * screen. Message 0 jumps only after both the animation-end flag and the request flag are set,
 * while message 1 jumps at once. Logged-in users move on automatically once both are done. Other
 * users see a panel slide in with a home button and a login button, and jump only on a tap or on
 * returning logged in. jump picks the sex-choice or home page from preferences and adds the guide
 * page until the start state is recorded. The location client stops after its first address result
 * or when the screen is destroyed.
 */
package com.app.choumei.hairstyle.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.bean.ActivityGiftBean;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.map.MyLocationListenner;
import com.app.choumei.hairstyle.util.SceneAnimation;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.home.gift.provider.ActivitiesProvider;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SplashActivity extends BaseActivity {
	private LinearLayout layout_splash_in;
	private Button btn_splash_to_home;
	private Button btn_splash_to_login;

	private ObjectAnimator splashInAnimation;// 闪屏后面页面的动画

	@Override
	public void onClick(View v) {
		// The parent's onClick runs first, then the view id picks an action.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.btn_splash_to_home:
			// Message 1 jumps straight away, ignoring whether the animation or the activities
			// request has finished.
			handler.sendEmptyMessage(1);
			break;
		case R.id.btn_splash_to_login:
			UmengCountUtils.onEvent(this, "click64");
			PageManage.toPageKeepOldPageState(PageDataKey.login);
			break;
		}
	}

	private LocationClient mLocClient;

	private ImageView iv_choumei;

	public MyLocationListenner myListener;

	/**
	 * Builds the location client on the application context and starts it before the page content
	 * is built. The address listener stops the client again via closeGPS.
	 */
	private void initCenter() {
		UserPreference.setShowGroup(this, true);
		// 开启获取地址信息定时器
		mLocClient = new LocationClient(this.getApplicationContext());
		myListener = new MyLocationListenner(addAddressListener);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for fixes every 5000 ms, with address lookup; updates continue until closeGPS stops
		// the client.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		try {
			getPackageManager().getPackageInfo(
					getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The first address result is enough: receiving it stops the location client.
	 */
	private MyLocationListenner.addAddressResultListener addAddressListener = new MyLocationListenner.addAddressResultListener() {
		@Override
		public void getAddress(BDLocation location) {
			closeGPS();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 0 jumps only once both the animation end (uiComplate) and the activities
			// request (dataReqestComplate) have reported. Both send 0, so whichever finishes
			// second triggers the jump, and a 0 still waiting (the animation's delayed one) is
			// dropped.
			switch (msg.what) {
			case 0:
				if (uiComplate && dataReqestComplate) {
					removeMessages(0);
					jump();
				}
				break;
			// Used by the home button and by onResume after a login; it jumps without checking
			// either flag.
			case 1:
				jump();
				break;
			}
		};
	};


	/**
	 * Set only by the animation-end callback, and only for a logged-in user; never reset.
	 */
	private boolean uiComplate;

	/**
	 * Set when the activities request succeeds or fails; never reset.
	 */
	private boolean dataReqestComplate;

	/**
	 * Milliseconds between the animation ending and the first combined check.
	 */
	private final int DELAY_TIME = 800;

	// 要清除缓存的键值
	private String[] cacheKey = new String[] { "drawable://2130838071",
			"drawable://2130838067", "drawable://2130838074",
			"drawable://2130838079", "drawable://2130838083",
			"drawable://2130838081", "drawable://2130838057",
			"drawable://2130837944", "drawable://2130837945",
			"drawable://2130837939", "drawable://2130837938",
			"drawable://2130837937", "drawable://2130837943", };

	/**
	 * Deletes each listed key from the image loader's disk cache, every time the splash builds its
	 * page; absent keys are passed to remove like any other.
	 */
	private void remorkResourceCache() {
		for (String str : cacheKey) {
			ImageLoader.getInstance().getDiskCache().remove(str);
		}
	}

	/**
	 * The stored choice decides the target: 0 opens sex selection, 1 opens home with isWomen true,
	 * 2 opens home with isWomen false. Any other value opens nothing from the switch.
	 */
	private void jump() {
		switch (UserPreference.getChooseSex(this)) {
		case 0:
			PageManage.toPage(PageDataKey.sexChoose);
			PageManage.popTobPage();
			break;

		case 1:
			// Reuses this activity's own intent, so extras that reached the splash, such as a
			// forwarded notification intent, travel on to the home page.
			Intent intentWoman = getIntent();
			intentWoman.putExtra("isWomen", true);
			PageManage.toPage(PageDataKey.myHome, intentWoman);
			PageManage.popTobPage();

			break;
		case 2:
			Intent intentMen = getIntent();
			intentMen.putExtra("isWomen", false);
			PageManage.toPage(PageDataKey.myHome, intentMen);
			PageManage.popTobPage();
			break;
		}
		// Runs after the switch, so a user without a recorded start state also gets the guide page
		// on top of whichever page was opened.
		if (!UserPreference.getStartState(this)) {
			PageManage.toPage(PageDataKey.guide);
			PageManage.popTobPage();
		}

	}

	/**
	 * BaseActivity.initView calls this before getCenterView, so the start time and request count
	 * are reset before location and the activities request begin. The time is stored as a
	 * millisecond string.
	 */
	@Override
	protected View getTopView() {
		LocalBusiness.getInstance().startTime = System.currentTimeMillis() + "";
		LocalBusiness.getInstance().requestNum = 0;

		// The settings prompt appears only when neither the GPS nor the network provider is
		// enabled. Returning null hides the top container.
		if (!isOPen(this)) {
			DialogUtils.showMyDialog(SplashActivity.this,
					getString(R.string.location),
					getString(R.string.locationmsg),
					getString(R.string.setting), getString(R.string.ikonw),
					new myListenr());
		}
		return null;
	}

	@Override
	protected View getCenterView() {
		// Order matters: location starts first, then the views, the animation and the activities
		// request are set up, then cached entries are removed.
		View mView = inflater.inflate(R.layout.activity_splash, null);
		initCenter();
		initView(mView);
		remorkResourceCache();
		return mView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume follows onCreate, so the panel is already bound here. If the login panel is
		// showing and the user is now logged in, for example after coming back from the login
		// page, leave at once.
		if (layout_splash_in.getVisibility() == View.VISIBLE
				&& LocalBusiness.getInstance().isLogin(this)) {
			handler.sendEmptyMessage(1);
		}
	}

	private void initView(View mView) {
		layout_splash_in = (LinearLayout) mView
				.findViewById(R.id.layout_splash_in);
		btn_splash_to_home = (Button) mView
				.findViewById(R.id.btn_splash_to_home);
		btn_splash_to_home.setOnClickListener(this);
		btn_splash_to_login = (Button) mView
				.findViewById(R.id.btn_splash_to_login);
		btn_splash_to_login.setOnClickListener(this);
		iv_choumei = (ImageView) mView.findViewById(R.id.iv_choumei);
		int[] resIds = new int[] { R.drawable.openning_animation2_1,
				R.drawable.openning_animation2_2,
				R.drawable.openning_animation2_3,
				R.drawable.openning_animation2_4,
				R.drawable.openning_animation2_5,
				R.drawable.openning_animation2_6,
				R.drawable.openning_animation2_7,
				R.drawable.openning_animation2_8,
				R.drawable.openning_animation2_9,
				R.drawable.openning_animation2_10,
				R.drawable.openning_animation2_11,
				R.drawable.openning_animation2_12,
				R.drawable.openning_animation2_13,
				R.drawable.openning_animation2_14,
				R.drawable.openning_animation2_15,
				R.drawable.openning_animation2_16,
				R.drawable.openning_animation2_17,
				R.drawable.openning_animation2_18,
				R.drawable.openning_animation2_19,
				R.drawable.openning_animation2_20,
				R.drawable.openning_animation2_21,
				R.drawable.openning_animation2_22,
				R.drawable.openning_animation2_23,
				R.drawable.openning_animation2_24,
				R.drawable.openning_animation2_25,
				R.drawable.openning_animation2_26,
				R.drawable.openning_animation2_27,
				R.drawable.openning_animation2_28,
				R.drawable.openning_animation2_29,
				R.drawable.openning_animation2_30,
				R.drawable.openning_animation2_31,
				R.drawable.openning_animation2_32,
				R.drawable.openning_animation2_33,
				R.drawable.openning_animation2_34 };
		new SceneAnimation(iv_choumei, resIds, 5,
				new SceneAnimation.OnFrameListener() {
					@Override
					public void onEndListener() {
						// At the animation's end, a logged-in user gets the panel hidden and
						// uiComplate set, with message 0 posted after 800 ms. The jump itself
						// still waits for the activities request.
						if (LocalBusiness.getInstance().isLogin(
								SplashActivity.this)) {
							layout_splash_in.setVisibility(View.INVISIBLE);
							uiComplate = true;
							handler.sendEmptyMessageDelayed(0, DELAY_TIME);
						} else {
							// A user who is not logged in gets the panel instead, and uiComplate
							// stays false, so message 0 never jumps; only a button or a later
							// login moves on.
							layout_splash_in.setVisibility(View.VISIBLE);
							startSplashInAnimation();
						}
					}
				});
		// Both outcomes mark the request done and re-check, so a failed request cannot hold the
		// splash; the returned list and unread count are not used here.
		ActivitiesProvider.getInstance(this).getActivities(
				new ActivitiesProvider.ActivitiesCallBack() {
					@Override
					public void onSuccess(
							List<ActivityGiftBean> activitiesList,
							int unReadNum) {
						dataReqestComplate = true;
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onError() {
						dataReqestComplate = true;
						handler.sendEmptyMessage(0);
					}
				});
	}

	/** get the height of the view will be set */
	private int getViewHeight(View v) {
		// UNSPECIFIED specs let the view report its natural height even before layout has run.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		return v.getMeasuredHeight();
	}

	private void startSplashInAnimation() {
		PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0.0f,
				1.0f);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
				"translationY", getViewHeight(layout_splash_in), 0f);
		splashInAnimation = ObjectAnimator.ofPropertyValuesHolder(
				layout_splash_in, pvhAlpha, pvhY);
		splashInAnimation.setDuration(700);
		splashInAnimation.start();
	}

	/**
	 * 判断GPS是否开启，true-开启，false-没有开启
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unused")
	public boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）,在用户同意的状态下是默认开启的
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络(3G/2G)确定的位置(也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位)
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// Either provider alone counts as location being on.
		if (gps || network) {
			return true;
		}
		return false;
	}

	/**
	 * @Description: 关闭GPS定位
	 */
	private void closeGPS() {
		// The null check covers a call made before initCenter has created the client.
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	/***
	 * 监听GPS提示框
	 */
	public class myListenr implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 跳转到手机原生的设置页面
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops updates, detaches the listener and drops the reference so the client no longer
		// reports to this destroyed screen.
		super.onDestroy();
		closeGPS();
		mLocClient.unRegisterLocationListener(myListener);
		myListener = null;
	}
}
