/*
 * Adds nothing to Gallery except the constructor that layout inflation uses; the deprecation
 * warning for Gallery is suppressed for the whole class.
 */
package com.app.choumei.hairstyle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 店铺图片轮播：一次显示一张图片的Gallery
 */
@SuppressWarnings("deprecation")
public class ImageGallery extends Gallery {

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
