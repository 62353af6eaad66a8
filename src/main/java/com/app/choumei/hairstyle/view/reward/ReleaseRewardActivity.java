/*
 * Builds and submits a bounty task: the user enters an amount, picks a location, service tags,
 * free-text requirements, how the stylist is chosen and a payment method. The form is cached per
 * user in UserPreference when leaving by the title back button or the back key, and restored the
 * next time the page opens. Confirm runs checkForm and shows MissionConfirmDialog with a JSON
 * summary; only the dialog's button calls commit, which posts pubNewBountyTask. The success
 * callback stores the returned bountySn, sends an anti-fraud request and opens the payment page
 * for payType, while bank-card results come back through a broadcast receiver that lives from
 * getCenterView to onDestroy.
 */
package com.app.choumei.hairstyle.view.reward;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;
import cn.com.anaf.util.LogUtil;
import cn.fraudmetrix.android.FMAgent;

import com.app.choumei.hairstyle.ConstValue;
import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.BankUtil;
import com.app.choumei.hairstyle.util.T;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.mychoumei.grapstlylist.ServicedStyleList;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布赏金任务页面
 */
@SuppressLint("InflateParams")
public class ReleaseRewardActivity extends BaseActivity {

	/** 支付类型 常量 */
	private static final int PAY_UUPAY = 0, PAY_ALIPAY = 1, PAY_WECHAT = 2;

	/**
	 * Ways of choosing the stylist; request maps them to the selectType strings "1", "2" and "3",
	 * and save2Local stores the raw int.
	 */
	private static final int MYSELF = 1, CM = 2, OLD = 3;

	private LinearLayout ll_root;
	private ScrollView sv_root;

	private ImageView iv_confirm_order_alipay_icon;
	private ImageView iv_confirm_order_wechat_icon;
	private ImageView iv_confirm_order_uppay_icon;

	private Button btn_confirm;

	private Button btn_daodianshangyi;

	private Button btn_ran;

	private Button btn_tang;

	private Button btn_xijianchui;

	private Button btn_choose_choumei;

	private Button btn_choose_myself;

	private Button btn_choose_old;

	private RelativeLayout rl_choose_old;

	private TextView tv_stylist_old;

	private RelativeLayout rl_task_where;

	private TextView tv_text_length;

	private TextView tv_task_where;

	private LinearLayout ll_myrequire_tip;

	private EditText et_amount;

	private TextView amount_tip;

	private EditText et_personal_require;

	private Button tv_require1;

	private Button tv_require2;

	private Button tv_require3;

	private Button tv_require4;

	private Button tv_require5;

	private Button tv_require6;

//	心机吹
	private boolean isSelectedXijianchui;
//	燃
	private boolean isSelectedRan;
//	烫
	private boolean isSelectedTang;
//	到店尚艺
	private boolean isSelectedDaodianshangyi;
	
	/**提交按钮是否可点击*/
	private boolean isCanConfirm=true;

	/** 提交到服务器的需求 */
	private StringBuffer needsStr;

	/**
	 * Hidden at the start of every submission and shown by onErrorResult when the server reports
	 * that no stylist serves the chosen area.
	 */
	private TextView tv_area_no_barber;

	// 1， 自己选择
	// 2， 潮妹指派
	// 3， 指定老发型师
	private int chooseType = MYSELF;

	// 0，使用银联 1，使用支付宝 2，使用微信
	private int payType = PAY_WECHAT;

	/** 选中的老发型师 */
	private String chooseStylistName = "", chooseStylistId = "";

	/**
	 * Whole serviceStylistList response, handed to ServicedStyleList as a string; assigned only
	 * when that response holds a non-empty list.
	 */
	private JSONObject ItemListData;

	/**
	 * Town and area ids sent as district and zone; when both are "0", onActivityResult shows only
	 * the town name.
	 */
	private String areaId = "0", townId = "0";

	/** 缓存用户选择 */
	private JSONObject savePublishInfo;

	/**
	 * Index of the located town in townInfo, passed to ZoneActivity as chooseTown; stays -1 while
	 * no town name has matched the located region.
	 */
	private int currentAddressIndex = -1;

	/**
	 * JSON text of data.main from the getZone response; getCurrentAddressId parses it again, and
	 * changeAddress passes it on unparsed.
	 */
	private String zoneData;

	// 1. 微信支付
	// 2. 支付宝支付
	// 3. 银行卡支付
	private final int ANTI_WECHAT = 1, ANTI_ALIPAY = 2, ANTI_BANK = 3;
	
	// 微信支付是否可以发起
	public static boolean canWechatPay = true;

	/** 后台返回的赏金任务流水号 */
	private String bountySn = "";

	@Override
	protected View getTopView() {
		View view = inflater.inflate(R.layout.view_reward_title, null);
		initTop(view);
		return view;
	}

	@Override
	protected View getCenterView() {
		View contentView = inflater.inflate(R.layout.activity_publish_reward,
				null);
		initCenter(contentView);
		// The receiver object must exist before registration, because registerReceiver takes
		// whatever the field holds at that moment.
		initPayecoPayBroadcastReceiver();
		registerPayecoPayBroadcastReceiver();
		return contentView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering nulls the field, so the receiver is removed once and a repeated call does
		// nothing.
		unRegisterPayecoPayBroadcastReceiver();
	}

