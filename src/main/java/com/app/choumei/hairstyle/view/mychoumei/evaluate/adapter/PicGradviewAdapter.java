/*
 * Shows picked local image paths in a grid, where an empty-string entry draws the add tile that
 * opens the caller's photo menu popup at the bottom of parentLayout. getView decodes each real
 * path through loadBitmap at reduced resolution, and setData swaps in a whole new list and
 * redraws. The count is capped at MAX_PIC, so entries past the fifth are never shown, including an
 * add tile placed after five paths.
 */
package com.app.choumei.hairstyle.view.mychoumei.evaluate.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.app.choumei.hairstyle.R;

import java.util.LinkedList;

/**
 * 评价配图表格：list 里是本地图片路径，末尾的 "" 是添加图片格，点它从页面底部弹出拍照/相册菜单。
 * 最多 5 张（评价图片最多显示 5 张），满 5 张时不再显示添加格。
 */
public class PicGradviewAdapter extends BaseAdapter {

	private static final int MAX_PIC = 5;

	private Context context;
	public LinkedList<String> list;
	private int width;// 图片解码的目标宽度
	private PopupWindow menuWindow;
	private LinearLayout parentLayout;

	public PicGradviewAdapter(Context context, LinkedList<String> list, int width,
			PopupWindow menuWindow, LinearLayout parentLayout) {
		this.context = context;
		this.list = list;
		this.width = width;
		this.menuWindow = menuWindow;
		this.parentLayout = parentLayout;
	}

	public void setData(LinkedList<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// Example: 3 paths plus "" gives 4 cells; 5 paths plus "" gives 5 cells, and the add tile
		// is not drawn.
		return list.size() > MAX_PIC ? MAX_PIC : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pic_gradview, null);
		}
		ImageView iv_pic_gradview = (ImageView) convertView
				.findViewById(R.id.iv_pic_gradview);
		String path = list.get(position);
		if ("".equals(path)) {
			// 添加图片
			iv_pic_gradview.setImageResource(R.drawable.pic_gradview_add);
			iv_pic_gradview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					menuWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
				}
			});
		} else {
			iv_pic_gradview.setImageBitmap(loadBitmap(path));
			// The listener is cleared because a recycled convertView may still carry the add
			// tile's click handler.
			iv_pic_gradview.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * 按目标宽度缩小解码本地图片
	 */
	private Bitmap loadBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight without allocating pixels, which
		// gives the width used for the ratio below.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Sample size is the integer ratio of the real width to the target width, at least 1. A
		// 2000-pixel-wide photo with width 300 gives 6, which BitmapFactory rounds down to 4; a
		// photo narrower than width decodes at full size.
		options.inSampleSize = Math.max(1, options.outWidth / width);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
