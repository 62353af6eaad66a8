/*
 * Base screen for the app's pages. onCreate hides the title bar and installs the shared main
 * layout. It then asks the subclass for a top view and a center view and places them into the
 * layout's two containers. Subclasses supply content only through getTopView and getCenterView,
 * both called during onCreate after savedInstanceState is stored. The lifecycle overrides report
 * resume and pause to the analytics agent and clear the image loader's memory cache on destroy and
 * on low memory. As a business-callback handler it closes the shared loading dialog on success, on
 * cancel and on most errors.
 */
package com.app.choumei.hairstyle.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.anaf.view.BasePage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.inject.IBusinessHandle;
import com.app.choumei.hairstyle.util.DialogUtils;
import com.app.choumei.hairstyle.util.T;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public abstract class BaseActivity extends BasePage implements IBusinessHandle {
	
	
	public TextView title_content;
	public ImageView title_left_btn;
	public ImageView title_right_btn;
	public View topView;
	public View centerView;
	protected LinearLayout center_lay;
	protected LinearLayout top_lay;
	protected Bundle savedInstanceState;
	public BaseActivity(){
	}
	/**
	 * 回调监听
	 */
	
	public void onClick(View v) {
		super.onClick(v);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		T.i("current Activity = " + getClass().getName());
		// Must run before setContentView, because Android rejects requestWindowFeature once
		// content has been set.
		controlTitle();
		setContentView(R.layout.main);
		// Stored before doBusiness so that getTopView and getCenterView can already read the saved
		// state while the page is built.
		this.savedInstanceState = savedInstanceState;
		doBusiness();
	}
	
	protected void controlTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(null);
	}

	protected abstract View getTopView();
	
	protected abstract View getCenterView();
	
	/**
	 * Asks for the top view first, then the center view. A null top view hides the top container
	 * entirely, while a null center view leaves the center container as the layout defines it.
	 * ViewPager.LayoutParams defaults to match-parent in both directions, so each view fills its
	 * container.
	 */
	public void initView() {
		top_lay = (LinearLayout) findViewById(R.id.top_lay);
		center_lay = (LinearLayout) findViewById(R.id.center_lay);
		topView = getTopView();
		centerView = getCenterView();
		if (topView != null) {
			top_lay.setVisibility(View.VISIBLE);
			top_lay.removeAllViews();
			top_lay.addView(topView, new ViewPager.LayoutParams());
		} else {
			top_lay.removeAllViews();
			top_lay.setVisibility(View.GONE);
		}

		if (centerView != null) {
			center_lay.removeAllViews();
			center_lay.addView(centerView, new ViewPager.LayoutParams());
		}
	}
	
	public void setTopBusiness() {
	}

	private void setTopView() {
	}
	
	/**
	 * setCenterView:设置主界面 <br/>
	 * 
	 * @param layout
	 */
	public void setCenterView(int layout) {
		// initView reassigns centerView from getCenterView, so a view inflated here before
		// initView does not survive it.
		centerView = inflater.inflate(layout, null);
	}
	
	private void doBusiness(){
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		T.i("===============  clearMemory  ================");
		// 强制回收内存
		ImageLoader.getInstance().clearMemoryCache();
		
		// The memory cache is shared by every page, so leaving any one screen drops images cached
		// for all of them; the garbage collection is only a request.
		System.gc();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		//清空图片缓存
		ImageLoader.getInstance().clearMemoryCache();
		//垃圾回收
		System.gc();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		T.i("onResume current Page = " + getClass().getName());
		//友盟统计 -未知页面->当前页面
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计 -当前页面->未知页面
		MobclickAgent.onPause(this);
	}
		
	/*
	 * 得到上下文对象
	 */
	public Context getContext() {
		return this;
	}

	/*
	 * 业务被取消
	 */
	@Override
	public void onCancel(EBusinessType type, Object session) {
		DialogUtils.getInstance().closeLoading();
		
	}

	/*
	 * 业务返回错误，这两个错误码不关闭加载框
	 */
	@Override
	public void onErrorResult(EBusinessType type, String errorCode, String error, Object session) {
		// Error codes 10689 and 10609 leave the loading dialog open; any other code, null
		// included, closes it.
		if (!TextUtils.equals(errorCode, "10689")
				&& !TextUtils.equals(errorCode, "10609")) {
			DialogUtils.getInstance().closeLoading();
		}
	}

	/*
	 * 业务成功回调
	 */
	@Override
	public void onSucceed(EBusinessType type, boolean isFormCache, JSONObject response, Object session) {
		DialogUtils.getInstance().closeLoading();
	}

	
}
