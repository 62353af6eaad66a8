/*
 * Sets up process-wide services when the app starts and exposes the running Application through a
 * static instance. onCreate sets heap utilization, stores the screen size in static width and
 * height, and sizes the image loader from the display and heap limit. It then starts the
 * framework, the maps SDK, push and FMAgent, in that order. Push registration is gated by
 * shouldInit.
 */
package com.app.choumei.hairstyle;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.com.anaf.control.ConfigKey;
import cn.com.anaf.control.FrameWorkInit;
import cn.com.anaf.util.LogUtil;
import cn.fraudmetrix.android.FMAgent;

import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.MyUtils;
import com.baidu.mapapi.SDKInitializer;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.Properties;

public class MyApplication extends Application {
	/**
	 * These static fields keep null and 0 until onCreate runs, so code reading them earlier sees
	 * only those defaults.
	 */
	public static MyApplication instance;
	public static int width = 0;
	public static int height = 0;
	
	private final float TARGET_HEAP_UTILIZATION = 0.75f;
	private final int CWJ_HEAP_SIZE =32*1024*1024;
	
	public boolean isGetNotice=true;
	public static MyApplication getInstance() {
		return instance;
	}
	// 小米推送   
		
	public final static String APP_ID = "YOUR_MIPUSH_APP_ID";
	public final static String APP_KEY = "YOUR_MIPUSH_APP_KEY";
	
	@Override
	public void onCreate() {
		super.onCreate();
		MyUtils.setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		// Assigned before the setup steps, so getInstance() returns this object to everything that
		// runs after this line.
		instance = this;
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(outMetrics);
		width = outMetrics.widthPixels;
		height = outMetrics.heightPixels;
		// maxMemory is in bytes, and dividing by 1024 gives kilobytes; a 256 MB limit, for
		// example, becomes 262144.
		int maxMemory=(int) (Runtime.getRuntime().maxMemory()/1024);
		ImageLoderUtils.initImageLoader(getApplicationContext(),
				outMetrics.widthPixels, outMetrics.heightPixels,maxMemory);
		LogUtil.isShowLog = true;
		init();
		
		 //百度地图
		SDKInitializer.initialize(this);
		
		// 注册push服务，仅在主进程中注册
		if (shouldInit()) {
            MiPushClient.registerPush(this, APP_ID, APP_KEY);
        }
		initFMAgent();
		
	}

	private void init() {
		// An empty Properties object is handed to the framework, so this method sets no entries in
		// it.
		Properties config = new Properties();
		FrameWorkInit.init(config);
		// 是否仿造数据
		ConfigKey.setUseAnologData(false);
	}
	 /**
	  * Returns true only when a running entry has both this process's pid and a name equal to the
	  * package name; any other process of the app gets false.
	  */
	 private boolean shouldInit() {
	        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
	        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
	        String mainProcessName = getPackageName();
	        int myPid = android.os.Process.myPid();
	        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
	            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
	                return true;
	            }
	        }
	        return false;
	    }

	 /**
	  * URL_INDEX 为 2 或 3 时以 true 初始化 FMAgent，否则以 false 初始化
	  */
	 public void  initFMAgent(){
		 if(UrlConst.URL_INDEX==UrlConst.FORMAL_URL||UrlConst.URL_INDEX==UrlConst.IMITATE_URL){
			 FMAgent.init(getApplicationContext(), true);
		 }else{
			 FMAgent.init(getApplicationContext(), false);
		 }
	 }
}
