/*
 * Receives location fixes, copies the address, city, district and coordinates into static fields
 * of LocalBusiness, then passes the fix to the listener given at construction.
 */
package com.app.choumei.hairstyle.map;

import com.app.choumei.hairstyle.business.LocalBusiness;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位监听：每次定位结果保存到LocalBusiness，并回调getAddress
 */
public class MyLocationListenner implements BDLocationListener {

	/**
	 * Must not be null; it is called on every fix.
	 */
	private addAddressResultListener listener;

	public MyLocationListenner(addAddressResultListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// 定位失败时地址、城市、区域为空
		LocalBusiness.MyLocation = location.getAddrStr();
		LocalBusiness.city = location.getCity();
		LocalBusiness.region = location.getDistrict();
		LocalBusiness.latitude = location.getLatitude();
		LocalBusiness.longitude = location.getLongitude();
		// The static fields are updated before the callback, so the listener can read them from
		// LocalBusiness.
		listener.getAddress(location);
	}

	/**
	 * 地址结果回调，定位失败时地址为空
	 */
	public interface addAddressResultListener {
		void getAddress(BDLocation location);
	}
}
