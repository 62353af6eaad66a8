/*
 * Shows the user's reward task that is waiting for a stylist, and lets them refresh, call service,
 * choose a stylist or cancel the task. initCenter binds the views and sends "waitSelect". On
 * success disposeTaskDetail fills the fields and stores bountySn; on failure the no-content layout
 * is shown. Cancelling, after dialog confirmation, sends a fraud-check request of type cancel,
 * whose results are only logged. It then sends "cancelTask", whose success clears the page stack
 * and opens home. Sessions separate the two Index requests, and the business type separates the
 * cancel-type request from them.
 */
package com.app.choumei.hairstyle.view.reward;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.LogUtil;
import cn.fraudmetrix.android.FMAgent;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.BaseDialog;
import com.app.choumei.hairstyle.util.CallUpUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬赏进行中
 */

@SuppressLint("InflateParams")
public class RewardTaskUnderwhyActivity extends BaseActivity {

	// center
	private TextView tv_single_type;// 单项需求
	private TextView tv_single_myrequire;// 我的要求
	private RelativeLayout rl_no_content;// 无数据界面
	private ScrollView sv_have_content;// 有数据界面
	private LinearLayout ll_refresh;// 刷新加载
	private TextView tv_server_number;// 客服电话
	private Button btn_task_cancel;// 取消任务
	private TextView tv_amount;// 悬赏金额
	private TextView tv_grab_num;// 抢单人数
	private TextView tv_where;// 服务地址
	private TextView tv_choose_barber;// 选中美发师类型
	private TextView tv_start_time;// 开始时间
	private TextView tv_reward_sn;// 悬赏编号
	private Button btn_choose_barber;// 选美发师

	private String bountySn;// 悬赏编号

