/*
 * A HorizontalScrollView that passes every scroll change to one optional listener after the
 * superclass has handled it. The listener gets the new and old x and y offsets. Only the
 * attribute-set constructor exists, so the view is created by layout inflation.
 */
package com.app.choumei.hairstyle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动视图，滚动时把位置告诉监听者
 */
public class AllowHorizontalScrollView extends HorizontalScrollView {

	private ScrollChangedListener scrollChangedListener;

	public AllowHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(ScrollChangedListener scrollChangedListener) {
		this.scrollChangedListener = scrollChangedListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollChangedListener != null) {
			scrollChangedListener.scrollChange(l, t, oldl, oldt);
		}
	}

	public interface ScrollChangedListener {
		void scrollChange(int x, int y, int oldx, int oldy);
	}
}
