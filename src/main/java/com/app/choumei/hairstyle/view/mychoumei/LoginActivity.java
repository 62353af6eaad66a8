/*
 * Drives a login screen where the user types a phone number and an SMS code. The phone watcher
 * groups digits as 3-4-4 and enables the get-code link once 11 digits are typed; either watcher
 * enables the login button when both fields are non-empty. Tapping get-code or login sends two
 * requests: one to UrlConst.ANTI under EBusinessType.login, whose results are only logged, and one
 * to UrlConst.USER under EBusinessType.Index, whose result is routed by its session string. A
 * successful code request starts a 60-second countdown on a Handler, and a successful login stores
 * user and group data and picks the next page.
 */
package com.app.choumei.hairstyle.view.mychoumei;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;
import cn.com.anaf.util.LogUtil;
import cn.fraudmetrix.android.FMAgent;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.GroupPreference;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private RelativeLayout layout_title_back;

	private EditText et_login_phone;

	private EditText et_login_input_valid;

	private TextView tv_login_get_valid;

	private Button btn_login_faster;

	/**
	 * Created lazily in setGetAuthCodeData and nulled in onDestroy; the countdown runnable checks
	 * it for null before each tick.
	 */
	private Handler handler;

	private int canGetAuthCodeTime = 60; // 验证码可获取倒计时

	private boolean canGetAuthCode = false; // 验证码是否可获取

	/**
	 * Read from the intent in getData; setLoginData uses it to send a user with no stored company
	 * id to the group activation page.
	 */
	private boolean isFromGroup = false;

	@Override
	protected View getTopView() {
		View view = getLayoutInflater().inflate(R.layout.view_title, null);
		initTitleView(view);
		// Runs while the title is built, so isFromGroup is set before any login response can
		// arrive.
		getData();
		return view;
	}

	/** 获取传递过来的参数 */
	private void getData() {
		Intent intent = getIntent();
		if (intent != null) {
			isFromGroup = intent.getBooleanExtra("isFromGroup", false);
		}
	}

	private void initTitleView(View view) {
		layout_title_back = (RelativeLayout) view
				.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.login_title));
	}

	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(R.layout.activity_login, null);
		initCenterView(view);
		return view;
	}

	private void initCenterView(View view) {
		tv_login_get_valid = (TextView) view
				.findViewById(R.id.tv_login_get_valid);
		tv_login_get_valid.setOnClickListener(this);

		// Both controls start disabled; only the text watchers and the countdown enable them.
		tv_login_get_valid.setEnabled(false);
		btn_login_faster = (Button) view.findViewById(R.id.btn_login_faster);
		btn_login_faster.setOnClickListener(this);
		btn_login_faster.setEnabled(false);

		et_login_phone = (EditText) view.findViewById(R.id.et_login_phone);
		et_login_input_valid = (EditText) view
				.findViewById(R.id.et_login_input_valid);

		et_login_phone.addTextChangedListener(phoneWatcher); // 输入手机号时监听
		et_login_input_valid.addTextChangedListener(validWatcher);// 输入验证码时监听
	}

	private TextWatcher phoneWatcher = new TextWatcher() {
		// Cursor position to restore after the watcher rewrites the text with spaces.
		int location = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			location = et_login_phone.getSelectionEnd();

			// A prefix of length 4 or 9 means the cursor sits where setPhoneNum will insert a
			// space, so the cursor moves one further. Example: typing the 4th digit of "1381"
			// gives location 4, then 5, matching "138 1".
			if (s.toString().substring(0, location).length() == 4
					|| s.toString().substring(0, location).length() == 9) {
				location = location + 1;
			}

			// Spaces are stripped before counting, so "138 1234 5678" counts as 11 digits and
			// enables get-code.
			if (!TextUtils.isEmpty(s)
					&& s.toString().replace(" ", "").length() == 11) {
				canGetAuthCode = true;
				tv_login_get_valid.setEnabled(true);
				tv_login_get_valid.setTextColor(getResources().getColor(
						R.color.nickname));
			} else {
				if (TextUtils.isEmpty(s)) {
					tv_login_get_valid.setText(R.string.get_valid);
				}
				canGetAuthCode = false;
				tv_login_get_valid.setEnabled(false);
				tv_login_get_valid.setTextColor(getResources().getColor(
						R.color.disable_text_color));
			}

			// Reads the code field directly because this watcher only sees the phone text.
			setFinshBtnState(s.toString(), et_login_input_valid.getText()
					.toString());
			// Reformats only when exactly one character was inserted; deletions and pastes keep
			// their text and just record the cursor.
			if (count == 1) {
				// The listener is detached around setText, otherwise setText would call this
				// watcher again from inside itself.
				et_login_phone.removeTextChangedListener(phoneWatcher);
				String digits = s.toString();
				digits = digits.replace(" ", "");
				StringBuffer phoneStr = setPhoneNum(digits);
				et_login_phone.setText(phoneStr);
				// Falls back to the end of the digits when the saved position is past the new
				// text.
				if (et_login_phone.getText().toString().length() >= location) {
					et_login_phone.setSelection(location);
				} else if (!TextUtils.isEmpty(digits)
						&& digits.length() >= 1) {
					et_login_phone.setSelection(digits.length());
				}
				et_login_phone.addTextChangedListener(phoneWatcher);
			} else {
				location = et_login_phone.getSelectionEnd();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextWatcher validWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			setFinshBtnState(et_login_phone.getText().toString(), s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Groups up to 11 digits as 3-4-4. Example: "13812" becomes "138 12" and "13812345678" becomes
	 * "138 1234 5678"; 3 or fewer digits, or more than 11, are returned unchanged.
	 */
	private StringBuffer setPhoneNum(String digits) {
		int length = digits.length();
		if (length >= 4 && length <= 7) {
			digits = digits.substring(0, 3) + " " + digits.substring(3);
		} else if (length >= 8 && length <= 11) {
			digits = digits.substring(0, 3) + " "
					+ digits.substring(3, 7) + " " + digits.substring(7);
		}
		return new StringBuffer(digits);
	}

	/**
	 * Enables login when both fields are non-empty; phone length is not checked here.
	 */
	protected void setFinshBtnState(String phone, String valid) {
		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(valid)) {
			btn_login_faster.setEnabled(true);
		} else {
			btn_login_faster.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String phone = et_login_phone.getText().toString();
		// Spaces from the display format are removed, so every request gets bare digits.
		phone = phone.replace(" ", "");
		switch (v.getId()) {
		case R.id.tv_login_get_valid:
			// The flag is set by the phone watcher and by the countdown, so taps while it is false
			// do nothing.
			if (canGetAuthCode) {
				UmengCountUtils.onEvent(LoginActivity.this, "click74");
				requestAntiAuthCode(phone);
				requestGetAuthCode(true, phone);
			}

			break;
		case R.id.btn_login_faster:
            //防止暴力点击
            btn_login_faster.setClickable(false);
			UmengCountUtils.onEvent(LoginActivity.this, "click75");
			String authcode = et_login_input_valid.getText().toString().trim();
			// The button stays unclickable until onSucceed or onErrorResult gets the indexLogin
			// session and restores it.
			requestLogin(true, phone, authcode);
			requestAntiLogin(phone, authcode);
			break;
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * Passes a null session and EBusinessType.login, so onSucceed and onErrorResult handle its
	 * result in the login case, before any session check.
	 */
	private void requestAntiAuthCode(String mobilephone) {
		RequestEntity requestEntity = new RequestEntity(
				EBusinessType.login, LoginActivity.this);
		requestEntity.setHost(UrlConst.ANTI);
		requestEntity.setUrlCut("v1/anti/sms/auth-code/");

		MyBean params = requestEntity.getRequestParam();
		params.put("mobilePhone", mobilephone);
		params.put("token", FMAgent.onEvent());
		params.put("_@isShowLoading", false);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	/**
	 * 获取验证码
	 */
	private void requestGetAuthCode(boolean isShowLoading, String mobilephone) {
		// The session "getAuthCodeSms" sends a success to setGetAuthCodeData and an error to
		// setErrorCodeFilter.
		RequestEntity requestEntity = new RequestEntity(EBusinessType.Index,
				LoginActivity.this);
		requestEntity.setHost(UrlConst.USER);
		JSONObject body = new JSONObject();
		try {
			body.put("mobilephone", mobilephone);
			body.put("type", 8);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		requestEntity.setRequest("getAuthCode", "Sms", body);
		MyBean params = requestEntity.getRequestParam();
		params.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(requestEntity, "getAuthCodeSms");
	}

	private void requestAntiLogin(String mobilephone, String authcode) {
		RequestEntity requestEntity = new RequestEntity(
				EBusinessType.login, LoginActivity.this);
		requestEntity.setHost(UrlConst.ANTI);
		requestEntity.setUrlCut("v1/anti/user/");

		MyBean params = requestEntity.getRequestParam();
		params.put("mobilePhone", mobilephone);
		params.put("authCode", authcode);
		params.put("token", FMAgent.onEvent());
		params.put("_@isShowLoading", false);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	/** 登录 */
	private void requestLogin(boolean isShowLoading, String mobilephone,
			String authcode) {
		// The session "indexLogin" sends a success to setLoginData; both outcomes make the login
		// button clickable again.
		RequestEntity requestEntity = new RequestEntity(EBusinessType.Index,
				LoginActivity.this);
		requestEntity.setHost(UrlConst.USER);
		JSONObject body = new JSONObject();
		try {
			body.put("mobilephone", mobilephone);
			body.put("authcode", authcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		requestEntity.setRequest("index", "Login", body);
		MyBean params = requestEntity.getRequestParam();
		params.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(requestEntity, "indexLogin");
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean cache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, cache, response, session);
		// Results of the ANTI requests are only logged; every other type is dispatched by session
		// string.
		switch (businessType) {
		case login:
			LogUtil.e("tongdun", response.toString());
			break;
		default:
			if (session.equals("getAuthCodeSms")) { // 获取验证码
				setGetAuthCodeData(response);
			} else if (session.equals("indexLogin")) { // 登录
                btn_login_faster.setClickable(true);
				setLoginData(response);
			}
			break;
		}
	}

	/** 登录 */
	private void setLoginData(JSONObject response) {
		// Each level is checked for null, so a response without data or data.main changes nothing.
		if (response != null) {
			JSONObject data = response.optJSONObject("data");
			if (data != null) {
				JSONObject loginMainData = data.optJSONObject("main");
				if (loginMainData != null) {
					UserPreference.saveUser(LoginActivity.this,
							loginMainData.optString("userId"),
							loginMainData.optString("nickname"),
							loginMainData.optString("img"),
							loginMainData.optString("grade"),
							loginMainData.optString("mobilephone"),
							loginMainData.optString("username"),
							loginMainData.optInt("sex"),
							loginMainData.optInt("hairType"),
							loginMainData.optString("area"),
							loginMainData.optString("birthday"),
							loginMainData.optString("money"),
							loginMainData.optString("growth"),
							loginMainData.optString("uatoken"),
							loginMainData.optString("accessToken"),
							loginMainData.optString("refreshToken"));

					GroupPreference.setCompanyIcon(LoginActivity.this,
							loginMainData.optString("companyIcon"));
					GroupPreference.setCompanyId(LoginActivity.this,
							loginMainData.optString("companyId"));
					GroupPreference.setCompanyName(LoginActivity.this,
							loginMainData.optString("companyName"));

					// Unlike the other company fields, the URL is only written when the key is
					// present, so an earlier value survives a response without it.
					if (loginMainData.has("companyUrl")) {
						GroupPreference.setCompanyUrl(LoginActivity.this,
								loginMainData.optString("companyUrl"));
					}

					// The alias is the user id read back from LocalBusiness after saveUser, not
					// taken from the response.
					MiPushClient.setAlias(LoginActivity.this, LocalBusiness
							.getInstance().getUserId(LoginActivity.this), null);

					// A new user goes to the invite-code page first; otherwise a user from the
					// group flow with no company id goes to group activation. Both return early,
					// so neither the goBack below nor the "other" block runs.
					if (loginMainData.optInt("newUser") == 1) {
						PageManage.toPage(PageDataKey.activeInviteCode);
						PageManage.popTobPage();
						return;
					} else {
						if (TextUtils.isEmpty(GroupPreference
								.getCompanyId(LoginActivity.this))
								&& isFromGroup) {
							PageManage.toPage(PageDataKey.activationGroup);
							PageManage.popTobPage();
							return;
						}
					}
					PageManage.goBack();
				}
				// Read after goBack; it runs whenever neither page switch above returned,
				// including when data.main is missing.
				JSONObject otherData = data.optJSONObject("other");
				if (otherData != null) {
					GroupPreference.setCompanyUrl(LoginActivity.this,
							otherData.optString("companyUrl"));
				}
			}
		}
	}

	/**
	 * Moves focus to the code field so the user can type the code that was just sent.
	 */
	private void setGetAuthCodeData(JSONObject response) {
		et_login_input_valid.setFocusable(true);
		et_login_input_valid.setFocusableInTouchMode(true);
		et_login_input_valid.requestFocus();
		if (handler == null) {
			handler = new Handler();
		}
		DialogUtils.showToast(LoginActivity.this,
				R.string.msg_athout_code_send);
		// The first tick comes after 1s and shows 59. The button then stays disabled until the
		// count reaches 0. A tick still queued from an earlier code request is dropped first, so
		// only one countdown runs.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1000L);
	}

	/**
	 * Each tick lowers the count and shows it beside the label. Example: starting at 60, the tick
	 * that reaches 0 re-enables the link, shows the label without a number and resets the count to
	 * 60 for the next request; every other tick disables the link and posts itself again 1s later.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// A null handler means the activity was destroyed, so the tick does nothing and
			// schedules no further ticks.
			if (handler != null) {
				canGetAuthCodeTime--;
				tv_login_get_valid.setText(getString(R.string.get_auth_code_again)+"("+canGetAuthCodeTime+")");
				if (canGetAuthCodeTime == 0) {
					canGetAuthCode = true;
					canGetAuthCodeTime = 60;
					tv_login_get_valid
							.setText(R.string.get_auth_code_again);
					tv_login_get_valid.setEnabled(true);
					tv_login_get_valid.setTextColor(getResources().getColor(
							R.color.nickname));
				} else {
					canGetAuthCode = false;
					tv_login_get_valid.setEnabled(false);
					tv_login_get_valid.setTextColor(getResources().getColor(
							R.color.disable_text_color));
					handler.postDelayed(this, 1000L);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing handler makes any already queued tick stop at its null check.
		runnable = null;
		handler = null;
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		// Errors follow the same routing as successes; an indexLogin error also restores the login
		// button so the user can retry.
		switch (businessType) {
		case login:
			LogUtil.e("tongdun", "errorCode = " + errorCode + ",errorInfo = "
					+ errorInfo);
			break;
		default:
			if (session.equals("getAuthCodeSms")) { // 获取验证码
				LocalBusiness.getInstance().setErrorCodeFilter(
						LoginActivity.this, errorCode, errorInfo);
			} else if (session.equals("indexLogin")) { // 登录
                btn_login_faster.setClickable(true);
				LocalBusiness.getInstance().setErrorCodeFilter(
						LoginActivity.this, errorCode, errorInfo);
			}
			break;
		}
	}
}