	// 标题栏
	private void initTop(View view) {
		((TextView) view.findViewById(R.id.tv_title)).setText(getResources()
				.getText(R.string.publishReward));
		// Title back goes through onClick, which saves the form before leaving.
		view.findViewById(R.id.layout_title_back)
				.setOnClickListener(this);
	}

	private void initCenter(View view) {
		sv_root = (ScrollView) view.findViewById(R.id.sv_root);
		ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
		ll_root.setOnClickListener(this);
		//支付选择
		iv_confirm_order_alipay_icon = (ImageView) view
				.findViewById(R.id.iv_confirm_order_alipay_icon);
		iv_confirm_order_wechat_icon = (ImageView) view
				.findViewById(R.id.iv_confirm_order_wechat_icon);
		iv_confirm_order_uppay_icon = (ImageView) view
				.findViewById(R.id.iv_confirm_order_uppay_icon);
		iv_confirm_order_alipay_icon.setOnClickListener(this);
		iv_confirm_order_wechat_icon.setOnClickListener(this);
		iv_confirm_order_uppay_icon.setOnClickListener(this);

		// 六个按钮
		tv_require1 = (Button) view.findViewById(R.id.tv_require1);
		tv_require2 = (Button) view.findViewById(R.id.tv_require2);
		tv_require3 = (Button) view.findViewById(R.id.tv_require3);
		tv_require4 = (Button) view.findViewById(R.id.tv_require4);
		tv_require5 = (Button) view.findViewById(R.id.tv_require5);
		tv_require6 = (Button) view.findViewById(R.id.tv_require6);
		tv_require1.setOnClickListener(this);
		tv_require2.setOnClickListener(this);
		tv_require3.setOnClickListener(this);
		tv_require4.setOnClickListener(this);
		tv_require5.setOnClickListener(this);
		tv_require6.setOnClickListener(this);

		amount_tip = (TextView) view.findViewById(R.id.amount_tip);

		tv_stylist_old = (TextView) view.findViewById(R.id.tv_stylist_old);

		tv_area_no_barber = (TextView) view.findViewById(R.id.tv_area_no_barber);
		rl_choose_old = (RelativeLayout) view.findViewById(R.id.rl_choose_old);
		rl_task_where = (RelativeLayout) view.findViewById(R.id.rl_task_where);
		rl_task_where.setOnClickListener(this);
		// 剩余可输入字数
		tv_text_length = (TextView) view.findViewById(R.id.tv_text_length);
		//任务地点
		tv_task_where = (TextView) view.findViewById(R.id.tv_task_where);
		// 个性化要求
		ll_myrequire_tip = (LinearLayout) view
				.findViewById(R.id.ll_myrequire_tip);
		//赏金输入
		et_amount = (EditText) view.findViewById(R.id.et_amount);
		et_amount.setOnFocusChangeListener(mfocusChange);
		// The AbsoluteSizeSpan covers the whole hint, index 0 to its length, so the hint is drawn
		// at 18sp whatever text size the field uses.
		SpannableString ss = new SpannableString(getString(R.string.publishReward_amount_hint));// 定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18, true);// 设置字体大小 true表示单位是sp
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		et_amount.setHint(new SpannableString(ss));
		// amountWatcher resets the error tip as soon as the amount is edited.
		et_amount.addTextChangedListener(amountWatcher);
		
		et_personal_require = (EditText) view
				.findViewById(R.id.et_personal_require);
		et_personal_require.setOnFocusChangeListener(mfocusChange);
		// textWatcher caps this field at 50 characters and refreshes the remaining-count label.
		et_personal_require.addTextChangedListener(textWatcher);
		
		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);

		// 发型师选择
		btn_choose_old = (Button) view.findViewById(R.id.btn_choose_old);
		btn_choose_old.setOnClickListener(this);

		btn_choose_myself = (Button) view.findViewById(R.id.btn_choose_myself);
		btn_choose_myself.setOnClickListener(this);

		btn_choose_choumei = (Button) view
				.findViewById(R.id.btn_choose_choumei);
		btn_choose_choumei.setOnClickListener(this);

		btn_xijianchui = (Button) view.findViewById(R.id.btn_xijianchui);
		btn_xijianchui.setOnClickListener(this);

		btn_ran = (Button) view.findViewById(R.id.btn_ran);
		btn_ran.setOnClickListener(this);

		btn_tang = (Button) view.findViewById(R.id.btn_tang);
		btn_tang.setOnClickListener(this);

		btn_daodianshangyi = (Button) view
				.findViewById(R.id.btn_daodianshangyi);
		btn_daodianshangyi.setOnClickListener(this);

		//默认指派 自己选择
		btn_choose_myself.setSelected(true);
		changePayMethod();
		showLocalData();
		requestZone();
		requestStyleList(false);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	// 六个按钮的点击文字填充到输入框里面
	private void setRequiredText(Button tv) {
		// Inserts the button label wrapped in '#' at the cursor; e.g. label "X" at cursor 3 of
		// "abcdef" gives "abc#X#def". The insert fires textWatcher, so the 50-character cap and
		// counter apply to these tags too.
		int index = et_personal_require.getSelectionStart();
		Editable editable = et_personal_require.getText();
		editable.insert(index, "#" + tv.getText().toString() + "#");
	}

