/*
 * Adapter for reward tasks awaiting service. Each row shows the amount, the chosen stylist's
 * photo, name, job and salon, and the service needs. data is the caller's array reference, not a
 * copy, and it is protected so that subclasses such as CancelTaskAdapter can reuse it with their
 * own row layouts. Row views are cached in a ViewHodler kept in each row's tag.
 */
package com.app.choumei.hairstyle.view.mychoumei.rewardtask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.ImageLoderUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待服务的任务：赏金、选定的发型师、服务需求
 */
public class NotServiceAdapter extends BaseAdapter {
    protected Context context;
    /**
     * This may be null, and getCount treats that as an empty list.
     */
    protected JSONArray data;

    public NotServiceAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // With a null array the count is 0, so the ListView never calls getView, and getView's
        // direct use of data is not reached.
        return data == null ? 0 : data.length();
    }

    @Override
    public Object getItem(int position) {
        // JSONArray.opt returns null for an index outside the array.
        return data.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler = null;
        // Views are looked up once per inflated row and reused through the tag on recycled rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_not_service, null);
            hodler = new ViewHodler();
            hodler.tv_reward_money = (TextView) convertView.findViewById(R.id.tv_reward_money);
            hodler.iv_head_icon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
            hodler.tv_stylist_name = (TextView) convertView.findViewById(R.id.tv_stylist_name);
            hodler.tv_job = (TextView) convertView.findViewById(R.id.tv_job);
            hodler.tv_salon_name = (TextView) convertView.findViewById(R.id.tv_salon_name);
            hodler.tv_needs = (TextView) convertView.findViewById(R.id.tv_needs);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        JSONObject item = data.optJSONObject(position);
        hodler.tv_reward_money.setText(context.getString(R.string.choumei_price, item.optString("money")));
        // The photo is set on every call, so a recycled row starts loading the new stylist's
        // stylistImg instead of keeping the old picture.
        ImageLoderUtils.displayOptImage(item.optString("stylistImg"), hodler.iv_head_icon, null);
        hodler.tv_stylist_name.setText(item.optString("stylistName"));
        // The job is prefixed with " - " to follow the stylist name; for example, "Director" shows
        // as " - Director".
        hodler.tv_job.setText(" - " + item.optString("job"));
        hodler.tv_salon_name.setText(item.optString("salonName"));
        hodler.tv_needs.setText(item.optString("needsStr"));
        return convertView;
    }

    /**
     * Holds the six row views so getView avoids findViewById on recycled rows.
     */
    class ViewHodler {
        TextView tv_reward_money, tv_stylist_name, tv_job, tv_salon_name, tv_needs;
        ImageView iv_head_icon;
    }
}
