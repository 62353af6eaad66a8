/*
 * A ListView with a full-width image header that stretches as the user drags down at the top, with
 * callbacks for refresh and paging. onTouchEvent tracks the drag from startY and resizes the
 * header container, and onScroll fades a title view and asks for more items once the last row is
 * visible. isRefreshing and isLoading block repeat callbacks until CloseRefreshOrLoading clears
 * them, so the host must call it after each callback. setmHeaderHeight and setHeaderView must run
 * before any drag, because the touch code adjusts the container's layout params.
 */
package com.app.choumei.hairstyle.imageheadrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 头部带大图的列表：头部图片下拉时拉高，松手超过一段距离回调 onHeaderRefresh；
 * 头部滚出时标题栏渐显；滚到底部且上次加载有新数据时回调 onLoadingMore。
 */
public class PullToImageZoomListView extends ListView implements AbsListView.OnScrollListener {

	// 松手刷新需要拉高的距离（dp）
	private static final int REFRESH_DISTANCE = 60;

	private FrameLayout mHeaderContainer;
	private ImageView mHeaderImage;
	private View mTitleView;
	/**
	 * The resting header height in px. A drag adds to it, and release restores it.
	 */
	private int mHeaderHeight;
	/**
	 * -1 means no drag is being tracked.
	 */
	private float startY = -1;
	private boolean isRefreshing;
	private boolean isLoading;
	// 上次加载更多时的条数，条数没变就不再加载
	private int loadedCount = -1;
	private OnRefreshLoadListener mListener;

	public PullToImageZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderContainer = new FrameLayout(context);
		mHeaderImage = new ImageView(context);
		mHeaderContainer.addView(mHeaderImage, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setOnScrollListener(this);
	}

	public interface OnRefreshLoadListener {
		void onLoadingMore();

		void onHeaderRefresh();
	}

	public ImageView getHeaderView() {
		return mHeaderImage;
	}

	public ViewGroup getHeaderContainer() {
		return mHeaderContainer;
	}

	public void setListHeadImage(int resId) {
		mHeaderImage.setImageResource(resId);
	}

	/**
	 * 头部滚出屏幕时渐显的标题栏
	 */
	public void setAlpaHeadTitleView(View titleView) {
		mTitleView = titleView;
		mTitleView.setAlpha(0f);
	}

	/**
	 * Also gives the container list layout params, so setHeaderHeight has params to adjust.
	 */
	public void setmHeaderHeight(int height) {
		mHeaderHeight = height;
		mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	/**
	 * 把头部加到列表第 0 行
	 */
	public void setHeaderView() {
		addHeaderView(mHeaderContainer);
	}

	public void setOnRefreshListener(OnRefreshLoadListener listener) {
		mListener = listener;
	}

	/**
	 * 刷新或加载结束
	 */
	public void CloseRefreshOrLoading() {
		isRefreshing = false;
		isLoading = false;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
		params.height = height;
		mHeaderContainer.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only when the list is at its first row; otherwise the drag is an
			// ordinary scroll.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that reaches the top partway through starts tracking from that point.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && ev.getY() > startY && mHeaderContainer.getTop() >= 0) {
				// Half the finger travel is added; a 300px header with a 120px move becomes 360px.
				// getTop() >= 0 means the header is fully in view.
				setHeaderHeight(mHeaderHeight + (int) (ev.getY() - startY) / 2);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Refresh fires once the header has grown by more than 60dp. At density 2 that is
			// 120px, which takes more than 240px of drag.
			if (startY >= 0 && mHeaderContainer.getHeight() - mHeaderHeight
					> REFRESH_DISTANCE * getResources().getDisplayMetrics().density && !isRefreshing) {
				isRefreshing = true;
				mListener.onHeaderRefresh();
			}
			// The header snaps back on every release, whether or not a refresh fired.
			setHeaderHeight(mHeaderHeight);
			startY = -1;
			break;
		}
		// The list still handles the event, so scrolling and taps keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 标题栏透明度随头部滚出的比例变化
		if (mTitleView != null && mHeaderHeight > 0) {
			// Alpha is the share of the header scrolled off: top -150 with height 300 gives 0.5.
			// Once the header row is gone, alpha is 1.
			float alpha = firstVisibleItem > 0 ? 1f : Math.min(1f, -mHeaderContainer.getTop() / (float) mHeaderHeight);
			mTitleView.setAlpha(alpha);
		}
		// Header rows are subtracted, so count covers data rows only.
		int count = totalItemCount - getHeaderViewsCount();
		// Loading needs the last row to be visible and the count to differ from the last request.
		// If a load adds nothing, the count stays the same and no further request is made.
		if (count > 0 && count != loadedCount && !isLoading && !isRefreshing
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoading = true;
			loadedCount = count;
			// 滚动回调在布局过程中，加载放到布局之后
			post(new Runnable() {
				@Override
				public void run() {
					// A listener must be set through setOnRefreshListener before the list can
					// reach its end.
					mListener.onLoadingMore();
				}
			});
		}
	}
}
