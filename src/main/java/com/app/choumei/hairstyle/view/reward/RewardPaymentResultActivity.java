/*
 * Shows the result screen after a reward payment, first in a "delayed" state, then switches to a
 * success state once the payment-confirmation request returns. initCenter reads the paid amount
 * from the intent, clears the saved personal reward, shows the delayed view, sends the
 * "paySuccess" request and may play a cat animation. The handler later removes that animation.
 * onSucceed records whether a stylist was already assigned, and that flag decides where both
 * buttons lead. Error or cancel callbacks return to the delayed state, where the upper button
 * resends the request.
 */
package com.app.choumei.hairstyle.view.reward;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.ConstValue;
import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.CallUpUtils;
import com.app.choumei.hairstyle.util.T;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果 (1.支付完毕后进入此界面,此界面刷新支付结果.)
 */

@SuppressLint("InflateParams")
public class RewardPaymentResultActivity extends BaseActivity {

	// title
	private RelativeLayout layout_title_right;

	// center
	private ImageView iv_pay_result_icon;
	private TextView tv_pay_result;
	private LinearLayout ll_pay_success_tip;
	private TextView tv_head_tip;
	private TextView tv_foot_tip;
	private TextView tv_num;
	private TextView tv_pay_delay_tip;
	private RelativeLayout layout_reward_result;
	private TextView tv_server_number;
	private Button btn_upper;
	private Button btn_bottom;

	private String bountySn;// 任务编号
	private String stylistId;// 美发师编号
	private boolean isChooseMyself;// 美发师种类
	private boolean isGetSuccess;// 判断是否获取成功

	// 动画
	private View view_cat_congratulations;
	private View view_cat_flower;
	private View view_cat_love;
	private View view_cat_like;
	private double payAmount;// 支付金额

