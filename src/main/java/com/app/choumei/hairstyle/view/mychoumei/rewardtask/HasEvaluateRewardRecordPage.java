/*
 * Shows the list of reward records in the evaluated state and opens a record's mission detail when
 * a row is tapped. Page 1 responses rebuild the adapter from data.main, and later pages only
 * refresh it and finish the load-more state.
 */
package com.app.choumei.hairstyle.view.mychoumei.rewardtask;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.view.mychoumei.rewardtask.adapter.HasEvaluateRewardRecordAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class HasEvaluateRewardRecordPage extends BasePage {
    private HasEvaluateRewardRecordAdapter adapter;

    public HasEvaluateRewardRecordPage(Context context, int commentStatus) {
        super(context, commentStatus);
    }

    @Override
    protected void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a record row, so record rows are offset by one. Position 3 reads
        // adapter item 2 and passes its bountySn to the mission detail page, keeping this page's
        // state.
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
        // Does nothing when the response or its data object is missing.
        if (rewardRecord != null) {
            JSONObject data = rewardRecord.optJSONObject("data");
            if (data != null) {
                JSONArray main = data.optJSONArray("main");
                // Page 1 builds a new adapter, or clears the old rows and shows the empty view when
                // main is missing or empty.
                if (page == 1) {
                    if (main != null && main.length() > 0) {
                        adapter = new HasEvaluateRewardRecordAdapter(context, main);
                        rlv_not_service_list.setAdapter(adapter);
                        rlv_not_service_list.onRefreshComplete(page);
                        layout_service_empty.setVisibility(View.GONE);
                    } else {
                        rlv_not_service_list.setAdapter(null);
                        rlv_not_service_list.onRefreshComplete(page);
                        layout_service_empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Later pages do not build a new adapter. They refresh the one made for page 1
                    // and end the load-more indicator for this page.
                    adapter.notifyDataSetChanged();
                    rlv_not_service_list.onLoadComplete(page);
                }
            }
        }
    }
}
