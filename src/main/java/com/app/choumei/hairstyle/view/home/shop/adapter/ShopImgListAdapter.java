/*
 * Supplies one full-size, center-cropped image view per entry of a JSON array for a Gallery
 * carousel, loading each entry's "img" URL.
 */
package com.app.choumei.hairstyle.view.home.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.app.choumei.hairstyle.util.ImageLoderUtils;

import org.json.JSONArray;

/**
 * 店铺图片轮播的Adapter，每页一张店铺大图
 */
public class ShopImgListAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;

	public ShopImgListAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		return data.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is one this method created earlier, so the cast holds; a new view is
		// sized with Gallery layout params to fill the carousel page.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
		}
		// Only the URL is bound again on reuse; the scale type and size set above stay as they
		// are.
		ImageLoderUtils.dispalyImage(data.optJSONObject(position).optString("img"), imageView);
		return imageView;
	}
}
