/*
 * Binds a JSON array of reviews to rows showing user name, add time and content, reusing rows
 * through a holder kept in the view tag. ExStylistHomeActivity creates a new one for each review
 * response.
 */
package com.app.choumei.hairstyle.view.mychoumei.grapstlylist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发型师主页的评价：用户、时间、内容
 */
public class StylistCommentAdapter extends BaseAdapter {

	private Context context;
	private JSONArray data;

	public StylistCommentAdapter(Context context, JSONArray data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// The row count is the array length; the array is never replaced here, so showing new data
		// needs a new adapter.
		return data.length();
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
		ViewHodler hodler = null;
		// Inflated rows get a holder with their three text views, and recycled rows reuse the tag,
		// so the lookups happen once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_stylist_comment, null);
			hodler = new ViewHodler();
			hodler.tv_comment_user = (TextView) convertView.findViewById(R.id.tv_comment_user);
			hodler.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			hodler.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		JSONObject comment = data.optJSONObject(position);
		// Each text is overwritten on every bind, and optString gives an empty string for a
		// missing key, so a recycled row never keeps old text.
		hodler.tv_comment_user.setText(comment.optString("userName"));
		hodler.tv_comment_time.setText(comment.optString("addTime"));
		hodler.tv_comment_content.setText(comment.optString("content"));
		return convertView;
	}

	static class ViewHodler {
		TextView tv_comment_user;
		TextView tv_comment_time;
		TextView tv_comment_content;
	}
}
