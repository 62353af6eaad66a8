// Stand-in for the Baidu location SDK's LocationClient (a device stand-in): start() reports, on the
// main looper and after the moment a device takes to get a fix (FIX_DELAY ms), the fix given by the
// system property -Dlocation=lat,lng,city,district,address to each registered listener, or a failed
// fix (no coordinates, no address) when it is unset; with a scan span it reports again every span
// ms until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
	/** 定位需要的时间（毫秒） */
	private static final long FIX_DELAY = 1000;
	private ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	private Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = readLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.postDelayed(report, FIX_DELAY);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	/**
	 * 读取本机位置：-Dlocation=纬度,经度,城市,区域,地址；未设置时定位失败
	 */
	private BDLocation readLocation() {
		BDLocation location = new BDLocation();
		String value = System.getProperty("location");
		if (value == null || value.trim().length() == 0) {
			return location;
		}
		String[] parts = value.split(",", 5);
		location.setLatitude(Double.parseDouble(parts[0].trim()));
		location.setLongitude(Double.parseDouble(parts[1].trim()));
		if (option.isNeedAddress) {
			location.setAddress(parts[2].trim(), parts[3].trim(), parts[4].trim());
		}
		return location;
	}
}
