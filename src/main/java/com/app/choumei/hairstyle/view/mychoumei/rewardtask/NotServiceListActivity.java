/*
 * Shows the signed-in user's bounty tasks of type 2 in a pull-to-refresh list of twenty per page,
 * and opens a task's detail page when a row is tapped. Page 1 is reloaded with a loading indicator
 * from onResume, while pull-down and pull-up request without it. When the activity is started with
 * the "backhome" extra, the title bar replaces its back button with a button that goes to the home
 * page. The hardware back key also leads home whenever the extra is present. A shared canRequest
 * flag keeps at most one request outstanding, and the tag "forServiceBountyTask" routes responses
 * to this page's callbacks.
 */
package com.app.choumei.hairstyle.view.mychoumei.rewardtask;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.mychoumei.rewardtask.adapter.NotServiceAdapter;
import com.donson.refresh_list.RefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待提供的服务
 *
 */
public class NotServiceListActivity extends BaseActivity{

	private RelativeLayout layout_service_empty;
    private RefreshListView rlv_not_service_list;  
    private NotServiceAdapter adapter;   
    
    /**
     * Page number of the latest request, starting at 1. A refresh or a resume sets it to 1, a
     * load-more raises it, and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * False from the start of a request until its success or error callback runs. While it is
     * false, resume, refresh and load-more send nothing.
     */
    private boolean canRequest = true;
    
    /**
     * Latest full response. For pages after the first it goes back into the next request together
     * with the "main" key.
     */
    private JSONObject notServiceData;
    /**
     * Total row count read from data.other.totalNum of the last response that had an "other"
     * object. It is zero until then, and once it is nonzero every later request sends it,
     * including reloads from onResume.
     */
    private int totalNum ;
    
    private RelativeLayout layout_title_right;
    private TextView tv_title_right;
    private ImageView iv_zone_xuanzhe;
    /**
     * Value of the "backhome" intent extra, read when the title bar is built. It is null when the
     * extra is absent.
     */
    private String backhome;
    
    /**
     * Serves both as the extra's key and as the value that turns on the home button.
     */
    private String BACKHOME = "backhome";
    
