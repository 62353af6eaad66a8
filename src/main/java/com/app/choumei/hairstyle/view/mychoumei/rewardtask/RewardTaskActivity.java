/*
 * Shows the reward task menu: a title bar with a back button and five clickable rows, each opening
 * its own list or rules page through PageManage. Three of the rows carry a count badge. Each
 * onResume sends a "myBountyTask"/"BountyTask" request through PortBusiness, tagged with the
 * session string "myBountyTaskBountyTask". onSucceed and onErrorResult act only on replies with
 * that tag. A successful reply's data.main counts fill the badges, and an error goes to
 * LocalBusiness's error filter.
 */
package com.app.choumei.hairstyle.view.mychoumei.rewardtask;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: RewardTaskActivity
 * @Description: 悬赏任务界面
 */
public class RewardTaskActivity extends BaseActivity {

	/**
	 * Row containers whose clicks all route to this activity's onClick, which dispatches on the
	 * view id.
	 */
	private RelativeLayout layout_title_back,layout_not_service, layout_not_reward, layout_reward_record, layout_cancel_task,
			layout_reward_info;
	/**
	 * Count badges for three of the rows; each is hidden when its count is zero or below.
	 */
	private TextView tv_not_service_count, tv_not_reward_count, tv_reward_record_count;

	@Override
	protected View getTopView() {
		View titleView = getLayoutInflater().inflate(R.layout.view_title, null);
		initTitleView(titleView);
		return titleView;
	}