	/**
	 * Removes the animation view that showAnimation added and drops the reference. The message
	 * code picks the view: 0 like, 1 congratulations, 2 love, 3 flower.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				layout_reward_result.removeView(view_cat_like);
				view_cat_like = null;
				break;
			case 1:
				layout_reward_result.removeView(view_cat_congratulations);
				view_cat_congratulations = null;
				break;
			case 2:
				layout_reward_result.removeView(view_cat_love);
				view_cat_love = null;
				break;
			case 3:
				layout_reward_result.removeView(view_cat_flower);
				view_cat_flower = null;
				break;
			}
		}
	};

	@Override
	protected View getTopView() {
		View top = inflater.inflate(R.layout.view_title, null);
		initTop(top);
		return top;
	}

	/**
	 * Hides the back arrow and shows the right-hand "back home" action, so leaving this screen
	 * goes through onClick.
	 */
	private void initTop(View view) {

		// title
		view.findViewById(R.id.layout_title_back).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.payment_result_title));
		((TextView) view.findViewById(R.id.tv_title_right)).setText(getString(R.string.back_home));
		layout_title_right = (RelativeLayout) view.findViewById(R.id.layout_title_right);
		layout_title_right.setVisibility(View.VISIBLE);
		layout_title_right.setOnClickListener(this);
	}

	@Override
	protected View getCenterView() {
		View center = inflater.inflate(R.layout.activity_reward_payment_result, null);
		initCenter(center);
		return center;
	}

	private void initCenter(View view) {
		iv_pay_result_icon = (ImageView) view.findViewById(R.id.iv_pay_result_icon);
		tv_pay_result = (TextView) view.findViewById(R.id.tv_pay_result);
		ll_pay_success_tip = (LinearLayout) view.findViewById(R.id.ll_pay_success_tip);
		tv_head_tip = (TextView) view.findViewById(R.id.tv_head_tip);
		tv_foot_tip = (TextView) view.findViewById(R.id.tv_foot_tip);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_pay_delay_tip = (TextView) view.findViewById(R.id.tv_pay_delay_tip);
		layout_reward_result = (RelativeLayout) view.findViewById(R.id.layout_reward_result);
		tv_server_number = (TextView) view.findViewById(R.id.tv_server_number);
		tv_server_number.setOnClickListener(this);
		btn_upper = (Button) view.findViewById(R.id.btn_upper);
		btn_upper.setOnClickListener(this);
		btn_bottom = (Button) view.findViewById(R.id.btn_bottom);
		btn_bottom.setOnClickListener(this);

		// The amount must be parsed before request() and showAnimation() run, because both of them
		// read payAmount. A missing or unparsable extra leaves it at 0, so no animation plays.
		if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("pay_amount"))) {
			try {
				payAmount = Double.valueOf(getIntent().getStringExtra("pay_amount"));
			} catch (Exception e) {
				payAmount = 0;
				e.printStackTrace();
			}
		}

		bountySn = getIntent().getStringExtra("bountySn");
		// 重置个人悬赏
		UserPreference.setPersonReward(this, UserPreference.getUserId(this), "");

		// Starts in the delayed state, and only onSucceed replaces it with the success view.
		showDelayView();
		request();
		showAnimation();// 震动出现效果
	}

	/**
	 * @方法说明:动画效果
	 */
	private void showAnimation() {
		// Picks one animation by amount band, with upper bounds inclusive: below 500 none; up to
		// 1000 like (removed after 2600 ms); up to 2000 congratulations (3000 ms); up to 5000 love
		// (3300 ms); above that flower (3300 ms). For example, 1500 adds the congratulations view,
		// and handler message 1 removes it 3000 ms later.
		if (payAmount < 500) {
			return;
		} else if (payAmount <= 1000) {
			// 卖萌动画
			view_cat_like = getLayoutInflater().inflate(R.layout.view_cat_like, null);
			layout_reward_result.addView(view_cat_like, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			handler.sendEmptyMessageDelayed(0, 2600);
		} else if (payAmount <= 2000) {
			view_cat_congratulations = getLayoutInflater().inflate(R.layout.view_cat_congratulations, null);
			layout_reward_result.addView(view_cat_congratulations, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			handler.sendEmptyMessageDelayed(1, 3000);
		} else if (payAmount <= 5000) {
			view_cat_love = getLayoutInflater().inflate(R.layout.view_cat_love, null);
			layout_reward_result.addView(view_cat_love, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			handler.sendEmptyMessageDelayed(2, 3300);
		} else {
			view_cat_flower = getLayoutInflater().inflate(R.layout.view_cat_flower, null);
			layout_reward_result.addView(view_cat_flower, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			handler.sendEmptyMessageDelayed(3, 3300);
		}
	}

	/**
	 * Sends "paySuccess" with a null session. The result arrives in onSucceed, onErrorResult or
	 * onCancel. This method is also called again from the upper button while isGetSuccess is
	 * false.
	 */
	private void request() {
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.ORDER);
		// Uses the same 500 threshold as showAnimation, so whenever an animation plays, the
		// request carries "_@isShowLoading" set to false.
		if (payAmount >= 500) {
			MyBean data = request.getRequestParam();
			data.put("_@isShowLoading", false);
		}
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", LocalBusiness.getInstance().getUserId(this));
			jsonObj.put("bountySn", bountySn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setRequest("paySuccess", "Bounty", jsonObj);
		PortBusiness.getInstance().startBusiness(request, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回首页
		case R.id.layout_title_right:
			PageManage.toPage(PageDataKey.myHome);
			PageManage.clearAll();
			break;
		// 电话
		case R.id.tv_server_number:
			CallUpUtils.callUp(this, "4000000000");
			break;
		// 有两种情况（1.刷新；2.查看美发师）
		case R.id.btn_upper:
			if (isGetSuccess) {
				// 清空悬赏列表
				PageManage.popTobPageList(PageDataKey.rewardActivity);
				if (isChooseMyself) {
					Intent intent = new Intent();
					intent.putExtra("bountySn", bountySn);
					PageManage.toPageKeepOldPageState(PageDataKey.grapstlylist, intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("stylistId", stylistId);
					intent.putExtra("isChoiceStylist", 0);
					intent.putExtra("bountySn", bountySn);
					PageManage.toPageKeepOldPageState(PageDataKey.exstylisthome, intent);
				}
			} else {
				// 重新请求
				request();
			}
			break;
		// 有两种情况（1.返回；2.返回）
		case R.id.btn_bottom:
			PageManage.popTobPageList(PageDataKey.rewardActivity);
			if (isChooseMyself) {
				// 其他的任务列表
				PageManage.toPageKeepOldPageState(PageDataKey.underwayTaks);
			} else {
				Intent intent = new Intent();
				intent.putExtra("bountySn", bountySn);
				PageManage.toPageKeepOldPageState(PageDataKey.missionDetail, intent);
			}
			break;
		}
		// Runs for every case so the base class also sees the click.
		super.onClick(v);
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);

		int numMy = 0;
		// "hairstylistNum" is the count shown in tv_num. When "stylistId" is present, a single
		// stylist is already assigned, so the count is forced to 1 and isChooseMyself becomes
		// false. Without it, the user picks a stylist themselves.
		JSONObject main = response.optJSONObject("data").optJSONObject("main");
		if (main.has("hairstylistNum")) {
			numMy = Integer.valueOf(main.optString("hairstylistNum"));
		}

		if (main.has("stylistId")) {
			isChooseMyself = false;
			stylistId = main.optString("stylistId");
			numMy = 1;
		} else {
			isChooseMyself = true;
		}

		isGetSuccess = true;
		showSuccessView(numMy);
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
		// Both failure paths return to the delayed view and clear isGetSuccess, so the upper
		// button resends instead of navigating.
		showDelayView();
		isGetSuccess = false;
		super.onErrorResult(businessType, errorCode, errorInfo, session);
	}

	@Override
	public void onCancel(EBusinessType businessType, Object session) {
		showDelayView();
		isGetSuccess = false;
		super.onCancel(businessType, session);
	}

	/**
	 * @方法说明:成功界面
	 */
	private void showSuccessView(int num) {
		iv_pay_result_icon.setImageResource(R.drawable.zhifujieguo_chenggong);
		tv_pay_result.setText(getString(R.string.pay_result_success_tip));
		ll_pay_success_tip.setVisibility(View.VISIBLE);
		tv_pay_delay_tip.setVisibility(View.GONE);
		// Three text variants: user chooses a stylist; a previous stylist was chosen
		// (ConstValue.isChooseOldStylist); or one is assigned. The static flag is reset to false
		// after it is used once, so the old-stylist texts appear only for the first success that
		// reads it.
		if (isChooseMyself) {
			tv_head_tip.setText(getString(R.string.payment_result_success_myself_tip_head));
			btn_upper.setText(getString(R.string.payment_result_see_barber));
		} else {
			T.i("isChoose = " + ConstValue.isChooseOldStylist);
			if (ConstValue.isChooseOldStylist) {
				tv_head_tip.setText(getString(R.string.payment_result_success_myself_tip_head));
				tv_num.setVisibility(View.GONE);
				tv_foot_tip.setText(getString(R.string.payment_result_success_tip_old_foot));
				btn_upper.setText(getString(R.string.payment_result_see_old_stylist));
				ConstValue.isChooseOldStylist = false;
			} else {
				btn_upper.setText(getString(R.string.payment_result_see_barber_cm));
				tv_head_tip.setText(getString(R.string.payment_result_success_cm_tip_head));
			}
		}

		// Set in every branch, although the old-stylist branch has already hidden tv_num.
		tv_num.setText(num + "");
	}

	/**
	 * @方法说明:显示延迟界面
	 */
	private void showDelayView() {
		btn_upper.setText(getString(R.string.reward_task_refresh));
		iv_pay_result_icon.setImageResource(R.drawable.zhifujieguo_chaoshi);
		tv_pay_result.setText(getString(R.string.pay_result_delay_tip));
		ll_pay_success_tip.setVisibility(View.GONE);
		tv_pay_delay_tip.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key-down is reported as not handled and is not passed to super, so the hardware
		// back key does not leave this screen. The title-bar action and buttons are the ways out.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction()) {
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