    @Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		initTitleView(topView);
		return topView;
	}
    
    private void initTitleView(View view) {
    	backhome = getIntent().getStringExtra(BACKHOME);
    	RelativeLayout layout_title_back = (RelativeLayout) view.findViewById(R.id.layout_title_back);
    	layout_title_back.setOnClickListener(this);
    	TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
    	layout_title_right = (RelativeLayout) view.findViewById(R.id.layout_title_right);
    	tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
    	iv_zone_xuanzhe = (ImageView) view.findViewById(R.id.iv_zone_xuanzhe);
        tv_title.setText(getString(R.string.not_service));
        // Only the exact value "backhome" shows the home button and hides the back button. A null,
        // empty or other value keeps the normal back button.
        if (backhome != null && !backhome.equals("") && backhome.equals(BACKHOME)) {
        	layout_title_right.setVisibility(View.VISIBLE);
        	tv_title_right.setText(getResources().getString(R.string.back_home));
        	tv_title_right.setVisibility(View.VISIBLE);
        	layout_title_back.setVisibility(View.GONE);
        	layout_title_right.setOnClickListener(this);
        }else{
        	layout_title_right.setVisibility(View.GONE);
        }
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK  
		        && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Any non-null extra, not only "backhome", sends a back press to the home page. The
			// key event still goes on to the superclass afterwards.
			if (backhome != null) {
				PageManage.toPage(PageDataKey.myHome);
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_not_service_list, null);
		initCenterView(centerView);
		// No request is sent here; the loading is left to onResume.
		return centerView;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the mission detail page, unless a
		// request is still outstanding. It reloads from the first page.
		if (canRequest) {
			page = 1;
			requestForService(true);
		}
	}

	private void initCenterView(View centerView) {
		layout_service_empty = (RelativeLayout) centerView.findViewById(R.id.layout_service_empty);
		rlv_not_service_list = (RefreshListView) centerView.findViewById(R.id.rlv_not_service_list);
		// Matches the pageSize of 20 sent with each request.
		rlv_not_service_list.setPageCount(20);
    	rlv_not_service_list.setonRefreshListener(refreshListener);
    	rlv_not_service_list.setonLoadListener(loadListener);
    	rlv_not_service_list.setOnItemClickListener(listener);
	}
	
	private RefreshListView.OnRefreshListener refreshListener =  new RefreshListView.OnRefreshListener(){

		@Override
		public void onRefresh() {
			if (canRequest) {
				page = 1;
				requestForService(false);
			} else {
				// A refresh during an outstanding request sends nothing and only ends the pull
				// indicator.
				rlv_not_service_list.onRefreshComplete(page);
			}
		}

    };
    
    private RefreshListView.OnLoadListener loadListener = new RefreshListView.OnLoadListener() {

		@Override
		public void onLoad() {
			if (canRequest) {
				// Example: with page 2 shown, a pull-up asks for page 3. If that fails, the error
				// callback sets page back to 2.
				page ++;
				requestForService(false);
			} else {
				rlv_not_service_list.onLoadComplete(page);
			}
		}
	};
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position 0 is the list header
			if (position >= 1) {
				JSONObject obj = (JSONObject) adapter.getItem(position - 1);
				// The tapped task's bountySn is the only value handed to the detail page.
				String bountySn = obj.optString("bountySn");
				Intent intent = new Intent();
				intent.putExtra("bountySn", bountySn);
				PageManage.toPageKeepOldPageState(PageDataKey.missionDetail, intent);
			}
		}
		
	};
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.layout_title_back:
				PageManage.goBack();
				break;
			case R.id.layout_title_right:
				// Opens the home page first and then calls clearAll on the page manager.
				PageManage.toPage(PageDataKey.myHome);
				PageManage.clearAll();
				break;
			default:
				break;
		}
	}
	
	private void requestForService(boolean isShowLoading) {
        canRequest = false;
        RequestEntity request = new RequestEntity(EBusinessType.Index, this,  
                page == 1 ? null : new FRequestEntity.ListRequestParams(notServiceData, "main"));
        request.setHost(UrlConst.ORDER);
        JSONObject param = new JSONObject();
        try {
            param.put("userId", LocalBusiness.getInstance().getUserId(this));
            param.put("page", page);
            param.put("pageSize", 20);
            // Type 2 selects the tasks this list shows. The sibling list sends type 3 to the same
            // BountyTask call.
            param.put("type", 2);
            if (totalNum != 0) {
            	param.put("totalNum", totalNum);
			}
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyBean requestParam = request.getRequestParam();
        // True only for the reload from onResume.
        requestParam.put("_@isShowLoading", isShowLoading);
        request.setRequest("forService", "BountyTask", param);
        PortBusiness.getInstance().startBusiness(request, "forServiceBountyTask");
	}
	
	@Override
    public void onSucceed(EBusinessType businessType, boolean isCache,
            JSONObject responseObj, Object tag) {
        super.onSucceed(businessType, isCache, responseObj, tag);
        if (tag.equals("forServiceBountyTask")) {
            canRequest = true;
            notServiceData = responseObj;
            setForServiceData();
        }
    }
	
	private void setForServiceData() {
        if (notServiceData != null) {
            JSONObject data = notServiceData.optJSONObject("data");
            if (data != null) {
            	JSONObject other = data.optJSONObject("other");
            	if (other != null) {
            		totalNum = other.optInt("totalNum");
            	}
                JSONArray taskArray = data.optJSONArray("main");
                // On page 1 a new adapter replaces the old one and takes the returned array. Later
                // pages only notify the existing adapter and end the load-more indicator.
                if (page == 1) {
                    if (taskArray != null && taskArray.length() > 0) {
                    	adapter = new NotServiceAdapter(this, taskArray);
                    	rlv_not_service_list.setAdapter(adapter);
                    	rlv_not_service_list.onRefreshComplete(page);
                    	layout_service_empty.setVisibility(View.GONE);
                    } else {
                    	// An empty or missing first page clears the previous rows.
                    	rlv_not_service_list.setAdapter(null);
                    	rlv_not_service_list.onRefreshComplete(page);
                    	layout_service_empty.setVisibility(View.VISIBLE);
                    }
                } else {
                	adapter.notifyDataSetChanged();
                	rlv_not_service_list.onLoadComplete(page);
                }
            }
        }
    }
	
	@Override
    public void onErrorResult(EBusinessType businessType, String errorCode,
            String errorInfo, Object tag) {
        super.onErrorResult(businessType, errorCode, errorInfo, tag);
        if (tag.equals("forServiceBountyTask")) {
            canRequest = true;
            // A failed load-more steps the page back, so the next load asks for the same page.
            if (page > 1) {
            	page --;
            }
            // Both indicators are closed because the failed request may have come from either a
            // refresh or a load-more.
            rlv_not_service_list.onRefreshComplete(page);  
            rlv_not_service_list.onLoadComplete(page);
            // Hands the error code and text to the shared error handling.
            LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorInfo);
        }
    }

}
