/*
 * Supplies one PhotoView per image to a pager and loads each image's large address into it. images
 * is a raw list whose elements are cast to ImageBean, and a null list shows no pages. When a list
 * of views is given, tapping any page flips each of those views between shown and gone.
 */
package com.app.choumei.hairstyle.imagehandle;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.app.choumei.hairstyle.bean.ImageBean;
import com.app.choumei.hairstyle.util.ImageLoderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览的Adapter：每页一张PhotoView；有隐藏列表时点击图片显示/隐藏这些视图
 */
public class ViewPagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList images;
	private List<View> hiddenViews;

	public ViewPagerAdapter(Context context, ArrayList images, List<View> hiddenViews) {
		this.context = context;
		this.images = images;
		this.hiddenViews = hiddenViews;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is its own key, so identity comparison matches a key to its page.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(context);
		ImageLoderUtils.dispalyImage(((ImageBean) images.get(position)).getImg(), photoView);
		if (hiddenViews != null) {
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (View view : hiddenViews) {
						// Each view toggles on its own, so views in mixed states stay mixed.
						// INVISIBLE counts as not visible and becomes VISIBLE.
						view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
					}
				}
			});
		}
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the discarded page; instantiateItem creates a new PhotoView every time instead
		// of reusing one.
		container.removeView((View) object);
	}
}
