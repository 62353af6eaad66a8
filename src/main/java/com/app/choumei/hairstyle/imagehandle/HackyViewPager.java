/*
 * A ViewPager subclass that adds no behavior; its pages come from an adapter.
 */
package com.app.choumei.hairstyle.imagehandle;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * 大图浏览的ViewPager，每页一张可缩放的图片
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}
}
