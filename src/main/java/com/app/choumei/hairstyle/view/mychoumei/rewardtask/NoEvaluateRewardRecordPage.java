/*
 * Shows the list of reward records in the not-yet-evaluated state and opens the mission detail of
 * a tapped record. Page 1 responses replace the adapter with data.main, and later pages only
 * refresh the existing adapter and end load-more.
 */
package com.app.choumei.hairstyle.view.mychoumei.rewardtask;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.view.mychoumei.rewardtask.adapter.NoEvaluateRewardRecordAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoEvaluateRewardRecordPage extends BasePage {
    private NoEvaluateRewardRecordAdapter adapter;

    public NoEvaluateRewardRecordPage(Context context, int commentStatus) {
        super(context, commentStatus);
    }

    @Override
    protected void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 holds no record, so a tap at position n reads adapter item n - 1. Its bountySn is
        // passed to the mission detail page while this page keeps its state.
        if (position >= 1) {
        	String bountySn = ((JSONObject) adapter.getItem(position - 1)).optString("bountySn");
        	Intent intent = new Intent();
        	intent.putExtra("bountySn", bountySn);
        	PageManage.toPageKeepOldPageState(PageDataKey.missionDetail,intent);
        }
    }

    @Override
    public void setRequestSuccData() {
        super.setRequestSuccData();
        // A missing response or data object leaves the list as it was.
        if (rewardRecord != null) {
            JSONObject data = rewardRecord.optJSONObject("data");
            if (data != null) {
                JSONArray main = data.optJSONArray("main");
                // Page 1 replaces the adapter, or clears the old rows and shows the empty layout
                // when no records came back.
                if (page == 1) {
                    if (main != null && main.length() > 0) {
                        adapter = new NoEvaluateRewardRecordAdapter(context, main);
                        rlv_not_service_list.setAdapter(adapter);
                        rlv_not_service_list.onRefreshComplete(page);
                        layout_service_empty.setVisibility(View.GONE);
                    } else {
                        rlv_not_service_list.setAdapter(null);
                        rlv_not_service_list.onRefreshComplete(page);
                        layout_service_empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Pages after the first reuse the page 1 adapter. They only ask it to redraw
                    // and mark this page's load as complete.
                    adapter.notifyDataSetChanged();
                    rlv_not_service_list.onLoadComplete(page);
                }
            }
        }
    }
}
