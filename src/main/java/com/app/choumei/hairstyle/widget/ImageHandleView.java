/*
 * Builds a HackyViewPager of images through ViewPagerAdapter and hands it out as a view, reporting
 * page flips to an optional listener. A quick tap can close the hosting BigImageActivity, and
 * selecting a page resets zoom on the pager's PhotoView children. Call setPageFlipListener before
 * showImagePagerView, because that call sends the first report and installs the page-change
 * listener.
 */
package com.app.choumei.hairstyle.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.app.choumei.hairstyle.imagehandle.HackyViewPager;
import com.app.choumei.hairstyle.imagehandle.PhotoView;
import com.app.choumei.hairstyle.imagehandle.ViewPagerAdapter;
import com.app.choumei.hairstyle.view.BigImageActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageHandleView {

	private ViewPager mViewPager;

	private int page = 0;

	private ArrayList images;

	public ImageHandleView(final Context context, ArrayList images, final List<View> vHiddenList) {
		this.images = images;
		mViewPager = new HackyViewPager(context);
		mViewPager.setAdapter(new ViewPagerAdapter(context, images, vHiddenList));

		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			private int downX;
			private int downY;
			private long time;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false below leaves the event to the pager, so swipes still work while
				// this code only watches for taps.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = (int) event.getX();
					downY = (int) event.getY();
					time = System.currentTimeMillis();
					break;

				case MotionEvent.ACTION_UP:

					// A tap is an up within 500 ms of the down at the same whole-pixel x. For
					// example, a down at x=120 and an up 300 ms later at x=120.4 counts, but an up
					// at x=121 does not. The tap finishes the activity only when vHiddenList is
					// null.
					if (System.currentTimeMillis() - time < 500) {
						if (downX == (int) event.getX()) {
							if (vHiddenList == null) {
								((BigImageActivity) context).finish();
							}
						}
					}

					break;
				}
				return false;
			}
		});

	}

	public void setCurrentPage(int page) {
		mViewPager.setCurrentItem(page);
	}

	public View showImagePagerView() {
		callBackPage();
		return mViewPager;
	}

	private void callBackPage() {
		// The page field is never changed from 0, so this first report is always page 0, even
		// after setCurrentPage.
		if (pageFlipListener != null)
			pageFlipListener.pageflip(page);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (pageFlipListener != null)
					pageFlipListener.pageflip(position);
				// Every selection resets each attached PhotoView, including neighbouring pages the
				// pager keeps loaded, so returning to a page shows it unzoomed.
				for (int i = 0; i < mViewPager.getChildCount(); i++) {
					if (mViewPager.getChildAt(i) instanceof PhotoView) {
						PhotoView photoView = (PhotoView) mViewPager.getChildAt(i);
						photoView.reset();// 重置缩放
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
	}

	private PageFlipListener pageFlipListener;

	public void setPageFlipListener(PageFlipListener listener) {
		this.pageFlipListener = listener;
	}

	public interface PageFlipListener {
		void pageflip(int page);
	}
}
