/*
 * Builds the personal-center screen: a title bar plus a body of menu rows, where each click moves
 * to another page through PageManage, and most rows send a logged-out user to the login page
 * instead. Each time the screen resumes, onResume reads the login state, swaps the logged-in and
 * logged-out header, refreshes the group line and the unread-message dot, and for a logged-in user
 * sends the "indexUser" request. onSucceed hands that response to setUserData, which writes
 * profile and group values to UserPreference and GroupPreference and keeps counts and invite data
 * in fields. setChoumeiData then paints the header from those stored values. The click handler
 * reads isLogin and the invite fields, so it acts on the last resume and the last response.
 */
package com.app.choumei.hairstyle.view.mychoumei;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.GroupPreference;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.MyUtils;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的抽美
 * 
 */
public class MyChoumeiActivity extends BaseActivity{
	private RelativeLayout layout_title_back;
	private RelativeLayout layout_title_right;
	private ImageView iv_my_msg_circle;
	private RelativeLayout layout_login_info;
	private RelativeLayout layout_head_icon;
	private CircleImageView civ_head_img;
	private TextView tv_nickname;
	// VIP图标
	private ImageView iv_vip_1;
	private ImageView iv_vip_2;
	private ImageView iv_vip_3;
	private ImageView iv_vip_4;
	private ImageView iv_vip_5;
	private TextView tv_account_balance;

	private RelativeLayout layout_no_login_info;
	private TextView tv_login;

	// 二次消费代金券
	private RelativeLayout layout_vouchers;
	private ImageView iv_vouchers_icon;
	private TextView tv_vouchers;

	// 抽美券
	private RelativeLayout layout_choumei_ticket;
	private ImageView iv_ticket_icon;
	private TextView tv_ticket;
	private TextView tv_ticket_count;

	private RelativeLayout layout_no_evaluate;
	private ImageView iv_evaluate_icon;
	private TextView tv_evaluate;
	private TextView tv_evaluate_count;

	// 退款与退货
	private RelativeLayout layout_my_refund;
	private ImageView iv_refund_icon;
	private TextView tv_refund;
	private TextView tv_refund_count;
	// 我的收藏
	private RelativeLayout layout_my_collect;
	private ImageView iv_collect_icon;
	private TextView tv_collect;

	// 邀请码激活
	private RelativeLayout layout_invite_code;
	private ImageView iv_invite_code_icon;
	private TextView tv_invite_code;
	private RelativeLayout layout_hair;
	private RelativeLayout layout_more;

	/**
	 * Raw count strings copied from the "main" object of the last "indexUser" response; they stay
	 * "" until a response arrives, and setChoumeiData shows "" as "0".
	 */
	private String ticketnum = "";
	private String notcommentnum = "";
	private String notpaynum = "";
	private String refundnum = "";

	/**
	 * Recomputed on every onResume, because logging in or out happens on other pages; onClick uses
	 * it to choose between a row's page and the login page.
	 */
	private boolean isLogin;
	// 集团
	private RelativeLayout layout_group;
	private TextView tv_group_name;
	private TextView tv_first_group;

	// 邀请码激活页面所需数据
	private int isActivated;
	private int activity;
	private String code, salonName;

	@Override
	protected View getTopView() {
		// Drops Universal Image Loader's in-memory bitmap cache before this screen is built;
		// System.gc() is only a request to the VM.
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
		View titleView = getLayoutInflater().inflate(
				R.layout.view_title_my_choumei, null);
		initTitleView(titleView);
		return titleView;
	}

	private void initTitleView(View titleView) {
		layout_title_back = (RelativeLayout) titleView
				.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);

