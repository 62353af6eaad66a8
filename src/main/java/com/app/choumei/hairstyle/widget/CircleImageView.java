/*
 * Clips the image to a circle centred in the view, with a radius of half the shorter side.
 */
package com.app.choumei.hairstyle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：图片裁成视图内切的圆显示
 */
public class CircleImageView extends ImageView {

	private Path path = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For example, a 100×60 view gets a circle of radius 30 centred at (50, 30).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		canvas.save();
		// The path is rebuilt on every draw, so size changes need no extra handling. save and
		// restore keep the clip from reaching later drawing on the same canvas.
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
