/*
 * Lets a user enter and activate a code in one of two modes chosen by the isFromMyChoumei intent
 * extra: an invite code tied to a salon, or a privilege code whose activation may store company
 * details. A tap on the activate button checks the length, then sends an anti-fraud report along
 * with a validation or query request. A successful reply opens a confirm dialog, and its confirm
 * button sends the activation request. Replies come back through onSucceed and onErrorResult,
 * where the string tag given to startBusiness picks the branch, so each tag must match between the
 * request and the handlers. getData fills the mode fields during getTopView, and getCenterView
 * then uses them to choose the hint, the length limit and any already-activated layout.
 */
package com.app.choumei.hairstyle.view.mychoumei.invite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.LogUtil;
import cn.fraudmetrix.android.FMAgent;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.BaseDialog;
import com.app.choumei.hairstyle.util.DialogUtils;
import com.app.choumei.hairstyle.util.GroupPreference;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class InviteCodeActiveActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout layout_title_back;
	private TextView tv_actived_activity_code;
	private TextView tv_invite_code_actived;
	private TextView tv_invite_shop;
	private LinearLayout layout_actived_activity;
	private TextView tv_invite_code_tip;
	private TextView tv_title;
	private Button tv_active_invite_code;
	private LinearLayout ll_invite_understand;
	private EditText et_invite_code;
	private LinearLayout ll_invite_info;
	private ImageView iv_delete;
	private RelativeLayout rl_invite_code_acitve_info;
	private LinearLayout ll_invite_code_actived;
	private TextView tv_activity_title;
	/**
	 * Chooses invite-code mode (true) or privilege-code mode (false). It is read once from the
	 * intent and used by the title, the center view and the click handler.
	 */
	private boolean isFromMyChoumei;
	/**
	 * Salon id sent as the shopId extra when the activate button opens the shop page.
	 */
	private String goToSolonId;
	/**
	 * Switches the activate button from sending requests to opening the shop page; both setData
	 * overloads set it once a code counts as activated.
	 */
	private boolean isClickGoToShop = false;
	/**
	 * Intent value 1 marks a code as already activated; it defaults to 2 when the extra is absent.
	 */
	private int isActivated;
	/**
	 * Value 1 or 2 selects the activated layout in setData. It starts from the intent (default 0)
	 * and is overwritten by the validation reply in showInviteDialog.
	 */
	private int activity;
	private String salonName;
	private String code;
	private Button tv_ignore;
	/**
	 * Type from the privilege-code query reply, kept so the activation reply can check for 3,
	 * which makes it store company details.
	 */
	private int codeType;
	@Override
	protected View getTopView() {
		// getData runs here, so the mode fields are set before initTopView and before
		// getCenterView reads them.
		getData();
		View title = inflater.inflate(R.layout.view_title, null);
		initTopView(title);
		return title;
	}

	private void getData() {
		Intent intent = getIntent();
		if (intent != null) {
			isFromMyChoumei = intent.getBooleanExtra("isFromMyChoumei",false);
			// Missing extras fall back to 2 (not activated) and activity 0; setData changes no
			// view for activity 0.
			isActivated = intent.getIntExtra("isActivated",2);
			activity = intent.getIntExtra("activity",0);
			salonName = intent.getStringExtra("salonName");
			code = intent.getStringExtra("code");
		}
	}

	@Override
	protected View getCenterView() {
		View center = inflater.inflate(R.layout.activity_invite_code_active,null);
		initCenterView(center);
		setDifferentView();
		// Only invite mode opens straight into the activated layout. Example: isActivated 1 with
		// activity 2 shows the code and the salon line with the entry form hidden.
		if (isActivated ==1&&isFromMyChoumei) {
			setData(activity,salonName,code);
		}
		return center;
	}

	private void setDifferentView() {
		if (isFromMyChoumei) {
			et_invite_code.setHint(R.string.invite_code_hint);
			// Caps raw input at 5 characters here and 6 below. Combined with the 4–6 check in
			// onClick, invite codes accept 4 or 5 characters and privilege codes 4 to 6.
			et_invite_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
		}else{
			et_invite_code.setHint(R.string.invite_group_code_hint);
			et_invite_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		}
	}

	private void initTopView(View title) {
		tv_title = (TextView)title.findViewById(R.id.tv_title);
		layout_title_back = (RelativeLayout) title.findViewById(R.id.layout_title_back);
		// Privilege mode hides the back area, which leaves the ignore button (kept visible in
		// initCenterView) as the way to leave.
		if (isFromMyChoumei) {
			layout_title_back.setVisibility(View.VISIBLE);
			layout_title_back.setOnClickListener(this);
			tv_title.setText(getResources().getString(R.string.invite_code_active));
		}else{
			layout_title_back.setVisibility(View.GONE);
			tv_title.setText(getResources().getString(R.string.privilege_code_active));
		}
	}

	private void initCenterView(View center) {
		layout_actived_activity = (LinearLayout)center.findViewById(R.id.layout_actived_activity);
		tv_actived_activity_code = (TextView)center.findViewById(R.id.tv_actived_activity_code);
		iv_delete = (ImageView)center.findViewById(R.id.iv_delete);
		rl_invite_code_acitve_info = (RelativeLayout)center.findViewById(R.id.rl_invite_code_acitve_info);
		iv_delete.setOnClickListener(this);
		
		et_invite_code = (EditText)center.findViewById(R.id.et_invite_code);
		et_invite_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The delete icon is visible only while the field holds text, and it clears the
				// field in onClick.
				String content = et_invite_code.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					iv_delete.setVisibility(View.VISIBLE);
				}else{
					iv_delete.setVisibility(View.GONE);
				}
			}
		});
		tv_invite_code_tip = (TextView)center.findViewById(R.id.tv_invite_code_tip);
		tv_invite_code_actived = (TextView)center.findViewById(R.id.tv_invite_code_actived);
		tv_invite_shop = (TextView)center.findViewById(R.id.tv_invite_shop);
		ll_invite_code_actived = (LinearLayout)center.findViewById(R.id.ll_invite_code_actived);
		tv_active_invite_code = (Button)center.findViewById(R.id.tv_active_invite_code);
		tv_active_invite_code.setOnClickListener(this);
		ll_invite_understand = (LinearLayout)center.findViewById(R.id.ll_invite_understand);
		ll_invite_understand.setOnClickListener(this);
		ll_invite_info = (LinearLayout)center.findViewById(R.id.ll_invite_info);
		tv_activity_title = (TextView)center.findViewById(R.id.tv_activity_title);
		tv_ignore = (Button)center.findViewById(R.id.tv_ignore);
		tv_ignore.setOnClickListener(this);
		// The ignore button and the activity title stay visible only in privilege mode.
		if (isFromMyChoumei) {
			tv_ignore.setVisibility(View.GONE);
			tv_activity_title.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the phone number, the entered code and a token from FMAgent.onEvent() to the
	 * anti-fraud host with type consume and no tag. Its replies are only logged, because both
	 * result handlers branch on the consume type before checking any tag.
	 */
	private void requestAntiInviteCode() {
		RequestEntity entity = new RequestEntity(EBusinessType.consume,this);
		entity.setHost(UrlConst.ANTI);
		entity.setUrlCut("v1/anti/user/invite-code/");
		MyBean bean = entity.getRequestParam();
		bean.put("mobilePhone", UserPreference.getMobilePhone(this));
		// The Editable itself is passed, and its text is not trimmed.
		bean.put("code", et_invite_code.getText());
		bean.put("token", FMAgent.onEvent());
		bean.put("_@isShowLoading", false);
		PortBusiness.getInstance().startBusiness(entity, null);
	}
	
	/**
	 * Validates an invite code. The tag valiInviteCode sends a success to showInviteDialog and a
	 * failure to the inline tip.
	 */
	private void requestCheckInviteCode(){
		
		RequestEntity entity = new RequestEntity(EBusinessType.Index,this);
		entity.setHost(UrlConst.USER);
		JSONObject jsonModel = new JSONObject();
		try {
			jsonModel.put("userId", UserPreference.getUserId(this));
			jsonModel.put("code", et_invite_code.getText());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		entity.setRequest("valiInviteCode", "User", jsonModel);
		PortBusiness.getInstance().startBusiness(entity, "valiInviteCode");
	
	}
	/**
	 * Queries a privilege code. The result handlers match the tag queryPrivilegeCodeUser, not the
	 * request name queryPrivilegeCode.
	 */
	private void requestqueryPrivilegeCode(){
		
		RequestEntity entity = new RequestEntity(EBusinessType.Index,this);
		entity.setHost(UrlConst.USER);
		JSONObject jsonModel = new JSONObject();
		try {
			jsonModel.put("userId", UserPreference.getUserId(this));
			jsonModel.put("code", et_invite_code.getText());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		entity.setRequest("queryPrivilegeCode", "User", jsonModel);
		PortBusiness.getInstance().startBusiness(entity, "queryPrivilegeCodeUser");
	
	}
	
	/**
	 * Activates the invite code once the user confirms showInviteDialog. A success under tag
	 * useInviteCode goes to setData with the activity saved during validation.
	 */
	private void requestActivieInviteCode(){
		
		RequestEntity entity = new RequestEntity(EBusinessType.Index,this);
		entity.setHost(UrlConst.USER);
		JSONObject jsonModel = new JSONObject();
		try {
			jsonModel.put("userId", UserPreference.getUserId(this));
			jsonModel.put("code", et_invite_code.getText());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		entity.setRequest("useInviteCode", "User", jsonModel);
		PortBusiness.getInstance().startBusiness(entity, "useInviteCode");
	}
	
	/**
	 * Activates a privilege code with the codeType from the query reply. A success under tag
	 * useInviteCodeUser is handled according to that codeType.
	 */
	private void requestPrivilegeCode(int codetype){
		RequestEntity entity = new RequestEntity(EBusinessType.Index,this);
		entity.setHost(UrlConst.USER);
		JSONObject jsonModel = new JSONObject();
		try {
			jsonModel.put("userId", UserPreference.getUserId(this));
			jsonModel.put("code", et_invite_code.getText());
			jsonModel.put("codeType", codetype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		entity.setRequest("privilegeCode", "User", jsonModel);
		PortBusiness.getInstance().startBusiness(entity, "useInviteCodeUser");
	}

	@Override
	public void onSucceed(EBusinessType type, boolean isFromCache,
			JSONObject result, Object tag) {
		// Any error tip left from an earlier attempt is hidden once a reply of the code flow
		// succeeds; the anti-fraud reply leaves it.
		if (type != EBusinessType.consume) {
			tv_invite_code_tip.setVisibility(View.GONE);
		}
		DialogUtils.getInstance().closeLoading();
		switch (type) {
		case consume:
			LogUtil.e("tongdun", result.toString());
			break;
		default:
			// The reply must carry a data object, whose main object feeds the confirmation dialog.
			if ("valiInviteCode".equals(tag)) {
				JSONObject data = result.optJSONObject("data");
				JSONObject code = data.optJSONObject("main");
				showInviteDialog(code);
			} else if ("useInviteCode".equals(tag)) {
				JSONObject data = result.optJSONObject("data");
				JSONObject main = data.optJSONObject("main");
				// Uses the salon name from this reply and the field's current text. The activity
				// value comes from the earlier validation reply, so a value other than 1 or 2
				// leaves the form unchanged.
				setData(activity,main.optString("salonName"),et_invite_code.getText().toString());
				break;
			}else if (TextUtils.equals("queryPrivilegeCodeUser", (String) tag)) {
				showPrivilegeDialog(result);
			}else if (TextUtils.equals("useInviteCodeUser", (String) tag)) {
				// Type 3 stores company details and keeps the page open unless data.other is
				// missing; any other type closes the page.
				if (codeType ==3) {
					setActivationGroupData(result);
				}else{
					PageManage.goBack();					
				}
			}
			break;
		}
	}

	/**
	 * Saves companyUrl, companyId and companyName from data.other into GroupPreference and stays
	 * on the page. Without other it goes back, and without result or data it does nothing.
	 */
	private void setActivationGroupData(JSONObject result) {
		if (result!=null) {
			JSONObject data = result.optJSONObject("data");
			if (data!=null) {
				JSONObject other = data.optJSONObject("other");
				if (other!=null) {
					String companyUrl = other.optString("companyUrl");
					GroupPreference.setCompanyUrl(this, companyUrl);
					GroupPreference.setCompanyId(this, other.optString("companyId"));
					GroupPreference.setCompanyName(this, other.optString("companyName"));
				}else{
					PageManage.goBack();					
				}
			}
		}
	}

	@Override
	public void onErrorResult(EBusinessType type, String errorCode,
			String errorInfo, Object tag) {
		// Validation and query failures show errorInfo only in the inline tip, while both
		// activation failures also toast it; anti-fraud failures are only logged.
		DialogUtils.getInstance().closeLoading();
		switch (type) {
		case consume:
			LogUtil.e("tongdun", "errorCode = "+errorCode + ",errorInfo = "+errorInfo);
			break;
		default:
			if ("valiInviteCode".equals(tag)) {
			tv_invite_code_tip.setText(errorInfo);
			tv_invite_code_tip.setVisibility(View.VISIBLE);
			} else if ("useInviteCode".equals(tag)) {
				cn.com.anaf.util.DialogUtils.showToast(this, errorInfo);
				tv_invite_code_tip.setText(errorInfo);
				tv_invite_code_tip.setVisibility(View.VISIBLE);
			}else if (TextUtils.equals("queryPrivilegeCodeUser", (String) tag)) {
				tv_invite_code_tip.setText(errorInfo);
				tv_invite_code_tip.setVisibility(View.VISIBLE);
			}else if (TextUtils.equals("useInviteCodeUser", (String) tag)) {
				cn.com.anaf.util.DialogUtils.showToast(this, errorInfo);
				tv_invite_code_tip.setText(errorInfo);
				tv_invite_code_tip.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ignore:
			PageManage.goBack();
			break;
		case R.id.iv_delete:
			et_invite_code.setText("");
			break;
		case R.id.tv_active_invite_code:
			// The trimmed length must be 4 to 6. For example, "abc" has length 3, so input_err is
			// toasted and nothing is sent. The requests still send the untrimmed text.
			int codeLength = et_invite_code.getText().toString().trim().length();
			if (codeLength < 4||codeLength>6) {
				cn.com.anaf.util.DialogUtils.showToast(this, getString(R.string.input_err));
				break;
			}
			// After activation this branch would open the shop page instead of sending again,
			// though both setData overloads also hide this button.
			if (isClickGoToShop) {
				UmengCountUtils.onEvent(this, "click93");
				Intent intent = new Intent();
				intent.putExtra("shopId", goToSolonId);
				PageManage.toPageKeepOldPageState(PageDataKey.shop, intent);
			} else {
				UmengCountUtils.onEvent(this, "click92");
				// Each tap sends the anti-fraud report first, then the validation or query request
				// for the current mode.
				requestAntiInviteCode();
				if (isFromMyChoumei) {
					requestCheckInviteCode();
				}else{
					//权益码
					requestqueryPrivilegeCode();
				}
			}
			break;
		case R.id.ll_invite_understand:
			// Opening the info panel also hides the soft keyboard, and a second tap closes the
			// panel.
			if (ll_invite_info.getVisibility() == View.GONE) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_invite_code.getWindowToken(), 0);
				ll_invite_info.setVisibility(View.VISIBLE);
			} else {
				ll_invite_info.setVisibility(View.GONE);
			}
			break;
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		default:
			break;
		}
		// Runs after every branch, including the ones that already went back.
		super.onClick(v);
	}

	/**
	 * Stores the reply's activity in the field, so the later activation success knows which layout
	 * to show. Activity 1 uses a fixed message, and any other value uses a message formatted with
	 * the salon name. A touch outside does not dismiss the dialog.
	 */
	private void showInviteDialog(JSONObject code) {
		activity = code.optInt("activity");
		String salonName = code.optString("salonName");
		BaseDialog dialog = new BaseDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		if (activity == 1) {
			dialog.setText(getResources().getString(R.string.invite_code_activty_msg),getResources().getString(R.string.cancel),getResources().getString(R.string.invite_code_dialog_confirm));
		}else {
			dialog.setText(getResources().getString(R.string.invite_code_dialog_tip,salonName),getResources().getString(R.string.cancel),getResources().getString(R.string.invite_code_dialog_confirm));
		}
		dialog.setConfirmListener(new BaseDialog.ConfirmListener() {
			@Override
			public void confirmListener() {
				requestActivieInviteCode();
			}
		});
		dialog.show();
	}

	private void setData(JSONObject main) {
		rl_invite_code_acitve_info.setVisibility(View.GONE);
		ll_invite_code_actived.setVisibility(View.VISIBLE);
		tv_invite_code_actived.setText(et_invite_code.getText().toString());
		tv_invite_shop.setText(String.format(getResources().getString(
				R.string.invite_code_activied_shop_name),
				main.optString("salonName")));
		tv_active_invite_code.setVisibility(View.GONE);
		goToSolonId = main.optString("salonId");
		isClickGoToShop = true;
		tv_ignore.setVisibility(View.GONE);
	}
	
	/**
	 * Replaces the entry form with an activated layout. Activity 1 shows only the code, and 2
	 * shows the code plus the formatted salon line. Both hide the activate and ignore buttons and
	 * set isClickGoToShop, while other values, such as 0, change no view.
	 */
	private void setData( int activity,String salonName,String inviteCode) {
		if (activity == 1) {
			rl_invite_code_acitve_info.setVisibility(View.GONE);
			ll_invite_code_actived.setVisibility(View.GONE);
			layout_actived_activity.setVisibility(View.VISIBLE);
			tv_actived_activity_code.setText(inviteCode);
			tv_active_invite_code.setVisibility(View.GONE);
			tv_ignore.setVisibility(View.GONE);
			isClickGoToShop = true;
		} else if (activity == 2) {
			rl_invite_code_acitve_info.setVisibility(View.GONE);
			layout_actived_activity.setVisibility(View.GONE);
			ll_invite_code_actived.setVisibility(View.VISIBLE);
			tv_active_invite_code.setVisibility(View.GONE);
			tv_ignore.setVisibility(View.GONE);
			isClickGoToShop = true;
			tv_invite_code_actived.setText(inviteCode);
			tv_invite_shop.setText(String.format(getResources().getString(
					R.string.invite_code_activied_shop_name),
					salonName));
		}
	}
	/**
	 * Shows data.main.codeInfo as the message and keeps codeType for requestPrivilegeCode. If
	 * result, data or main is missing, no dialog appears and the page stays as it was after the
	 * tip was hidden.
	 */
	private void showPrivilegeDialog(JSONObject result) {
		if (result!=null) {
			JSONObject data = result.optJSONObject("data");
			if (data!=null) {
				JSONObject main = data.optJSONObject("main");
				if (main!=null) {
					codeType = main.optInt("codeType");
					String content = main.optString("codeInfo");
					BaseDialog dialog = new BaseDialog(this);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setText(content,getString(R.string.cancel),getString(R.string.invite_code_dialog_confirm));
					dialog.setConfirmListener(new BaseDialog.ConfirmListener() {
						
						@Override
						public void confirmListener() {
							requestPrivilegeCode(codeType);
						}
					});
					dialog.show();
				}
			}
		}
	}
	//返回不填弹窗
	@SuppressWarnings("unused")
	private void showIgnoreDialog() {
		BaseDialog dialog = new BaseDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setText(getResources().getString(R.string.ignore_text),getResources().getString(R.string.cancel),getResources().getString(R.string.ignore_confirm));
		dialog.setConfirmListener(new BaseDialog.ConfirmListener() {
			@Override
			public void confirmListener() {
				PageManage.goBack();
			}
		});
		dialog.show();
	}
}
