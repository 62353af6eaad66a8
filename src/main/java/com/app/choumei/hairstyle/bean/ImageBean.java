/*
 * Carries a large-image address and its thumbnail address between screens inside a Parcel.
 * writeToParcel and CREATOR must handle the same fields in the same order.
 */
package com.app.choumei.hairstyle.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片：大图与缩略图地址，随 Intent 传给大图页
 */
public class ImageBean implements Parcelable {
	private String img;// 大图
	private String thumbimg;// 缩略图

	/**
	 * CREATOR uses this empty constructor and then fills the fields directly.
	 */
	public ImageBean() {
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setThumbimg(String thumbimg) {
		this.thumbimg = thumbimg;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is img, then thumbimg, and createFromParcel reads them back in that order, so
		// adding a field means changing both places.
		dest.writeString(img);
		dest.writeString(thumbimg);
	}

	public static final Parcelable.Creator<ImageBean> CREATOR = new Parcelable.Creator<ImageBean>() {
		@Override
		public ImageBean createFromParcel(Parcel source) {
			ImageBean bean = new ImageBean();
			bean.img = source.readString();
			bean.thumbimg = source.readString();
			return bean;
		}

		@Override
		public ImageBean[] newArray(int size) {
			return new ImageBean[size];
		}
	};
}