	private void initTitleView(View titleView) {
		layout_title_back = (RelativeLayout) titleView.findViewById(R.id.layout_title_back);
		// The back row uses the activity as listener, so the back action is the layout_title_back
		// case in onClick rather than a separate handler.
		layout_title_back.setOnClickListener(this);
		TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.reward_task_title));
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_reward_task, null);
		initCenterView(centerView);
		return centerView;
	}
	@Override
	protected void onResume() {
		// Runs on every return to the foreground, so the badges are refreshed after a child page
		// has changed the task counts; true asks for the loading indicator.
		super.onResume();
		//获取角标数量
		requestBountyTask(true);
	}

	private void initCenterView(View centerView) {
		layout_not_service = (RelativeLayout) centerView.findViewById(R.id.layout_not_service);
		tv_not_service_count = (TextView) centerView.findViewById(R.id.tv_not_service_count);
		layout_not_service.setOnClickListener(this);
		layout_not_reward = (RelativeLayout) centerView.findViewById(R.id.layout_not_reward);
		tv_not_reward_count = (TextView) centerView.findViewById(R.id.tv_not_reward_count);
		layout_not_reward.setOnClickListener(this);
		layout_reward_record = (RelativeLayout) centerView.findViewById(R.id.layout_reward_record);
		tv_reward_record_count = (TextView) centerView.findViewById(R.id.tv_reward_record_count);
		layout_reward_record.setOnClickListener(this);
		layout_cancel_task = (RelativeLayout) centerView.findViewById(R.id.layout_cancel_task);
		layout_cancel_task.setOnClickListener(this);
		layout_reward_info = (RelativeLayout) centerView.findViewById(R.id.layout_reward_info);
		layout_reward_info.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every row except back opens its page with toPageKeepOldPageState, which keeps this
		// page's state so it can be returned to; unknown ids do nothing beyond the base class
		// handling.
		switch (v.getId()) {
		case R.id.layout_not_service://未服务
			PageManage.toPageKeepOldPageState(PageDataKey.notServiceList);
			break;
		case R.id.layout_not_reward://待悬赏
			PageManage.toPageKeepOldPageState(PageDataKey.notRewardList);
			break;
		case R.id.layout_reward_record://待评价
			PageManage.toPageKeepOldPageState(PageDataKey.rewardRecord);
			break;
		case R.id.layout_cancel_task://取消任务
			PageManage.toPageKeepOldPageState(PageDataKey.cancelTaskList);
			break;
		case R.id.layout_reward_info://悬赏规则
			PageManage.toPageKeepOldPageState(PageDataKey.exceptionalrule);
			break;
		case  R.id.layout_title_back://返回
			PageManage.goBack();
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 * @Title: requestBountyTask 
	 * @Description: 获取任务数量
	 * @param isShowLoading    参数
	 * @return void    返回类型
	 */
	private void requestBountyTask(boolean isShowLoading) {
		// Builds the request against the ORDER host, with a JSON body holding the user id, and
		// starts it; the reply comes back through onSucceed or onErrorResult.
		RequestEntity request = new RequestEntity(EBusinessType.Index,this);
		// 设置请求主机
		request.setHost(UrlConst.ORDER);
		// 构造请求参数
		JSONObject param = new JSONObject();
		try {
			param.put("userId",LocalBusiness.getInstance().getUserId(this));
		} catch (JSONException e) {
			// A failed put is only logged and the request is still sent, without userId in its
			// body.
			e.printStackTrace();
		}
		request.setRequest("myBountyTask", "BountyTask", param);
		MyBean requestParam = request.getRequestParam();
		// The loading flag is attached to the request's parameter map under "_@isShowLoading"
		// rather than to the JSON body.
		requestParam.put("_@isShowLoading",isShowLoading);
		// This session string must match the one tested in onSucceed and onErrorResult, or the
		// reply is ignored here.
		PortBusiness.getInstance().startBusiness(request, "myBountyTaskBountyTask");
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		// Only replies carrying this request's session tag update the badges; other replies are
		// left to the base class.
		if(session.equals("myBountyTaskBountyTask")){
			setBountyTaskData(response);
		}
		
	}
	//更新角标
	private void setBountyTaskData(JSONObject response) {
		// Each level is read with opt/null checks, so a missing "data" or "main" object leaves all
		// badges as they were.
		if(response != null){
			JSONObject data = response.optJSONObject("data");
			if(data != null){
				JSONObject mainData = data.optJSONObject("main");
				if(mainData != null){
					// optInt yields 0 for a missing key, so a count absent from the reply hides
					// its badge; for example notPayNum 3 shows "3", while a missing notPayNum
					// hides the badge.
					setNotServiceNum(mainData.optInt("notServiceNum"));
					setNotPayNum(mainData.optInt("notPayNum"));
					setNotCommentNum(mainData.optInt("notCommentNum"));
				}
			}
		}
	}
	//更新待评价数量
	private void setNotCommentNum(int num) {
		// INVISIBLE rather than GONE, so the row keeps the badge's space and its layout does not
		// shift as counts come and go.
		if(num <= 0){
			tv_reward_record_count.setVisibility(View.INVISIBLE);
		}else{
			// Unlike the other two badges, this count is formatted through a string resource
			// instead of being shown as the bare number.
			tv_reward_record_count.setText(getString(R.string.reward_not_evaluate_count,num+""));
			tv_reward_record_count.setVisibility(View.VISIBLE);
		}
	}
	//更新待打赏数量
	private void setNotPayNum(int num) {
		if(num <= 0){
			tv_not_reward_count.setVisibility(View.INVISIBLE);
		}else{
			tv_not_reward_count.setText(num+"");
			tv_not_reward_count.setVisibility(View.VISIBLE);
		}
	}
	//更新待使用或已预约数量
	private void setNotServiceNum(int num) {
		if(num <= 0){
			tv_not_service_count.setVisibility(View.INVISIBLE);
		}else{
			tv_not_service_count.setText(num+"");
			tv_not_service_count.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		if(session.equals("myBountyTaskBountyTask")){
			// Errors for this request are passed with their code and message to LocalBusiness,
			// which decides how to report them.
			LocalBusiness.getInstance().setErrorCodeFilter( this, errorCode, errorInfo);
		}
	}

}
