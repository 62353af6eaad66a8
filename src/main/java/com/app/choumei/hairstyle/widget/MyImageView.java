/*
 * A plain ImageView with only the Context constructor, made for creating in code rather than in
 * layouts.
 */
package com.app.choumei.hairstyle.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * 代码里直接创建的图片视图（评价详情的配图缩略图）
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}
}
