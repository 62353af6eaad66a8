/*
 * Lists friends from a JSONArray, one row per entry showing the entry's "name" value. Rows are
 * recycled without a holder, so the name view is looked up on every call.
 */
package com.app.choumei.hairstyle.view.mychoumei.rewardtask.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;

import org.json.JSONArray;

/**
 * 约好做发的闺蜜
 */
public class MissionDetailFriendListAdapter extends BaseAdapter {
    private Context context;
    private JSONArray girlFriend;

    public MissionDetailFriendListAdapter(Context context, JSONArray girlFriend) {
        this.context = context;
        this.girlFriend = girlFriend;
    }

    @Override
    public int getCount() {
        // girlFriend must not be null, because its length is used directly as the row count.
        return girlFriend.length();
    }

    @Override
    public Object getItem(int position) {
        return girlFriend.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a new row is inflated; a recycled row just has its text replaced below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mission_detail_friend, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_friend_name)).setText(girlFriend.optJSONObject(position).optString("name"));
        return convertView;
    }
}
