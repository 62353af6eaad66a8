/*
 * Plays a frame animation on an `ImageView` by chaining delayed posts on a main-thread `Handler`.
 * Each post shows the next frame and then schedules the one after. Once past the last frame, the
 * listener is called once. Playback starts as soon as the object is constructed, and there is no
 * stop method.
 */
package com.app.choumei.hairstyle.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 逐帧动画：在主线程依次显示每一帧，播放一遍后回调onEndListener
 */
public class SceneAnimation {
	private ImageView mImageView;
	private int[] mFrameRess;
	private int mDuration;
	private OnFrameListener mListener;
	/**
	 * The main looper is used so frame changes and the end callback run on the UI thread, even if
	 * the object was built on another thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public SceneAnimation(ImageView imageView, int[] frameRess, int duration,
			OnFrameListener listener) {
		mImageView = imageView;
		mFrameRess = frameRess;
		mDuration = duration;
		mListener = listener;
		// Frame 0 is set right away, so `frameRess` must hold at least one entry and `listener`
		// must not be null.
		mImageView.setImageResource(mFrameRess[0]);
		play(1);
	}

	/**
	 * Timing example with 3 frames and `duration` 100: frame 0 shows at 0 ms, frame 1 at 100 ms,
	 * frame 2 at 200 ms. The listener fires at 300 ms, one extra duration after the last frame.
	 */
	private void play(final int frameNo) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (frameNo < mFrameRess.length) {
					mImageView.setImageResource(mFrameRess[frameNo]);
					play(frameNo + 1);
				} else {
					mListener.onEndListener();
				}
			}
		}, mDuration);
	}

	public interface OnFrameListener {
		void onEndListener();
	}
}