	// 剩余可输入字数
	private void changeData(int length) {
		// Remaining count is 50 minus the current length, e.g. 12 characters typed shows 38.
		tv_text_length.setText(getString(
				R.string.publishReward_myrequire_text_length, (50 - length)));
	}

	/**
	 * Asks for page 1 with up to 10 served stylists; the response is handled in onSucceed under
	 * session serviceStylistList.
	 */
	private void requestStyleList(boolean isShowLoading) {
		RequestEntity requestEntity = new RequestEntity(
				EBusinessType.Index, this, null);
		requestEntity.setHost(UrlConst.ORDER);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", UserPreference.getUserId(this));
			jsonObject.put("page", 1);
			jsonObject.put("pageSize", 10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyBean myBean = requestEntity.getRequestParam();
		myBean.put("_@isShowLoading", isShowLoading);
		requestEntity.setRequest("serviceStylistList", "BountyTask",
				jsonObject);
		PortBusiness.getInstance()
				.startBusiness(requestEntity, "serviceStylistList");
	}

	/**
	 * The reply is handled in onSucceed under session getZone, which stores data.main into
	 * zoneData and calls getCurrentAddressId.
	 */
	private void requestZone() {
		RequestEntity reEntity = new RequestEntity(EBusinessType.Index, this);
		reEntity.setHost(UrlConst.ORDER);
		JSONObject jData = new JSONObject();
		try {
			jData.put("userId", LocalBusiness.getInstance().getUserId(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		reEntity.setRequest("getZone", "Bounty", jData);
		PortBusiness.getInstance().startBusiness(reEntity, "getZone");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_confirm_order_wechat_icon:
			// The guard skips repainting when the tapped method is already selected; the same
			// holds for the other two icons.
			if (payType != PAY_WECHAT) {
				payType = PAY_WECHAT;
				changePayMethod();
			}
			break;
		case R.id.iv_confirm_order_alipay_icon:
			if (payType != PAY_ALIPAY) {
				payType = PAY_ALIPAY;
				changePayMethod();
			}
			break;
		case R.id.iv_confirm_order_uppay_icon:
			if (payType != PAY_UUPAY) {
				payType = PAY_UUPAY;
				changePayMethod();
			}
			break;
		case R.id.rl_task_where:
			changeAddress();
			break;
		// Each of the three stylist-choice buttons clears the other two; the old-stylist row is
		// hidden for MYSELF and CM and shown only through onActivityResult or the cache.
		case R.id.btn_choose_myself:
			btn_choose_myself.setSelected(true);
			btn_choose_choumei.setSelected(false);
			btn_choose_old.setSelected(false);
			chooseType = MYSELF;
			rl_choose_old.setVisibility(View.GONE);

			break;

		case R.id.btn_choose_choumei:

			btn_choose_choumei.setSelected(true);
			btn_choose_myself.setSelected(false);
			btn_choose_old.setSelected(false);
			chooseType = CM;
			rl_choose_old.setVisibility(View.GONE);
			break;

		// Validation and the summary happen in orderInfo2Json; submission itself waits for the
		// confirm dialog's button.
		case R.id.btn_confirm:
			UmengCountUtils.onEvent(this, "5-3_SJ-1-1");
			orderInfo2Json();
			break;
		case R.id.btn_xijianchui:
			// The four service tags toggle independently; checkForm and save2Local read these
			// flags, not the views' selected state.
			isSelectedXijianchui = !isSelectedXijianchui;
			if (isSelectedXijianchui) {
				btn_xijianchui.setSelected(true);
			} else {
				btn_xijianchui.setSelected(false);
			}
			break;
		case R.id.btn_tang:
			isSelectedTang = !isSelectedTang;
			if (isSelectedTang) {
				btn_tang.setSelected(true);
			} else {
				btn_tang.setSelected(false);
			}
			break;
		case R.id.btn_ran:
			isSelectedRan = !isSelectedRan;
			if (isSelectedRan) {
				btn_ran.setSelected(true);
			} else {
				btn_ran.setSelected(false);
			}
			break;
		case R.id.btn_daodianshangyi:
			isSelectedDaodianshangyi = !isSelectedDaodianshangyi;
			if (isSelectedDaodianshangyi) {
				btn_daodianshangyi.setSelected(true);
			} else {
				btn_daodianshangyi.setSelected(false);
			}
			break;
		case R.id.btn_choose_old:
			// Both this picker and the zone picker use request code 200, so onActivityResult tells
			// them apart by result code. ItemListData is set only in the serviceStylistList
			// success branch, the same place that enables this button.
			Intent oldHairActivity = new Intent(this, ServicedStyleList.class);
			oldHairActivity.putExtra("jsonStr", ItemListData.toString());
			startActivityForResult(oldHairActivity, 200);
			break;

		case R.id.tv_require1:
			setRequiredText(tv_require1);
			break;
		case R.id.tv_require2:
			setRequiredText(tv_require2);
			break;
		case R.id.tv_require3:
			setRequiredText(tv_require3);
			break;
		case R.id.tv_require4:
			setRequiredText(tv_require4);
			break;
		case R.id.tv_require5:
			setRequiredText(tv_require5);
			break;
		case R.id.tv_require6:
			setRequiredText(tv_require6);
			break;
		// Same save-then-leave sequence as the back key in dispatchKeyEvent.
		case R.id.layout_title_back:
			save2Local();
			PageManage.goBack();
			break;

		default:
			break;
		}
		// super.onClick runs after every case, including the ones handled above.
		super.onClick(v);
	}

	/**
	 * Compares the located region name with tName of each townInfo entry; on the first match it
	 * records the index, takes tId, and takes areaId and areaName from the first areaInfo entry,
	 * then shows "region,areaName". With no location nothing changes; if the matched town has no
	 * areas, areaId keeps its earlier value and the label ends with a comma. Because showLocalData
	 * runs first, a match replaces the cached townId, areaId and label.
	 */
	public void getCurrentAddressId() {
		if (LocalBusiness.MyLocation == null
				|| TextUtils.isEmpty(LocalBusiness.MyLocation)) {
		} else {
			T.i("region = " + LocalBusiness.region);
			try {
				JSONArray jTown = new JSONObject(zoneData)
						.optJSONArray("townInfo");
				for (int i = 0; i < jTown.length(); i++) {
					JSONObject townInfo = jTown.optJSONObject(i);
					if (townInfo.optString("tName").equals(LocalBusiness.region)) {

						// 此时的地址就是定位得到的那个 , i就是索引
						currentAddressIndex = i;

						townId = townInfo.optString("tId");
						JSONArray jArea = townInfo.optJSONArray("areaInfo");
						String areaName = "";
						if (jArea != null && jArea.length() > 0) {
							areaId = jArea.optJSONObject(0).optString("areaId");
							areaName = jArea.optJSONObject(0).optString(
									"areaName");
						}
						tv_task_where.setText(LocalBusiness.region + ","
								+ areaName);

						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 切换位置
	private void changeAddress() {
		// ZoneActivity gets the raw zone JSON and the preselected town index, which is -1 when
		// nothing matched.
		Intent toZoneView = new Intent(this, ZoneActivity.class);
		toZoneView.putExtra("zone", zoneData);
		toZoneView.putExtra("chooseTown", currentAddressIndex);
		startActivityForResult(toZoneView, 200);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.retain);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches are chosen by result code, since both pickers were started with request code
		// 200.
		if (resultCode == ZoneActivity.RESULT_ZONE) {
			townId = data.getStringExtra("tId");
			areaId = data.getStringExtra("areaId");
			String townName = data.getStringExtra("tName");
			String areaName = data.getStringExtra("areaName");
			// Both ids "0" shows only the town name; otherwise the label is "town,area".
			if (townId.equals("0") && areaId.equals("0")) {
				tv_task_where.setText(townName);
			} else {
				tv_task_where.setText(townName + "," + areaName);
			}

		}
		// Besides the cache, this is the only place chooseType becomes OLD; it also shows the row
		// with the stylist's name and keeps the id that request later sends as stylistId.
		if (resultCode == ServicedStyleList.RESULT_STYLIST) {
			if (data != null) {
				btn_choose_myself.setSelected(false);
				btn_choose_choumei.setSelected(false);
				btn_choose_old.setSelected(true);
				chooseType = OLD;
				chooseStylistName = data.getStringExtra("stylistName");
				rl_choose_old.setVisibility(View.VISIBLE);
				tv_stylist_old.setText(chooseStylistName);
				chooseStylistId = data.getStringExtra("hairstylistId");
			}
		}
	}

	// 支付方式
	private void changePayMethod() {
		// The selected method's icon gets the pressed frame and the other two the normal frame; a
		// payType outside 0–2 leaves all three unchanged.
		switch (payType) {
		case PAY_UUPAY:// 银联支付
			iv_confirm_order_uppay_icon
					.setBackgroundResource(R.drawable.xzzffs_xuankuang_pressed);
			iv_confirm_order_alipay_icon
					.setBackgroundResource(R.drawable.xzzffs_xuankuang_normal);
			iv_confirm_order_wechat_icon
					.setBackgroundResource(R.drawable.xzzffs_xuankuang_normal);
			break;
		case PAY_ALIPAY:// 支付宝
			iv_confirm_order_uppay_icon
					.setBackgroundResource(R.drawable.xzzffs_xuankuang_normal);
			iv_confirm_order_wechat_icon
					.setBackgroundResource(R.drawable.xzzffs_xuankuang_normal);
			iv_confirm_order_alipay_icon
					.setBackgroundResource(R.drawable.xzzffs_xuankuang_pressed);
			break;
		case PAY_WECHAT:// 微信
			iv_confirm_order_uppay_icon
					.setBackgroundResource(R.drawable.xzzffs_xuankuang_normal);
			iv_confirm_order_wechat_icon
					.setBackgroundResource(R.drawable.xzzffs_xuankuang_pressed);
			iv_confirm_order_alipay_icon
					.setBackgroundResource(R.drawable.xzzffs_xuankuang_normal);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Recomputes isCanConfirm and needsStr from scratch on each confirm. Double.valueOf throws on
	 * empty or non-numeric text, and the catch treats that like a too-small amount; e.g. "150"
	 * fails while "200" and "250.5" pass.
	 */
	private void checkForm() {
		isCanConfirm = true;
		try {
			if (Double.valueOf(et_amount.getText().toString()) < 200) {
				isCanConfirm = false;
				amount_tip.setTextColor(getResources().getColor(R.color.pink));
				amount_tip.setText(getString(R.string.publishReward_amount_error_tip));
				sv_root.smoothScrollTo((int)amount_tip.getX(), (int)amount_tip.getY());
			} else {
				amount_tip.setTextColor(getResources().getColor(
						R.color.deep_color));
				amount_tip.setText(getString(R.string.publishReward_amount_tip));
			}
		} catch (Exception e) {
			amount_tip.setTextColor(getResources().getColor(R.color.pink));
			amount_tip
					.setText(getString(R.string.publishReward_amount_error_tip));
			sv_root.smoothScrollTo((int)amount_tip.getX(), (int)amount_tip.getY());
			isCanConfirm = false;
		}
//		心机吹 + 燃 + 烫 + 到店尚艺
		needsStr = new StringBuffer();
		// With no tag selected needsStr stays empty and the tag tip is shown; when both checks
		// fail, both call smoothScrollTo, the tag tip's call coming last.
		if (!isSelectedDaodianshangyi && !isSelectedRan && !isSelectedTang && !isSelectedXijianchui) {
			ll_myrequire_tip.setVisibility(View.VISIBLE);
			sv_root.smoothScrollTo((int)ll_myrequire_tip.getX(), (int)ll_myrequire_tip.getY());
			isCanConfirm = false;
			
		} else {
			ll_myrequire_tip.setVisibility(View.GONE);
			// Tags are appended in the fixed order daodianshangyi, ran, tang, xijianchui, each
			// followed by a comma; selecting ran and tang gives "<ran>,<tang>". This branch always
			// appends at least one item, so deleteCharAt always has a trailing comma to remove.
			if (isSelectedDaodianshangyi) {
				needsStr.append(getString(R.string.publishReward_require_daodianshangyi));
				needsStr.append(",");
			}
			if (isSelectedRan) {
				needsStr.append(getString(R.string.publishReward_require_ran));
				needsStr.append(",");
			}
			if (isSelectedTang) {
				needsStr.append(getString(R.string.publishReward_require_tang));
				needsStr.append(",");
			}
			if (isSelectedXijianchui) {
				needsStr.append(getString(R.string.publishReward_require_xijiancui));
				needsStr.append(",");
			}
			needsStr.deleteCharAt(needsStr.length() - 1);// 去掉最后一个逗号
		}
	}
	
	/** 赏金输入监听 */
	private TextWatcher amountWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Any edit of the amount restores the normal tip text and colour that checkForm may
			// have turned pink.
			amount_tip.setTextColor(getResources().getColor(R.color.deep_color));
			amount_tip.setText(getString(R.string.publishReward_amount_tip));
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
	 * 焦点监听
	 * */
	private View.OnFocusChangeListener mfocusChange = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// When either field loses focus and the input method is active, toggleSoftInput flips
			// the keyboard's visibility.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (!hasFocus) {
				if (imm.isActive()) {
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	};
	
	// 个性化要求字数限制监听
	private TextWatcher textWatcher = new TextWatcher() {

		private int index;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			index = start;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The watcher removes itself before the truncating setText so that call does not
			// re-enter afterTextChanged, and re-adds itself at the end.
			et_personal_require.removeTextChangedListener(textWatcher);
			String str = s.toString();
			// Over-long text is cut to its first 50 characters and the cursor moved to the end;
			// e.g. pasting up to 53 characters leaves 50 and the counter shows 0.
			if (str.length() > 50) {
				et_personal_require.setText(str.substring(0, 50));
				et_personal_require.setSelection(et_personal_require.getText()
						.toString().length());
			}
			changeData(et_personal_require.getText().toString().length());
			et_personal_require.addTextChangedListener(textWatcher);
		}
	};

	// 缓存在本地
	private void save2Local() {
		try {
			// showLocalData reads these same keys back; the JSON is stored under the current user
			// id, so each user has a separate draft.
			savePublishInfo = new JSONObject();
			savePublishInfo.put("amount", et_amount.getText().toString());
			savePublishInfo.put("taskWhere", tv_task_where.getText().toString());
			savePublishInfo.put("district", townId);
			savePublishInfo.put("zone", areaId);
			savePublishInfo.put("xijianchui", isSelectedXijianchui);
			savePublishInfo.put("ran", isSelectedRan);
			savePublishInfo.put("tang", isSelectedTang);
			savePublishInfo.put("daodianshangyi", isSelectedDaodianshangyi);
			savePublishInfo.put("require", et_personal_require.getText()
					.toString());
			savePublishInfo.put("chooseType", chooseType);
			savePublishInfo.put("payType", payType);
			savePublishInfo.put("chooseStylistId", chooseStylistId);
			savePublishInfo.put("chooseStylistName", chooseStylistName);
			UserPreference.setPersonReward(this,
					UserPreference.getUserId(this), savePublishInfo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 展示缓存
	private void showLocalData() {
		// Nothing is restored when the cached string is empty; on a parse failure the form keeps
		// whatever was set up to that point.
		if (TextUtils.isEmpty(UserPreference.getPersonReward(this,
				UserPreference.getUserId(this)))) {
		} else {
			try {
				savePublishInfo = new JSONObject(UserPreference.getPersonReward(
						this, UserPreference.getUserId(this)));
				String amount_s = savePublishInfo.optString("amount");// 赏金
				String taskWhere_s = savePublishInfo.optString("taskWhere");// 地点
				String personRequire_s = savePublishInfo.optString("require");// 个性化要求
				townId = savePublishInfo.optString("district");
				areaId = savePublishInfo.optString("zone");
				// optInt gives 0 for a missing key, which is PAY_UUPAY, so an entry without
				// payType restores bank-card payment.
				payType = savePublishInfo.optInt("payType");
				changePayMethod();
				chooseType = savePublishInfo.optInt("chooseType");
				// A chooseType of 0 from a missing key skips the switch; the buttons keep the
				// myself selection made in initCenter while the field itself holds 0.
				if (chooseType > 0) {
					switch (chooseType) {
					case MYSELF:// 自己
						btn_choose_choumei.setSelected(false);
						btn_choose_myself.setSelected(true);
						btn_choose_old.setSelected(false);
						rl_choose_old.setVisibility(View.GONE);
						break;
					case CM:// 潮妹
						btn_choose_choumei.setSelected(true);
						btn_choose_myself.setSelected(false);
						btn_choose_old.setSelected(false);
						rl_choose_old.setVisibility(View.GONE);
						break;
					case OLD:// 指定老 师
						btn_choose_choumei.setSelected(false);
						btn_choose_myself.setSelected(false);
						btn_choose_old.setSelected(true);
						chooseStylistName = savePublishInfo
								.optString("chooseStylistName");
						chooseStylistId = savePublishInfo
								.optString("chooseStylistId");
						rl_choose_old.setVisibility(View.VISIBLE);
						tv_stylist_old.setText(chooseStylistName);
						break;
					default:
						break;
					}
				}
				// Only true flags touch the buttons; false leaves them unselected as they were at
				// creation.
				isSelectedXijianchui = savePublishInfo
						.optBoolean("xijianchui");
				if (isSelectedXijianchui) {
					btn_xijianchui.setSelected(true);
				}
				isSelectedRan = savePublishInfo.optBoolean("ran");
				if (isSelectedRan) {
					btn_ran.setSelected(true);
				}
				isSelectedTang = savePublishInfo.optBoolean("tang");
				if (isSelectedTang) {
					btn_tang.setSelected(true);
				}
				isSelectedDaodianshangyi = savePublishInfo.optBoolean("daodianshangyi");
				if (isSelectedDaodianshangyi) {
					btn_daodianshangyi.setSelected(true);
				}
				// setText on the amount fires amountWatcher and on the requirement field fires
				// textWatcher, so the tip and remaining count refresh.
				if (!TextUtils.isEmpty(amount_s)) {
					et_amount.setText(amount_s);
				}
				if (!TextUtils.isEmpty(taskWhere_s)) {
					tv_task_where.setText(taskWhere_s);
				}
				if (!TextUtils.isEmpty(personRequire_s)) {
					et_personal_require.setText(personRequire_s);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Called only from the confirm dialog's button, after checkForm has passed.
	 */
	private void commit() {
		request();
	}

	private void request() {
		// The no-barber notice is hidden before each attempt; onErrorResult shows it again if the
		// server rejects the area.
		tv_area_no_barber.setVisibility(View.GONE);
		RequestEntity requestEntity = new RequestEntity(
				EBusinessType.Index, this);
		requestEntity.setHost(UrlConst.ORDER);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LocalBusiness.getInstance()
					.getUserId(this));
			jsonObject.put("money", et_amount.getText().toString());
			// needsStr is the string built by checkForm during orderInfo2Json, so this request
			// relies on that check having run.
			jsonObject.put("needsStr", needsStr.toString());
			jsonObject.put("district", townId);
			jsonObject.put("zone", areaId);
			// An empty requirement is replaced by the no-more-requirement text, matching the
			// summary shown in the dialog.
			if (!TextUtils.isEmpty(et_personal_require.getText().toString())) {
				jsonObject.put("remark", et_personal_require.getText()
						.toString());
			} else {
				jsonObject.put("remark", getString(R.string.haircut_mission_no_more_requirement));
			}

			// Sets the static ConstValue.isChooseOldStylist, true only for OLD, and sends
			// stylistId only for OLD; any other chooseType sends no selectType and leaves the flag
			// unchanged.
			switch (chooseType) {
			case MYSELF:// 自己
				jsonObject.put("selectType", "1");
				ConstValue.isChooseOldStylist = false;
				break;
			case CM:// 潮妹
				jsonObject.put("selectType", "2");
				ConstValue.isChooseOldStylist = false;
				break;
			case OLD:// 指定老 师
				jsonObject.put("selectType", "3");
				jsonObject.put("stylistId", chooseStylistId);
				ConstValue.isChooseOldStylist = true;
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestEntity.setRequest("pubNewBountyTask", "BountyTask",
				jsonObject);
		PortBusiness.getInstance().startBusiness(requestEntity,
				"pubNewBountyTask");
	}

	/**
	 * 反作弊赏金任务检测
	 * */
	private void requestAntiMission() {
		// Maps payType to the anti-fraud code: PAY_UUPAY (0) to ANTI_BANK (3), PAY_ALIPAY (1) to
		// ANTI_ALIPAY (2), PAY_WECHAT (2) to ANTI_WECHAT (1); any other value keeps ANTI_WECHAT.
		int type = ANTI_WECHAT;
		switch (payType) {
		case PAY_UUPAY:
			type = ANTI_BANK;
			break;
		case PAY_ALIPAY:
			type = ANTI_ALIPAY;
			break;
		case PAY_WECHAT:
			type = ANTI_WECHAT;
			break;
		}
		// Built with type task and a null session; its outcome is only logged in the task cases of
		// onSucceed and onErrorResult. It is sent right after pubNewBountyTask succeeds, so
		// bountySn is already filled.
		RequestEntity requestEntity = new RequestEntity(EBusinessType.task,
				this);
		requestEntity.setHost(UrlConst.ANTI);
		requestEntity.setUrlCut("v1/anti/order/bounty/new-");
		MyBean param = requestEntity.getRequestParam();
		param.put("mobilePhone", UserPreference.getMobilePhone(this));
		param.put("payType", type);
		param.put("bountySN", bountySn);
		param.put("token", FMAgent.onEvent());
		param.put("_@isShowLoading", false);
		PortBusiness.getInstance().startBusiness(requestEntity, null);
	}

	// 选择完毕，赏金各种字段转换json，交给确认页面显示
	public void orderInfo2Json() {
		// checkForm must run first: it sets isCanConfirm and builds needsStr, which this summary
		// and request both use.
		checkForm();
		if (!isCanConfirm) {
			DialogUtils.showToast(this, getString(R.string.publishReward_order_tip));
		} else {
			// Summary for the dialog: amount, location label, service_type, stylist choice label,
			// my_request and pay_mode.
			JSONObject orderInfo = new JSONObject();
			try {
				orderInfo.put("amount", et_amount.getText().toString());
				orderInfo.put("region", tv_task_where.getText().toString());

				orderInfo.put("service_type", needsStr.toString());

				switch (chooseType) {
				case MYSELF:// 自己
					orderInfo.put("stylist", getString(R.string.publishReward_myself));
					break;
				case CM:// 潮妹
					orderInfo.put("stylist", getString(R.string.publishReward_cm));
					break;
				case OLD:// 指定老 师
					orderInfo.put("stylist", getString(R.string.publishReward_old));
					break;
				}

				if (TextUtils.isEmpty(et_personal_require.getText().toString())) {
					orderInfo.put("my_request", getString(R.string.haircut_mission_no_more_requirement));
				} else {
					orderInfo.put("my_request", et_personal_require.getText()
							.toString());
				}

				switch (payType) {
				case PAY_UUPAY:
					orderInfo.put("pay_mode", getString(R.string.pay_method_card));
					break;
				case PAY_ALIPAY:
					orderInfo.put("pay_mode", getString(R.string.pay_type_alipay));
					break;
				case PAY_WECHAT:
					orderInfo.put("pay_mode", getString(R.string.pay_type_weixin));
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The dialog button closes the dialog and then calls commit; closing the dialog any
			// other way sends nothing.
			MissionConfirmDialog.getInstance().showDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UmengCountUtils.onEvent(ReleaseRewardActivity.this, "5-3_SJ-1-1-1");
					MissionConfirmDialog.getInstance().closeDialog();
					commit();
				}
			}, orderInfo);
		}// end else
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		// Dispatch is by business type first: place goes to bank payment and task is the
		// anti-fraud log; other types are told apart by session string. The anti-fraud request
		// uses type task and a null session, so it is handled before the session.equals calls
		// below.
		switch (businessType) {
		case place:
			// 银行卡支付
			toBankPay(response);
			break;
		/** 反作弊检测结果 */
		case task:
			LogUtil.e("tongdun", response.toString());
			break;

		default:
			if (session.equals("getZone")) {
				JSONObject zone = response.optJSONObject("data").optJSONObject(
						"main");
				// zoneData and the location lookup change only when data.main is a JSON object.
				if (zone != null) {
					zoneData = zone.toString();
					getCurrentAddressId();
				}
			}

			if (session.equals("pubNewBountyTask")) {
				// Order matters: bountySn is stored first because the anti-fraud request and every
				// payment branch below send it.
				bountySn = response.optJSONObject("data").optJSONObject("main")
						.optString("bountySn");// 后台返回的赏金任务的流水号
				requestAntiMission();
				switch (payType) {
				case PAY_UUPAY:// 银联支付
					// Bank card goes through LocalBusiness.requestBank with the task serial and
					// amount, passing this activity as the callback.
					LocalBusiness.getInstance().requestBank(this, true, false,
							bountySn, et_amount.getText().toString(), this);

					break;
				case PAY_ALIPAY:// 支付宝
					Intent intentAlipay = new Intent();
					Bundle bundleAlipay = new Bundle();
					bundleAlipay.putString("itemname",
							getString(R.string.publishReward_myrequire_pay_title));
					bundleAlipay.putString("salonname", needsStr.toString());
					bundleAlipay.putString("ordersn", bountySn);
					bundleAlipay
							.putString("pay_amount", et_amount.getText().toString());
					bundleAlipay.putBoolean("isMission", true);
					// setUrl adds paynum, chosen by UrlConst.URL_INDEX.
					setUrl(bundleAlipay);
					intentAlipay.putExtras(bundleAlipay);
					PageManage.toPageKeepOldPageState(PageDataKey.alipay,
							intentAlipay);
					break;
				case PAY_WECHAT:// 微信
					// canWechatPay is static, so it is shared by every instance. When true the
					// WeChat page opens and the flag turns false; when false a toast is shown and
					// the flag turns true again, so the next success opens the page.
					if (canWechatPay) {
						Intent intentWechat = new Intent();
						Bundle bundleWechat = new Bundle();
						bundleWechat.putString("ordersn", bountySn);
						bundleWechat
								.putString("pay_amount", et_amount.getText().toString());
						bundleWechat.putBoolean("isMission", true);
						intentWechat.putExtras(bundleWechat);
						PageManage.toPageKeepOldPageState(PageDataKey.wechatPay,
								intentWechat);
						canWechatPay = false;// 只截取一次
					} else {
						DialogUtils.showToast(this,
								R.string.get_wechat_pay);
						canWechatPay = true;
					}
					break;
				}
			}

			if (session.equals("serviceStylistList")) {
				JSONArray jServiceedStylist = response.optJSONObject("data")
						.optJSONArray("main");
				// The old-stylist data is kept and the button enabled only when data.main is a
				// non-empty array; otherwise both stay as they were.
				if (jServiceedStylist != null && jServiceedStylist.length() > 0) {
					ItemListData = response;
					btn_choose_old.setEnabled(true);
				}

			}
			break;
		}
	}

	private void setUrl(Bundle bundle) {
		// URL_INDEX 0, 1 or 2 puts the fixed string "0.01" into paynum; 3 and every other value
		// put the entered amount.
		switch (UrlConst.URL_INDEX) {
		case 0:
		case 1:
		case 2:
			bundle.putString("paynum", "0.01");
			break;
		case 3:
			bundle.putString("paynum", et_amount.getText().toString());
			break;
		default:
			bundle.putString("paynum", et_amount.getText().toString());
			break;
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object session) {

		super.onErrorResult(businessType, errorCode, errorInfo, session);
		switch (businessType) {
		case task:
			LogUtil.e("tongdun", "errorCode = "
					+ errorCode + ",errorInfo = " + errorInfo);
			break;

		default:

			// errorInfo is compared literally with the two no-barber messages; a match shows the
			// notice and scrolls to the location row. Every non-task error then goes to
			// setErrorCodeFilter.
			if (TextUtils.equals(getString(R.string.publishReward_no_barber_tip1),
					errorInfo) || TextUtils.equals(getString(R.string.publishReward_no_barber_tip), errorInfo)) {
				tv_area_no_barber.setVisibility(View.VISIBLE);
				sv_root.smoothScrollTo((int)rl_task_where.getX(), (int)rl_task_where.getY());
			}
			LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode,
					errorInfo);
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On back key down the form is saved and the page closed, and the down event is not passed
		// to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			save2Local();
			PageManage.goBack();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Takes the "response" object from the reply, builds the pay string with BankUtil and starts
	 * the plugin activity with it, the broadcast action and the environment; a null reply or
	 * missing object does nothing.
	 */
	private void toBankPay(JSONObject response) {
		if (response != null) {
			JSONObject obj = response.optJSONObject("response");
			if (obj != null) {
				String payInfo = BankUtil.getBankPayInfo(obj);
				Intent intent = new Intent(this,
						PayecoPluginLoadingActivity.class);
				intent.putExtra("upPay.Req", payInfo);
				intent.putExtra("Broadcast", BROADCAST_PAY_END);
				intent.putExtra("Environment", BankUtil.getPayType());
				startActivity(intent);
			}
		}
	}

	/**
	 * Action the plugin is told to broadcast when payment ends; the receiver filter listens for
	 * the same string.
	 */
	private static final String BROADCAST_PAY_END = "com.app.choumei.hairstyle.view.reward.broadcast";

	private void registerPayecoPayBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_PAY_END);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(payecoPayBroadcastReceiver, filter);

	}

	private void unRegisterPayecoPayBroadcastReceiver() {
		// The null check together with nulling the field makes unregistering happen at most once.
		if (null != payecoPayBroadcastReceiver) {
			unregisterReceiver(payecoPayBroadcastReceiver);
			payecoPayBroadcastReceiver = null;
		}
	}

	private void initPayecoPayBroadcastReceiver() {
		payecoPayBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (BROADCAST_PAY_END.equals(action)) {

					// The result is the JSON text in extra upPay.Rsp; text that fails to parse
					// leaves json null, so nothing further happens.
					String result = intent.getExtras().getString("upPay.Rsp");

					Log.i("bank", "接收到广播内容：" + result);

					JSONObject json = null;
					try {
						json = new JSONObject(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Status 为 02 时进入支付结果页
					if (json != null) {
						String status = json.optString("Status");
						// Only Status "02" opens the reward payment result page with the amount
						// and bountySn; any other status is only logged above.
						if (TextUtils.equals("02", status)) {
							Intent intentResult = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("pay_amount", et_amount.getText()
									.toString());
							bundle.putString("bountySn", bountySn);
							intentResult.putExtras(bundle);
							PageManage.toPage(PageDataKey.rewardPaymentResult,
									intentResult);
						}
					}
				}
			}
		};
	}

	/**
	 * Created in initPayecoPayBroadcastReceiver, registered in getCenterView and set to null once
	 * unregistered.
	 */
	private BroadcastReceiver payecoPayBroadcastReceiver;
}
