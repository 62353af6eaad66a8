/*
 * Shows a drawable fitted and centered, and pinch gestures zoom it around the fingers' focus
 * point. The current zoom is kept in scale and the transform in matrix. fitCenter rebuilds the
 * matrix from scratch, and onLayout reapplies it only while the image is unzoomed, so a layout
 * pass does not undo a zoom.
 */
package com.app.choumei.hairstyle.imagehandle;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片：图片居中完整显示，缩放在1到3倍之间，reset()回到原始大小
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 3f;

	private Matrix matrix = new Matrix();
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the target zoom, then post-scales by the ratio so the matrix reaches that
				// target. For example, scale 2.5 with factor 1.5 clamps to 3, a ratio of 1.2.
				float to = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				matrix.postScale(to / scale, to / scale, detector.getFocusX(), detector.getFocusY());
				scale = to;
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	/**
	 * 重置缩放
	 */
	public void reset() {
		scale = 1f;
		fitCenter();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// An exact compare is enough because reset assigns 1f and the clamp returns exactly 1f at
		// the lower bound.
		if (scale == 1f) {
			fitCenter();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Each new image starts unzoomed and fitted.
		reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first. Returning true keeps the rest of the gesture coming
		// to this view.
		scaleDetector.onTouchEvent(event);
		// 有点击监听时照常处理点击
		super.onTouchEvent(event);
		return true;
	}

	// 图片按比例缩放到视图内并居中
	private void fitCenter() {
		Drawable d = getDrawable();
		matrix.reset();
		// Before the view has a size, or when there is no drawable, the matrix stays identity, and
		// the next onLayout fits the image.
		if (d != null && getWidth() > 0 && getHeight() > 0) {
			matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(matrix);
	}
}
