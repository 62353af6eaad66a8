/*
 * Renders messages held in a JSONArray as list rows with title, time, content, an unread dot and,
 * in edit mode, a checkbox. The caller sets the edit flag, the chosen ids and the locally read ids
 * through three setters, and each setter redraws the list. getView looks up the row's msgId in
 * both id lists every time a row is drawn.
 */
package com.app.choumei.hairstyle.view.mychoumei.msgbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表：标题、时间、内容，未读的带红点；编辑状态下每行可选
 */
public class MessageAdapter extends BaseAdapter {

	private Context context;
	// 加载更多时新一页追加在同一个数组里
	private JSONArray array;
	private boolean isEdit = false;
	/**
	 * The setters replace this with a copy, so later changes to the caller's list do not show
	 * until chooseItem is called again.
	 */
	private List<String> chooseIds = new ArrayList<String>();
	private List<String> readIds = new ArrayList<String>();

	public MessageAdapter(Context context, JSONArray array) {
		this.context = context;
		this.array = array;
	}

	public int getCount() {
		return array.length();
	}

	public Object getItem(int position) {
		return array.optJSONObject(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// 选中的消息编号
	public void chooseItem(List<String> ids) {
		// Copying the list means a null argument throws here rather than inside getView.
		chooseIds = new ArrayList<String>(ids);
		notifyDataSetChanged();
	}

	public void edit(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	// 本地已读的消息编号
	public void setReadState(List<String> ids) {
		readIds = new ArrayList<String>(ids);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, so every property below is set on every call; skipping one would
			// leave the previous message's checkbox state or dot on a reused row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
		}
		JSONObject msg = array.optJSONObject(position);
		String msgId = msg.optString("msgId");
		CheckBox cb_msg_choose = (CheckBox) convertView.findViewById(R.id.cb_msg_choose);
		cb_msg_choose.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		// The checked state is set even while the box is hidden, so switching into edit mode never
		// shows a stale tick.
		cb_msg_choose.setChecked(chooseIds.contains(msgId));
		// isRead 1 未读，2 已读
		boolean unread = msg.optInt("isRead") == 1 && !readIds.contains(msgId);
		// Example: isRead 1 with the msgId in readIds gives no dot. INVISIBLE rather than GONE
		// keeps the dot's space, so the title does not shift between rows.
		convertView.findViewById(R.id.v_msg_unread).setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
		((TextView) convertView.findViewById(R.id.tv_msg_title)).setText(msg.optString("title"));
		((TextView) convertView.findViewById(R.id.tv_msg_time)).setText(msg.optString("time"));
		((TextView) convertView.findViewById(R.id.tv_msg_content)).setText(msg.optString("content"));
		return convertView;
	}
}
