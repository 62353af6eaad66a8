/*
 * Lists stylists from a JSON array as rows showing an avatar, name, number and job. At most one
 * row is highlighted as chosen. chooseHairStyle stores the chosen position and forces a rebind.
 * getView compares each position with it to set or clear the avatar frame's pressed background.
 * Rows are recycled through a ViewHodler tag, and avatars are loaded through ImageLoderUtils with
 * a default picture passed in.
 */
package com.app.choumei.hairstyle.view.mychoumei.evaluate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.widget.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class HairStyleAdapter extends BaseAdapter {

	private Context context;
	private JSONArray data;
	/**
	 * The chosen row; -1 matches no position, so nothing is highlighted until chooseHairStyle is
	 * called.
	 */
	private int pos = -1;

	public HairStyleAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * For example, chooseHairStyle(2) gives row 2 the pressed frame and clears it from every other
	 * visible row; a position outside 0 to getCount()-1 highlights nothing.
	 */
	public void chooseHairStyle(int pos) {
		this.pos = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array yields zero rows.
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		return data.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_hair_style, null);
			hodler = new ViewHodler();
			hodler.layout_head_icon = (RelativeLayout) convertView
					.findViewById(R.id.layout_head_icon);
			hodler.iv_head_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_head_icon);
			hodler.tv_hair_style_name = (TextView) convertView
					.findViewById(R.id.tv_hair_style_name);
			hodler.tv_hair_style_no = (TextView) convertView
					.findViewById(R.id.tv_hair_style_no);
			hodler.tv_hair_style_work = (TextView) convertView
					.findViewById(R.id.tv_hair_style_work);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// Only the chosen row's avatar frame gets the pressed background; every other row is cleared.
		if (position == pos) {
			hodler.layout_head_icon
					.setBackgroundResource(R.drawable.pingjia_yuan_pressed);
		} else {
			hodler.layout_head_icon.setBackgroundResource(0);
		}
		// Fields missing from the object come back from optString as "", so the row shows empty
		// text for them.
		JSONObject item = data.optJSONObject(position);
		setHeadIcon(hodler.iv_head_icon, item.optString("stylistImg"));
		setStyleName(hodler.tv_hair_style_name, item.optString("stylistName"));
		setStyleNo(hodler.tv_hair_style_no, item.optString("sNumber"));
		setStyleWork(hodler.tv_hair_style_work, item.optString("job"));
		return convertView;
	}

	private void setStyleWork(TextView tv_hair_style_work, String job) {
		tv_hair_style_work.setText(job);
	}

	private void setStyleNo(TextView tv_hair_style_no, String no) {
		// sNumber is inserted into the hair_style_no format string rather than shown bare.
		tv_hair_style_no.setText(context.getString(R.string.hair_style_no, no));
	}

	private void setStyleName(TextView tv_hair_style_name, String name) {
		tv_hair_style_name.setText(name);
	}

	private void setHeadIcon(CircleImageView iv_head_icon, String imageUrl) {
		// The pingjia_zhaoxingshi_moren drawable is handed to the loader as the fallback image for
		// this avatar.
		ImageLoderUtils.displayOptImage(imageUrl, iv_head_icon, context
				.getResources().getDrawable(R.drawable.pingjia_zhaoxingshi_moren));
	}

	static class ViewHodler {
		CircleImageView iv_head_icon;
		RelativeLayout layout_head_icon;
		TextView tv_hair_style_name;
		TextView tv_hair_style_no;
		TextView tv_hair_style_work;
	}
}
