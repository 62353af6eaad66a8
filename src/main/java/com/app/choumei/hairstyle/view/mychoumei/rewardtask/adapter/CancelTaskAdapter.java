/*
 * Lists cancelled reward tasks, reusing NotServiceAdapter's data field, count and item lookup with
 * its own row layout. Each row caches its four text views in a ViewHodler stored as the view's
 * tag.
 */
package com.app.choumei.hairstyle.view.mychoumei.rewardtask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已取消的任务：赏金、服务需求、服务区域、取消时间
 */
public class CancelTaskAdapter extends NotServiceAdapter {

    public CancelTaskAdapter(Context context, JSONArray data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created only when a row is inflated and is attached with setTag. A
        // recycled row gets it back through getTag, which works because every convertView passed
        // in was inflated by this method.
        ViewHodler hodler = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cancel_task, null);
            hodler = new ViewHodler();
            hodler.tv_reward_money = (TextView) convertView.findViewById(R.id.tv_reward_money);
            hodler.tv_needs = (TextView) convertView.findViewById(R.id.tv_needs);
            hodler.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
            hodler.tv_cancel_time = (TextView) convertView.findViewById(R.id.tv_cancel_time);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        JSONObject item = data.optJSONObject(position);
        // The amount uses the choumei_price format, and endTime is shown through the
        // cancel_task_time format.
        hodler.tv_reward_money.setText(context.getString(R.string.choumei_price, item.optString("money")));
        hodler.tv_needs.setText(item.optString("needsStr"));
        hodler.tv_area.setText(item.optString("area"));
        hodler.tv_cancel_time.setText(context.getString(R.string.cancel_task_time, item.optString("endTime")));
        return convertView;
    }

    /**
     * This holder is separate from the parent's ViewHodler; the parent's getView is never called
     * here.
     */
    class ViewHodler {
        TextView tv_reward_money, tv_needs, tv_area, tv_cancel_time;
    }
}