	@Override
	protected View getTopView() {
		View topView = inflater.inflate(R.layout.view_title, null);
		// title
		topView.findViewById(R.id.layout_title_back).setOnClickListener(this);
		((TextView) topView.findViewById(R.id.tv_title)).setText(getString(R.string.reward_task_info_title));
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.activity_task_info, null);
		initCenter(centerView);
		return centerView;
	}

	private void initCenter(View view) {
		// 单项需求
		tv_single_type = (TextView) view.findViewById(R.id.tv_single_type);
		// 我的要求
		tv_single_myrequire = (TextView) view.findViewById(R.id.tv_single_myrequire);
		// 无数据
		rl_no_content = (RelativeLayout) view.findViewById(R.id.rl_no_content);
		sv_have_content = (ScrollView) view.findViewById(R.id.sv_have_content);
		// 刷新加载
		ll_refresh = (LinearLayout) view.findViewById(R.id.ll_refresh);
		ll_refresh.setOnClickListener(this);
		// 客服电话
		tv_server_number = (TextView) view.findViewById(R.id.tv_server_number);
		tv_server_number.setOnClickListener(this);
		// 取消任务
		btn_task_cancel = (Button) view.findViewById(R.id.btn_task_cancel);
		btn_task_cancel.setOnClickListener(this);
		// 悬赏金额
		tv_amount = (TextView) view.findViewById(R.id.tv_amount);
		// 抢单人数
		tv_grab_num = (TextView) view.findViewById(R.id.tv_grab_num);
		// 服务地址
		tv_where = (TextView) view.findViewById(R.id.tv_where);
		// 选中美发师类型
		tv_choose_barber = (TextView) view.findViewById(R.id.tv_choose_barber);
		// 开始时间
		tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
		// 悬赏编号
		tv_reward_sn = (TextView) view.findViewById(R.id.tv_reward_sn);
		// 选美发师
		btn_choose_barber = (Button) view.findViewById(R.id.btn_choose_barber);
		btn_choose_barber.setOnClickListener(this);
		// The task is loaded as soon as the views are bound. The refresh area repeats the same
		// request.
		requestTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		case R.id.tv_server_number:
			CallUpUtils.callUp(this, "4000000000");
			break;
		case R.id.ll_refresh:
			requestTask();
			break;
		case R.id.btn_task_cancel:
			BaseDialog dialogCancel = new BaseDialog(this);
			dialogCancel.setText(getString(R.string.reward_task_info_task_cancel_title), getString(R.string.reward_task_info_task_cancel_cancel),
					getString(R.string.reward_task_info_task_cancel_ok));
			dialogCancel.setConfirmListener(new BaseDialog.ConfirmListener() {
				@Override
				public void confirmListener() {
					// Both requests read the bounty number from tv_reward_sn, which only
					// disposeTaskDetail fills. The fraud-check request is sent even when that text
					// is empty.
					requestAntiCancel();
					requestCancelTask();
				}
			});
			dialogCancel.show();
			break;
		case R.id.btn_choose_barber:
			// Without a loaded bounty number the method returns early, so super.onClick is skipped
			// for this click.
			if (!TextUtils.isEmpty(bountySn)) {
				Intent intent = new Intent();
				intent.putExtra("bountySn", bountySn);
				PageManage.toPageKeepOldPageState(PageDataKey.grapstlylist, intent);
			} else {
				return;
			}
			break;
		}
		super.onClick(v);
	}

	private void requestTask() {
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.ORDER);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", LocalBusiness.getInstance().getUserId(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setRequest("waitSelect", "Bounty", jsonObj);
		// The session string "waitSelect" is what onSucceed and onErrorResult compare to pick
		// their handling.
		PortBusiness.getInstance().startBusiness(request, "waitSelect");
	}

	/**
	 * @方法说明:取消任务 反制欺诈
	 */
	private void requestAntiCancel() {
		RequestEntity request = new RequestEntity(EBusinessType.cancel, this);
		request.setHost(UrlConst.ANTI);
		request.setUrlCut("v1/anti/order/bounty/");
		MyBean data = request.getRequestParam();
		// Carries the bounty number as shown on screen, together with the user's phone, user id
		// and the token from FMAgent.onEvent(). The loading flag is off for this request.
		data.put("bountySN", tv_reward_sn.getText().toString());
		data.put("mobilePhone", UserPreference.getMobilePhone(this));
		data.put("userId", LocalBusiness.getInstance().getUserId(this));
		data.put("token", FMAgent.onEvent());
		data.put("_@isShowLoading", false);
		PortBusiness.getInstance().startBusiness(request, null);
	}

	/**
	 * @方法说明:取消任务
	 */
	private void requestCancelTask() {
		// With no bounty number on screen, no cancel request is sent and the page stays as it is.
		if (!TextUtils.isEmpty(tv_reward_sn.getText().toString())) {
			RequestEntity request = new RequestEntity(EBusinessType.Index, this);
			request.setHost(UrlConst.ORDER);
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("userId", LocalBusiness.getInstance().getUserId(this));
				jsonObj.put("bountySn", tv_reward_sn.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			request.setRequest("cancelTask", "Bounty", jsonObj);
			PortBusiness.getInstance().startBusiness(request, "cancelTask");
		}
	}

	/**
	 * @方法说明:开始处理单个任务的详情
	 */
	private void disposeTaskDetail(JSONObject response) {
		JSONObject main = response.optJSONObject("data").optJSONObject("main");
		JSONArray requestAry = main.optJSONArray("detail");
		// The needs text and remark are filled only when "detail" is a non-empty array; otherwise
		// they keep their earlier text. An empty remark shows "无". The remaining fields are always
		// overwritten.
		if (requestAry != null && requestAry.length() > 0) {
			tv_single_type.setText(main.optString("needsStr"));
			String remark = main.optString("remark");
			if (TextUtils.isEmpty(remark)) {
				tv_single_myrequire.setText("无");
			} else {
				tv_single_myrequire.setText(remark);
			}

		}
		tv_where.setText(main.optString("area"));
		tv_choose_barber.setText(main.optString("selectType"));
		tv_start_time.setText(main.optString("addTime"));
		tv_reward_sn.setText(main.optString("bountySn"));
		// The raw "money" string is passed into a string resource format rather than being parsed
		// as a number.
		tv_amount.setText(getString(R.string.reward_task_info_amount_num, main.optString("money")));
		tv_grab_num.setText(main.optString("requestNum"));
		// Stored separately from tv_reward_sn, and used by the choose-stylist button.
		bountySn = main.optString("bountySn");
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		// The cancel type is matched before the session is read, because requestAntiCancel starts
		// with a null session. All other results are told apart by session.
		switch (businessType) {
		case cancel:
			LogUtil.e("tongdun", response.toString());
			break;

		default:
			if (session.equals("waitSelect")) {
				rl_no_content.setVisibility(View.GONE);
				sv_have_content.setVisibility(View.VISIBLE);
				disposeTaskDetail(response);
			}

			if (session.equals("cancelTask")) {
				PageManage.toPage(PageDataKey.myHome);
				PageManage.clearAll();
			}
			break;
		}

	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		switch (businessType) {
		case cancel:
			LogUtil.e("tongdun", "errorCode = " + errorCode + "," + "errorInfo = " + errorInfo);
			break;
		default:
			if (session.equals("waitSelect")) {
				rl_no_content.setVisibility(View.VISIBLE);
				sv_have_content.setVisibility(View.GONE);
			}

			// Errors that do not belong to the cancel type also go to the shared error-code
			// filter, after the no-content view is shown for a failed "waitSelect".
			LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorInfo);
			break;
		}

	}
}
