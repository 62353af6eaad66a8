/*
 * Scroll view that forwards each scroll-position change to an optional listener, and lets a second
 * optional listener decide on each touch event whether the view may take the gesture from its
 * children.
 */
package com.app.choumei.hairstyle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义ScrollView，实现监听滑动改变
 * 
 */
public class AllowScrollView extends ScrollView {

	public AllowScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 监听滑动改变 */
	private ScrollChangedListener scrollChangeListener;

	/** 设置监听 */
	public void setOnScrollChangedListener(ScrollChangedListener listener) {
		this.scrollChangeListener = listener;
	}

	/** 滚动改变接口 */
	public interface ScrollChangedListener {
		void scrollChange(int l, int t, int oldl, int oldt);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// This runs after super, so the listener sees the position that was just applied; with no
		// listener set, the change is not reported.
		if (scrollChangeListener != null) {
			scrollChangeListener.scrollChange(l, t, oldl, oldt);
		}
	}
	
	/** 监听滑动焦点改变 */
	private ScrollFocusChangedListener scrollFocusChangedListener;
	
	/** 设置监听 */
	public void setOnScrollFocusChangedListener(ScrollFocusChangedListener listener){
		this.scrollFocusChangedListener = listener;
	}
	
	/** 滚动焦点改变接口 */
	public interface ScrollFocusChangedListener{
		boolean focusChanged(MotionEvent ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean allow = false;
		// The listener is asked on every intercept call. A false answer keeps allow false, so the
		// gesture stays with the children and this view does not scroll.
		if (scrollFocusChangedListener != null) {
			if (scrollFocusChangedListener.focusChanged(ev)) {
				allow = super.onInterceptTouchEvent(ev);
			}
		} else {
			allow = super.onInterceptTouchEvent(ev);
		}

		return allow;
	}
}
