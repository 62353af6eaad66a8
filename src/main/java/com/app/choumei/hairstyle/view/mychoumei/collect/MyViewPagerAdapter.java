/*
 * Backs a ViewPager with a fixed array of pre-built views, one page per element in array order.
 * Pages are added to and removed from the container but never rebuilt, so each view keeps its own
 * state across swipes.
 */
package com.app.choumei.hairstyle.view.mychoumei.collect;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 收藏页的两页（店铺、项目）：按给出的顺序显示这些View
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private View[] views;

	public MyViewPagerAdapter(Context context, View[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This match works because instantiateItem returns the page view itself as the key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views[position]);
		return views[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views[position]);
	}
}
