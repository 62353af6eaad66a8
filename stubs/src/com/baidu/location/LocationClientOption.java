// Stand-in for the Baidu location SDK's LocationClientOption: keeps the options LocationClient
// reads (scan span, address); the others have nothing to act on here.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	/** 定位间隔（毫秒），0为只定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public enum LocationMode {
		Hight_Accuracy
	}
}
