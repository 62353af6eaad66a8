/*
 * Snaps a horizontal strip of cards so that one sits centred after the finger lifts, and reports
 * each time the centred card changes. The cards must be set through setChildViews before any touch
 * or scroll, because getCenterIndex walks that array. onTouchEvent and onScrollChanged both ask
 * getCenterIndex for the card whose middle is nearest the view's middle. The first scrolls to that
 * card; the second tells the listener only when the index differs from centerViewIndex.
 */
package com.app.choumei.hairstyle.widget.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 横向滑动的卡片区：松手后停在离中间最近的卡片上，并报告居中卡片的序号
 */
public class ZoomScrollView extends HorizontalScrollView {

	private View[] childViews;
	private OnScrollChangeListener scrollChangeListener;
	/**
	 * Starts at -1 so the first scroll always reports a card.
	 */
	private int centerViewIndex = -1;

	public ZoomScrollView(Context context) {
		super(context);
	}

	public ZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChildViews(View[] childViews) {
		this.childViews = childViews;
	}

	public void setScrollChangeListener(OnScrollChangeListener scrollChangeListener) {
		this.scrollChangeListener = scrollChangeListener;
	}

	/**
	 * 滑到第index张卡片居中
	 */
	public void smoothScrollViewToIndex(int index) {
		View child = childViews[index];
		// The target x puts the card's middle at the view's middle, e.g. left 300, width 200 and
		// view width 400 give 300 + 100 - 200 = 200.
		smoothScrollTo(child.getLeft() + child.getWidth() / 2 - getWidth() / 2, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		// Both a lift and a cancel snap to the nearest card, so the strip never rests between two
		// cards.
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			smoothScrollViewToIndex(getCenterIndex());
		}
		return result;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int index = getCenterIndex();
		if (index != centerViewIndex) {
			centerViewIndex = index;
			if (scrollChangeListener != null) {
				scrollChangeListener.OnScrollChange(index);
			}
		}
	}

	// 中心离本控件中线最近的卡片
	private int getCenterIndex() {
		int center = getScrollX() + getWidth() / 2;
		int index = 0;
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < childViews.length; i++) {
			// Card positions are measured in content coordinates, which is why the centre adds
			// getScrollX. The strict < keeps the earlier card on a tie.
			int distance = Math.abs(childViews[i].getLeft() + childViews[i].getWidth() / 2 - center);
			if (distance < min) {
				min = distance;
				index = i;
			}
		}
		return index;
	}

	public interface OnScrollChangeListener {
		void OnScrollChange(int centerViewIndex);
	}
}