		TextView tv_title = (TextView) titleView.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.my_choumei_title));
		ImageView iv_my_message = (ImageView) titleView
				.findViewById(R.id.iv_my_message);
		iv_my_msg_circle = (ImageView) titleView
				.findViewById(R.id.iv_my_msg_circle);
		// Both message views start visible; onResume then shows or hides the dot from the stored
		// unread flag.
		iv_my_message.setVisibility(View.VISIBLE);
		iv_my_msg_circle.setVisibility(View.VISIBLE);
		layout_title_right = (RelativeLayout) titleView
				.findViewById(R.id.layout_title_right);
		layout_title_right.setOnClickListener(this);
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_my,
				null);
		initCenterView(centerView);
		return centerView;
	}

	/**
	 * Looks up every row of the body and registers this activity as the click listener. onResume
	 * dereferences these fields, so they must be assigned before it runs.
	 */
	private void initCenterView(View centerView) {
		layout_login_info = (RelativeLayout) centerView
				.findViewById(R.id.layout_login_info);
		layout_head_icon = (RelativeLayout) centerView
				.findViewById(R.id.layout_head_icon);
		layout_login_info.setOnClickListener(this);

		tv_nickname = (TextView) centerView.findViewById(R.id.tv_nickname);
		// VIP图标
		iv_vip_1 = (ImageView) centerView.findViewById(R.id.iv_vip_1);
		iv_vip_2 = (ImageView) centerView.findViewById(R.id.iv_vip_2);
		iv_vip_3 = (ImageView) centerView.findViewById(R.id.iv_vip_3);
		iv_vip_4 = (ImageView) centerView.findViewById(R.id.iv_vip_4);
		iv_vip_5 = (ImageView) centerView.findViewById(R.id.iv_vip_5);
		tv_account_balance = (TextView) centerView
				.findViewById(R.id.tv_account_balance);

		layout_no_login_info = (RelativeLayout) centerView
				.findViewById(R.id.layout_no_login_info);
		tv_login = (TextView) centerView.findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);

		layout_choumei_ticket = (RelativeLayout) centerView
				.findViewById(R.id.layout_choumei_ticket);
		layout_choumei_ticket.setOnClickListener(this);
		iv_ticket_icon = (ImageView) centerView
				.findViewById(R.id.iv_ticket_icon);
		tv_ticket = (TextView) centerView.findViewById(R.id.tv_ticket);
		tv_ticket_count = (TextView) centerView
				.findViewById(R.id.tv_ticket_count);

		layout_no_evaluate = (RelativeLayout) centerView
				.findViewById(R.id.layout_no_evaluate);
		layout_no_evaluate.setOnClickListener(this);
		iv_evaluate_icon = (ImageView) centerView
				.findViewById(R.id.iv_evaluate_icon);
		tv_evaluate = (TextView) centerView.findViewById(R.id.tv_evaluate);
		tv_evaluate_count = (TextView) centerView
				.findViewById(R.id.tv_evaluate_count);

		// 我的退款与退货
		layout_my_refund = (RelativeLayout) centerView
				.findViewById(R.id.layout_my_refund);
		layout_my_refund.setOnClickListener(this);
		iv_refund_icon = (ImageView) centerView
				.findViewById(R.id.iv_refund_icon);
		tv_refund = (TextView) centerView.findViewById(R.id.tv_refund);

		// 我的收藏
		layout_my_collect = (RelativeLayout) centerView
				.findViewById(R.id.layout_my_collect);
		layout_my_collect.setOnClickListener(this);
		iv_collect_icon = (ImageView) centerView
				.findViewById(R.id.iv_collect_icon);
		tv_collect = (TextView) centerView.findViewById(R.id.tv_collect);

		layout_invite_code = (RelativeLayout) centerView
				.findViewById(R.id.layout_invite_code);
		layout_invite_code.setOnClickListener(this);
		iv_invite_code_icon = (ImageView) centerView
				.findViewById(R.id.iv_invite_code_icon);
		tv_invite_code = (TextView) centerView
				.findViewById(R.id.tv_invite_code);

		layout_hair = (RelativeLayout) centerView
				.findViewById(R.id.layout_hair);
		layout_hair.setOnClickListener(this);
		layout_more = (RelativeLayout) centerView
				.findViewById(R.id.layout_more);
		layout_more.setOnClickListener(this);

		civ_head_img = (CircleImageView) centerView
				.findViewById(R.id.civ_head_img);

		// 我的退款
		tv_refund_count = (TextView) centerView
				.findViewById(R.id.tv_refund_count);

		// 二次消费代金券
		layout_vouchers = (RelativeLayout) centerView
				.findViewById(R.id.layout_vouchers);
		layout_vouchers.setOnClickListener(this);
		iv_vouchers_icon = (ImageView) centerView
				.findViewById(R.id.iv_vouchers_icon);
		tv_vouchers = (TextView) centerView.findViewById(R.id.tv_vouchers);

		// 集团
		layout_group = (RelativeLayout) centerView
				.findViewById(R.id.layout_group);
		layout_group.setOnClickListener(this);
		tv_first_group = (TextView) centerView
				.findViewById(R.id.tv_first_group);
		tv_group_name = (TextView) centerView.findViewById(R.id.tv_group_name);

		// Row that opens the environment-switch page; its label is filled in by setUrlName just
		// below.
		layout_url = (RelativeLayout) centerView.findViewById(R.id.layout_url);
		layout_url.setOnClickListener(this);
		tv_url = (TextView) centerView.findViewById(R.id.tv_url);

		setUrlName();
	}
	private RelativeLayout layout_url;
	
	private TextView tv_url;
	/**
	 * Maps the static UrlConst.URL_INDEX to a label naming the backend environment. Any other
	 * index leaves the label as it is in the layout.
	 */
	private void setUrlName(){
		switch (UrlConst.URL_INDEX) {
		case UrlConst.DEV_URL:
			tv_url.setText("开发环境");
			break;

		case UrlConst.TEST_URL:
			tv_url.setText("测试环境");

			break;
		case UrlConst.IMITATE_URL:
			tv_url.setText("模拟环境");

			break;
		case UrlConst.FORMAL_URL:
			tv_url.setText("正式环境");

			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Every branch only navigates, counts an event or shows a dialog; the login-gated rows all
		// fall back to the same login page.
		switch (v.getId()) {
		case R.id.layout_url:
			PageManage.toPageKeepOldPageState(PageDataKey.testChange);
			break;
		case R.id.layout_login_info:// 登录用户信息
			UmengCountUtils.onEvent(this, "click65");
			PageManage.toPageKeepOldPageState(PageDataKey.personalData);
			break;
		case R.id.tv_login:// 登录
			UmengCountUtils.onEvent(this, "click64");
			PageManage.toPageKeepOldPageState(PageDataKey.login);
			break;
		case R.id.layout_choumei_ticket:
			UmengCountUtils.onEvent(this, "click66");
			// 抽美券
			if (isLogin) {
				PageManage.toPageKeepOldPageState(PageDataKey.choumeiTicket);
			} else {
				PageManage.toPageKeepOldPageState(PageDataKey.login);
			}
			break;
		case R.id.layout_no_evaluate:
			UmengCountUtils.onEvent(this, "click67");
			// 我的评价
			if (isLogin) {
				PageManage.toPageKeepOldPageState(PageDataKey.evaluateList);
			} else {
				PageManage.toPageKeepOldPageState(PageDataKey.login);
			}
			break;
		// 我的退款与退货
		case R.id.layout_my_refund:
			UmengCountUtils.onEvent(this, "click69");
			if (isLogin) {
				PageManage.toPageKeepOldPageState(PageDataKey.myRefund);
			} else {
				PageManage.toPageKeepOldPageState(PageDataKey.login);
			}
			break;
		case R.id.layout_my_collect:
			UmengCountUtils.onEvent(this, "click70");
			if (isLogin) {
				PageManage.toPageKeepOldPageState(PageDataKey.mycollect);
			} else {
				PageManage.toPageKeepOldPageState(PageDataKey.login);
			}
			break;
		case R.id.layout_vouchers:
			// Unlike its sibling rows, this row sends no Umeng event before navigating.
			if (isLogin) {
				Intent vouchersIntent = new Intent();
				vouchersIntent.putExtra("isFromMyChoumei", true);
				PageManage.toPageKeepOldPageState(PageDataKey.vouchers,
						vouchersIntent);
			} else {
				PageManage.toPageKeepOldPageState(PageDataKey.login);
			}
			break;
		case R.id.layout_invite_code:
			UmengCountUtils.onEvent(this, "click71");
			// Forwards the invite data from the last response. If the request has not completed
			// yet, the receiving page gets 0, 0, null and null.
			if (isLogin) {
				Intent intent = new Intent();
				intent.putExtra("isFromMyChoumei", true);
				intent.putExtra("isActivated", isActivated);
				intent.putExtra("activity", activity);
				intent.putExtra("salonName", salonName);
				intent.putExtra("code", code);
				PageManage.toPageKeepOldPageState(PageDataKey.activeInviteCode,
						intent);
			} else {
				PageManage.toPageKeepOldPageState(PageDataKey.login);
			}
			break;
		case R.id.layout_hair:
			UmengCountUtils.onEvent(this, "click72");
			PageManage.toPageKeepOldPageState(PageDataKey.hairstyle);
			// The loading dialog opened here is closed by DialogUtils.closeLoading in onResume, so
			// it goes away once this screen is shown again.
			DialogUtils.showLoading(this, "加载中...", true);
			break;
		case R.id.layout_group:// 集团
			// Three outcomes: with no user id, go to login with "isFromGroup"; with a user but no
			// stored company id, go to group activation; with a company id, only show a toast that
			// names the company.
			if (TextUtils.isEmpty(LocalBusiness.getInstance().getUserId(this))) {
				Intent groupIntent = new Intent();
				groupIntent.putExtra("isFromGroup", true);
				PageManage.toPageKeepOldPageState(PageDataKey.login,
						groupIntent);
			} else {
				if (TextUtils.isEmpty(GroupPreference.getCompanyId(this))) {
					// Setting this flag makes setGroupInfo hide tv_first_group on the next resume,
					// as long as the user is still logged in.
					UserPreference.setIsEnterGroupState(this, true);
					PageManage
							.toPageKeepOldPageState(PageDataKey.activationGroup);
				} else {
					DialogUtils.showToast(this,
							getString(R.string.is_group, GroupPreference.getCompanyName(this)));
				}
			}
			break;
		case R.id.layout_more:
			UmengCountUtils.onEvent(this, "click73");
			PageManage.toPageKeepOldPageState(PageDataKey.more);
			break;
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		case R.id.layout_title_right:
			PageManage.toPageKeepOldPageState(PageDataKey.messageBox);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		isLogin = LocalBusiness.getInstance().isLogin(this);
		if (isLogin) {
			layout_login_info.setVisibility(View.VISIBLE);
			layout_no_login_info.setVisibility(View.GONE);
			// Passes false, so no loading indicator is shown. Until the response arrives, the
			// header keeps whatever values the views already hold.
			requestUser(false);
		} else {
			layout_login_info.setVisibility(View.GONE);
			layout_no_login_info.setVisibility(View.VISIBLE);
			// Logged-out state shows ticket and evaluate counts as a gray "0"; setChoumeiData
			// turns them pink again after a successful response.
			tv_ticket_count.setText("0");
			tv_evaluate_count.setText("0");
			tv_ticket_count
					.setTextColor(getResources().getColor(R.color.light_gray));
			tv_evaluate_count
					.setTextColor(getResources().getColor(R.color.light_gray));
		}
		setGroupInfo();
		// 未读消息
		if (UserPreference.getSysIsRead(this) == 1) {
			iv_my_msg_circle.setVisibility(View.VISIBLE);
		} else {
			iv_my_msg_circle.setVisibility(View.GONE);
		}
		// Closes the dialog opened by the hairstyle row, which otherwise would stay up after
		// returning here.
		DialogUtils.closeLoading();
	}

	/**
	 * Example: a logged-in user with stored company name "X" gets the group_msg line for "X", the
	 * enter-group flag is persisted as true, and tv_first_group is hidden. A logged-out user
	 * always sees tv_first_group, whatever the flag holds.
	 */
	private void setGroupInfo() {
		// 公司名字
		if (TextUtils.isEmpty(GroupPreference.getCompanyName(this))) {
			tv_group_name.setVisibility(View.INVISIBLE);
		} else {
			tv_group_name.setText(getString(R.string.group_msg, GroupPreference
					.getCompanyName(this)));
			tv_group_name.setVisibility(View.VISIBLE);
			UserPreference.setIsEnterGroupState(this, true);
		}
		if (UserPreference.getIsEnterGroupState(this)
				&& LocalBusiness.getInstance().isLogin(this)) {
			tv_first_group.setVisibility(View.INVISIBLE);
		} else {
			tv_first_group.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads profile values back from UserPreference, so it shows what setUserData stored. An empty
	 * ticket, comment or refund count is shown as "0".
	 */
	private void setChoumeiData() {
		tv_nickname.setText(UserPreference.getNickname(this));
		setVipViable();
		tv_account_balance.setText(getString(R.string.account_balance,
				UserPreference.getMoney(this)));
		tv_ticket_count.setText(TextUtils.isEmpty(ticketnum) ? "0" : ticketnum);
		tv_evaluate_count
				.setText(TextUtils.isEmpty(notcommentnum) ? "0" : notcommentnum);
		tv_refund_count.setText(TextUtils.isEmpty(refundnum) ? "0" : refundnum);
		// Only the ticket and evaluate counts are recolored; the refund count keeps the color from
		// the layout.
		tv_ticket_count.setTextColor(getResources().getColor(R.color.pink));
		tv_evaluate_count.setTextColor(getResources().getColor(R.color.pink));

		// The avatar URL comes from the preference written by setUserData, so a failed or empty
		// response still shows the last stored image.
		ImageLoderUtils.displayOptImage(UserPreference.getImg(this),
				civ_head_img, null);
	}

	/**
	 * The stored growth is a decimal integer string. "" or non-numeric text, for example when
	 * "growth" was missing and optString stored "", counts as 0.
	 */
	private void setVipViable() {
		int growth = 0;
		try {
			growth = Integer.parseInt(UserPreference.getGrowth(this));
		} catch (NumberFormatException e) {
			// 没有或不是整数的成长值按 0 显示
		}
		// VIP图标
		MyUtils.setVipViable(R.drawable.tongyong_xingji_xin,
				R.drawable.tongyong_xingji_zuan,
				R.drawable.tongyong_xingji_guang,
				growth, iv_vip_1,
				iv_vip_2, iv_vip_3, iv_vip_4, iv_vip_5);
	}

	/**
	 * Greys out six menu rows, swapping each icon to its disabled drawable and its text to the
	 * disabled color, and stops them reacting to clicks. loginVisiable reverses exactly these six
	 * rows, so any row added to one method must also be added to the other.
	 */
	private void logoutVisiable() {
		iv_ticket_icon.setBackgroundResource(R.drawable.wode_choumeiquan_disabled);
		tv_ticket.setTextColor(getResources().getColor(R.color.disable_text_color));

		iv_evaluate_icon.setBackgroundResource(R.drawable.wode_pingjia_disabled);
		tv_evaluate.setTextColor(getResources().getColor(R.color.disable_text_color));

		iv_refund_icon.setBackgroundResource(R.drawable.wode_wodetuikuan_disabled);
		tv_refund.setTextColor(getResources().getColor(R.color.disable_text_color));

		iv_collect_icon.setBackgroundResource(R.drawable.wode_wodeshoucang_disabled);
		tv_collect.setTextColor(getResources().getColor(R.color.disable_text_color));

		iv_invite_code_icon.setBackgroundResource(R.drawable.wode_wodeyaoqingma_disabled);
		tv_invite_code.setTextColor(getResources().getColor(R.color.disable_text_color));
		tv_vouchers.setTextColor(getResources().getColor(R.color.disable_text_color));

		layout_choumei_ticket.setClickable(false);
		layout_no_evaluate.setClickable(false);
		layout_my_refund.setClickable(false);
		layout_my_collect.setClickable(false);
		layout_invite_code.setClickable(false);
		layout_vouchers.setClickable(false);
	}

	/**
	 * Restores the normal icons, text color and clickability of the same six rows that
	 * logoutVisiable disables.
	 */
	private void loginVisiable() {
		iv_ticket_icon.setBackgroundResource(R.drawable.wode_choumeiquan_normal);
		tv_ticket.setTextColor(getResources().getColor(R.color.normal_text_color));

		iv_evaluate_icon.setBackgroundResource(R.drawable.wode_pingjia_normal);
		tv_evaluate.setTextColor(getResources().getColor(R.color.normal_text_color));

		iv_refund_icon.setBackgroundResource(R.drawable.wode_wodetuikuan_normal);
		tv_refund.setTextColor(getResources().getColor(R.color.normal_text_color));

		iv_collect_icon.setBackgroundResource(R.drawable.wode_wodeshoucang_normal);
		tv_collect.setTextColor(getResources().getColor(R.color.normal_text_color));

		iv_invite_code_icon.setBackgroundResource(R.drawable.wode_wodeyaoqingma_normal);
		tv_invite_code.setTextColor(getResources().getColor(R.color.normal_text_color));
		tv_vouchers.setTextColor(getResources().getColor(R.color.normal_text_color));

		layout_choumei_ticket.setClickable(true);
		layout_no_evaluate.setClickable(true);
		layout_my_refund.setClickable(true);
		layout_my_collect.setClickable(true);
		layout_invite_code.setClickable(true);
		layout_vouchers.setClickable(true);
	}

	/**
	 * 我的抽美请求接口
	 * 
	 * @param isShowLoading
	 */
	private void requestUser(boolean isShowLoading) {
		// Sends mod "index", act "User" with {"userId": current id} to the UrlConst.USER host. The
		// session tag "indexUser" is the key that onSucceed and onErrorResult match on.
		RequestEntity requestEntity = new RequestEntity(
				EBusinessType.Index, this); // 请求接口
		requestEntity.setHost(UrlConst.USER);

		JSONObject params = new JSONObject();
		try {
			params.put("userId", LocalBusiness.getInstance().getUserId(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String act = "User";
		String mod = "index";

		requestEntity.setRequest(mod, act, params);
		MyBean _mb = requestEntity.getRequestParam();
		// The loading flag travels inside the request's parameter bean under the "_@isShowLoading"
		// key, not in the JSON params sent to the server.
		_mb.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(requestEntity, "indexUser");
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);

		// Only responses tagged "indexUser" are handled here; every other response is left to the
		// base class.
		if (session.equals("indexUser")) {
			setUserData(response);
		}
	}

	/**
	 * Expects {"data":{"main":{...},"other":{...}}} and skips any missing level. setChoumeiData
	 * runs in every case, so even a null response repaints the header from stored preferences.
	 * optString returns "" for a missing key: if "main" lacks "ticketnum", the field becomes ""
	 * and the screen shows "0"; a value of "3" shows "3" in pink.
	 */
	private void setUserData(JSONObject response) {
		if (response != null) {
			JSONObject dataRes = response.optJSONObject("data");
			if (dataRes != null) {
				// 我的抽美
				JSONObject mainObj = dataRes.optJSONObject("main");
				if (mainObj != null) {
					// Profile values go to UserPreference rather than fields, so setChoumeiData
					// and other screens read the same stored copy.
					UserPreference.setGrowth(this,
							mainObj.optString("growth"));
					UserPreference
							.setMoney(this, mainObj.optString("money"));
					UserPreference.setImg(this, mainObj.optString("img"));
					UserPreference.setNickname(this,
							mainObj.optString("nickname"));
					UserPreference.setMobilePhone(this,
							mainObj.optString("mobilephone"));

					// 抽美券数量
					ticketnum = mainObj.optString("ticketnum");
					// 待评价数量
					notcommentnum = mainObj.optString("notcommentnum");

					// 未付款
					notpaynum = mainObj.optString("notpaynum");

					// 退款
					refundnum = mainObj.optString("refundnum");

					// optInt yields 0 when the key is missing or its value is not a number.
					isActivated = mainObj.optInt("isActivated");
					activity = mainObj.optInt("activity");
					salonName = mainObj.optString("salonName");
					code = mainObj.optString("code");
				}

				// 集团信息
				JSONObject groupObj = dataRes.optJSONObject("other");
				if (groupObj != null) {
					GroupPreference.setStatus(this,
							groupObj.optString("companyStatus"));
					GroupPreference.setCompanyId(this,
							groupObj.optString("companyId"));
					GroupPreference.setCompanyName(this,
							groupObj.optString("companyName"));
					GroupPreference.setCompanyUrl(this,
							groupObj.optString("companyUrl"));
					// Re-run because the company name stored just above may have changed since
					// onResume last drew the group line.
					setGroupInfo();
				}
			}
		}
		// 赋值
		setChoumeiData();
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		if (session.equals("indexUser")) {

		}
	}

}
