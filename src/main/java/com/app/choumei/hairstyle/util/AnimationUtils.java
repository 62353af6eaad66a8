/*
 * Slides a list in or out with a 300 ms translate measured as fractions of the list's own size,
 * and hides the container when sliding out. A one-shot callback, registered through AnimationOver
 * and kept in static fields shared by all calls, runs after the first close animation that ends
 * while isCall is true.
 */
package com.app.choumei.hairstyle.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 商区选择面板的滑入滑出动画
 */
public class AnimationUtils {

	private static final long DURATION = 300;

	/**
	 * Static, so every caller shares one pending callback, and a later AnimationOver replaces it.
	 */
	private static AnimationStop animationStop;
	private static boolean isCall;

	/**
	 * 动画结束回调
	 */
	public interface AnimationStop {
		void AnimationIsOver();
	}

	/**
	 * 收起：列表按自身尺寸的比例平移出去，结束后隐藏整个面板
	 */
	public static void ColseTranslateCityZone(View list, final View container, float fromX, float toX,
			float fromY, float toY) {
		Animation animation = translate(fromX, toX, fromY, toY);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				container.setVisibility(View.GONE);
				// 两个列表同时收起时只回调一次
				if (isCall && animationStop != null) {
					// The field is cleared before the call, so a callback that registers a new one
					// through AnimationOver does not have it wiped afterward.
					AnimationStop stop = animationStop;
					animationStop = null;
					stop.AnimationIsOver();
				}
			}
		});
		list.startAnimation(animation);
	}

	/**
	 * 展开：显示面板和列表，列表平移进来
	 */
	public static void TranslateCityZone(View list, View container, boolean fillAfter, float fromX, float toX,
			float fromY, float toY) {
		container.setVisibility(View.VISIBLE);
		list.setVisibility(View.VISIBLE);
		Animation animation = translate(fromX, toX, fromY, toY);
		// fillAfter keeps the list drawn at its end position. TranslateAnimation does not move the
		// view's real layout.
		animation.setFillAfter(fillAfter);
		list.startAnimation(animation);
	}

	/**
	 * doCall为true时，面板收起的动画结束后回调stop
	 */
	public static void AnimationOver(AnimationStop stop, boolean doCall) {
		animationStop = stop;
		isCall = doCall;
	}

	private static Animation translate(float fromX, float toX, float fromY, float toY) {
		// RELATIVE_TO_SELF values are fractions, so fromY -1 to toY 0 slides the list in from one
		// list height above.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF,
				toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(DURATION);
		return animation;
	}
}
