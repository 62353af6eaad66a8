/*
 * Shows an order confirmation screen for either a single item or a shopping cart, loads its
 * prices, coupon and balance from the order service, and starts payment. getCenterView binds the
 * views, then initData reads ordersn and isSingleItem from the intent and requests the order info.
 * The replies return through onSucceed, keyed by the session string, and fill the shop list,
 * totals, coupon panel and pay method chooser. Picking a coupon in VouchersActivity requests the
 * order info again with the new vId. Paying first validates an applied coupon, reports the pay
 * method to a risk endpoint, then pays from balance when isenough is 1 or opens Alipay, WeChat or
 * the bank plugin, whose result comes back as a local broadcast.
 */
package com.app.choumei.hairstyle.view.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.app.choumei.hairstyle.util.BankUtil;
import com.app.choumei.hairstyle.util.UmengCountUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.mychoumei.vouchers.VouchersActivity;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 提交订单页
 */
public class ConfirmOrderActivity extends BaseActivity {
	// 店铺列表
	private LinearLayout layout_confirm_order_item;
	// 消费总额
	private TextView tv_confirm_order_sum;
	// 美美余额
	private TextView tv_confirm_order_choumei_surplus;
	// 用于判断是否有优惠券
	private final static int HAVE_COUPON = 1;
	// 选择优惠券
	private RelativeLayout layout_confirm_order_to_coupon;
	// 去选择优惠券
	private TextView tv_coupon_status;
	// 去选择优惠券箭头图标
	private ImageView iv_coupon_status;
	// 优惠券信息
	private LinearLayout layout_coupon_info;
	// 去选择优惠券2
	private RelativeLayout layout_coupon_info_to_coupon;
	// 优惠券名称
	private TextView tv_coupon_name;
	// 优惠券项目名称
	private TextView tv_coupon_item;
	// 优惠券使用金额
	private TextView tv_coupon_price;
	// 选择支付方式
	private TextView tv_confirm_order_method;
	// 支付方式选择
	private LinearLayout layout_pay_method;
	// 通过银联支付(记录状态)
	private static final int PAY_UUPAY = 0;
	/**
	 * payType holds one of these three values. changePayMethod, payWithOther and toPay each switch
	 * on it, and toPay translates it into an ANTI_ code for the risk report.
	 */
	private static final int PAY_ALIPAY = 1;
	private static final int PAY_WECHAT = 2;
	// 默认选中微信支付
	private int payType = PAY_WECHAT;
	// 银联支付选中状态
	private ImageView iv_confirm_order_uppay_icon;
	// 微信支付选中状态
	private ImageView iv_confirm_order_wechat_icon;
	// 支付宝支付选中状态
	private ImageView iv_confirm_order_alipay_icon;
	// 支付金额
	private TextView tv_confirm_order_pay;
	// 确认支付
	private Button btn_confirm_order_pay;
	// 标记美美余额是否充足
	// 充足
	private final static int BALANCE_ENOUGH = 1;
	// 不充足
	private final static int BALANCE_NOT_ENOUGH = 0;
	/**
	 * Overwritten from the isenough field of every order-info reply by setPayMethodData. toPay
	 * takes the balance path only when it equals BALANCE_ENOUGH, and any other value, including a
	 * missing field read as 0, leads to the external pay methods.
	 */
	private int isEnough = BALANCE_NOT_ENOUGH;
	// 提交订单成功后无论单品还是购物车都分配到一个单号上
	private String ordersn = "";
	// 单品名称
	private String itemName = "";
	// 店铺名称
	private String shopName = "";
	// 要支付的费用
	private String userToPay = "";
	// 可用优惠券id
	private String couponId = "";
	// 优惠券订单号
	private String couponOrderSn = "";

	// 返回
	private RelativeLayout layout_title_back;
	// 标题
	private TextView tv_title;

	// 单品还是购物车
	private boolean isSingleItem;

	/**
	 * 是否是第一次进入订单确认页<br>
	 */
	private boolean isFirstRequest = true;

	/**
	 * Inflates the title bar and binds the back button to onClick. tv_title, bound here, is later
	 * written by setPayMethodData with either the balance-pay or the choose-method title.
	 */
	@Override
	protected View getTopView() {
		View view = getLayoutInflater().inflate(R.layout.view_title, null);
		initTop(view);
		return view;
	}

	/**
	 * Order matters here. init binds every view before initData fires the first order request,
	 * because that reply writes into those views. The receiver object is built before it is
	 * registered, since registerPayecoPayBroadcastReceiver passes the field as it stands.
	 */
	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(R.layout.activity_confirm_order,
				null);
		init(view);
		initData();
		initPayecoPayBroadcastReceiver();
		registerPayecoPayBroadcastReceiver();
		return view;
	}

	/**
	 * canWechatPay is static, so it outlives this activity. Resetting it here makes sure the next
	 * confirmation page can open WeChat pay on its first tap. The receiver is unregistered so it
	 * no longer holds onto this destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		canWechatPay = true;
		unRegisterPayecoPayBroadcastReceiver();
	}

	/**
	 * Tapping a pay icon that is already selected does nothing. A different icon updates payType
	 * and then redraws all three icons through changePayMethod.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_confirm_order_pay:
			pay();
			break;
		case R.id.layout_confirm_order_to_coupon:
		case R.id.layout_coupon_info_to_coupon:
			toChooseCoupon();
			break;
		case R.id.iv_confirm_order_wechat_icon:
			// 微信
			if (payType != PAY_WECHAT) {
				payType = PAY_WECHAT;
				changePayMethod();
			}
			break;
		case R.id.iv_confirm_order_alipay_icon:
			// 支付宝
			if (payType != PAY_ALIPAY) {
				payType = PAY_ALIPAY;
				changePayMethod();
			}
			break;
		case R.id.iv_confirm_order_uppay_icon:
			// 银联
			if (payType != PAY_UUPAY) {
				payType = PAY_UUPAY;
				changePayMethod();
			}
			break;
		case R.id.layout_title_back:
			// The toast is shown only when the page being returned to is the submit-order page.
			// Navigation back happens in every case.
			if (PageManage.getBackPageKey() == PageDataKey.submitOrder) {
				DialogUtils.showToast(this, R.string.order_build);
			}
			PageManage.goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * 去选择优惠券<br>
	 */
	private void toChooseCoupon() {
		// Nothing opens when no coupon is applied and the status text equals none_coupon.
		// setToCouponView writes that text when the reply's haveCanUsedVoucher is not 1. If either
		// a coupon id is set or the text differs, the picker opens.
		if (TextUtils.isEmpty(couponId)
				&& TextUtils.equals(tv_coupon_status.getText().toString(),
						getString(R.string.none_coupon))) {
			return;
		} else {
			Intent intent = new Intent(this, VouchersActivity.class);
			// The picker receives the same ordersn value under a different key depending on mode:
			// orderSn for a single item, shopcartSn for a cart. It also gets the current vId so it
			// can show the current choice.
			if (isSingleItem) {
				intent.putExtra("orderSn", ordersn);
			} else {
				intent.putExtra("shopcartSn", ordersn);
			}
			intent.putExtra("vId", couponId);
			// Request code 500 is the only one that onActivityResult acts on.
			startActivityForResult(intent, 500);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == 500) {
				if (data != null) {
					// The picker reports "-1" in itemData when the user cleared the coupon. Any
					// other value is parsed as a JSON object and its vId becomes the new couponId.
					// This branch runs for any resultCode as long as an Intent is returned.
					if (TextUtils.equals("-1",
							data.getStringExtra("itemData"))) {
						// 没有选优惠券的情况
						couponId = "";
					} else {
						JSONObject dataObj = new JSONObject(data
								.getStringExtra("itemData"));
						couponId = dataObj.optString("vId");
					}
					// The order info is fetched again so that the totals, coupon panel and pay
					// amount reflect the new couponId. A non-empty couponId is sent as vId with
					// vCancelStatus 1.
					if (isSingleItem) {
						requestPay();
					} else {
						requestShoppingcartPay();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 更改支付方式状态<br>
	 */
	private void changePayMethod() {
		// Exactly one of the three icons gets the pressed background and the other two get the
		// normal one. init calls this so the default PAY_WECHAT choice is drawn before any tap.
		switch (payType) {
		case PAY_UUPAY:
			iv_confirm_order_uppay_icon
					.setBackgroundResource(R.drawable.xzzffs_xuankuang_pressed);
			iv_confirm_order_alipay_icon
					.setBackgroundResource(R.drawable.xzzffs_xuankuang_normal);
			iv_confirm_order_wechat_icon
					.setBackgroundResource(R.drawable.xzzffs_xuankuang_normal);
			break;
		case PAY_ALIPAY:
			iv_confirm_order_uppay_icon
					.setBackgroundResource(R.drawable.xzzffs_xuankuang_normal);
			iv_confirm_order_alipay_icon
					.setBackgroundResource(R.drawable.xzzffs_xuankuang_pressed);
			iv_confirm_order_wechat_icon
					.setBackgroundResource(R.drawable.xzzffs_xuankuang_normal);
			break;
		case PAY_WECHAT:
			iv_confirm_order_uppay_icon
					.setBackgroundResource(R.drawable.xzzffs_xuankuang_normal);
			iv_confirm_order_alipay_icon
					.setBackgroundResource(R.drawable.xzzffs_xuankuang_normal);
			iv_confirm_order_wechat_icon
					.setBackgroundResource(R.drawable.xzzffs_xuankuang_pressed);
			break;
		default:
			break;
		}
	}

	// 风控上报的支付方式
	private final int ANTI_WECHAT = 1;
	private final int ANTI_ALIPAY = 2;
	private final int ANTI_BANK = 3;
	/**
	 * These codes go in the payType parameter of the risk report. toPay also uses ANTI_BALANCE as
	 * its fallback when payType matches none of the three PAY_ values.
	 */
	private final int ANTI_BALANCE = 4;

	/**
	 * 风控上报：单品<br>
	 */
	private void requestAntiPay(int method) {
		// Reports a single-item payment attempt to the ANTI host. The request is typed
		// EBusinessType.pay and started with a null session, so onSucceed and onErrorResult only
		// log its outcome under the pay case. The payment flow does not wait for it.
		RequestEntity request = new RequestEntity(EBusinessType.pay, this);
		request.setHost(UrlConst.ANTI);
		request.setUrlCut("v1/anti/trade/instant/");
		MyBean param = request.getRequestParam();
		param.put("mobilePhone", UserPreference.getMobilePhone(this));
		// 1 微信 2 支付宝 3 银行 4 余额支付
		param.put("payType", method);
		param.put("orderSN", ordersn);
		// The token comes from the FMAgent library at the moment of the report and is sent along
		// with the phone number and order number.
		param.put("token", FMAgent.onEvent());
		param.put("_@isShowLoading", false);
		PortBusiness.getInstance().startBusiness(request, null);
	}

	/**
	 * 风控上报：购物车<br>
	 */
	private void requestAntiShoppingcartPay(int method) {
		// Same report as requestAntiPay except for the shopcart path. ordersn here holds the cart
		// number that initData read from the intent.
		RequestEntity request = new RequestEntity(EBusinessType.pay, this);
		request.setHost(UrlConst.ANTI);
		request.setUrlCut("v1/anti/trade/shopcart/");
		MyBean param = request.getRequestParam();
		param.put("mobilePhone", UserPreference.getMobilePhone(this));
		// 1 微信 2 支付宝 3 银行 4 余额支付
		param.put("payType", method);
		param.put("orderSN", ordersn);
		param.put("token", FMAgent.onEvent());
		param.put("_@isShowLoading", false);
		PortBusiness.getInstance().startBusiness(request, null);
	}

	/**
	 * 支付接口<br>
	 */
	private void pay() {
		// The analytics event differs by mode; the payment logic that follows is shared.
		if (isSingleItem) {
			UmengCountUtils.onEvent(this, "5-3_XM-2-1-1");
		} else {
			UmengCountUtils.onEvent(this, "click46");
		}
		// A coupon counts as applied only when both the coupon order number and couponId are
		// non-empty. It is then checked with the server first, and toPay runs only after onSucceed
		// sees the useVoucherToPayVoucher session. A failed check goes to setErrorCodeFilter and
		// no payment starts.
		if (!TextUtils.isEmpty(couponOrderSn) && !TextUtils.isEmpty(couponId)) {
			requestCouponValid();
		} else {
			toPay();
		}

	}

	/**
	 * Only reached when the balance is not enough. It starts the external payment that matches
	 * payType.
	 */
	private void payWithOther() {
		switch (payType) {
		case PAY_UUPAY:
			// The bank request carries isSingleItem, ordersn and userToPay, and passes this
			// activity as the callback. A reply of type place is handled in onSucceed by
			// toBankPay.
			LocalBusiness.getInstance().requestBank(this, false, isSingleItem,
					ordersn, userToPay, this);
			break;
		case PAY_ALIPAY:
			toAlipay();
			break;
		case PAY_WECHAT:
			toWechat();
			break;

		default:
			// Reached only if payType holds a value outside the three PAY_ constants.
			DialogUtils.showToast(this, R.string.msg_pay_method_choose);
			break;
		}
	}

	/**
	 * 跳转到支付宝支付<br>
	 */
	private void toAlipay() {
		// ordersn is sent under both pay_order and ordersn. itemName and shopName are whatever the
		// latest order-info reply left in them. The amount is added by setUrl.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("itemname", itemName);
		bundle.putString("salonname", shopName);
		bundle.putString("pay_order", ordersn);
		bundle.putString("ordersn", ordersn);
		bundle.putBoolean("isSingleItem", isSingleItem);
		setUrl(bundle);
		intent.putExtras(bundle);
		PageManage.toPageKeepOldPageState(PageDataKey.alipay, intent);
	}

	/**
	 * 设置支付宝参数<br>
	 * 
	 * @param bundle
	 */
	private void setUrl(Bundle bundle) {
		// The Alipay amount depends on UrlConst.URL_INDEX. For 0, 1 or 2, paynum is the fixed
		// string "0.01". For 3 and any other value, paynum is userToPay. Example: if the reply's
		// paymoney was "58.00" and URL_INDEX is 3, paynum is "58.00"; with URL_INDEX 1, paynum is
		// "0.01".
		switch (UrlConst.URL_INDEX) {
		case 0:
		case 1:
		case 2:
			bundle.putString("paynum", "0.01");
			break;
		case 3:
			bundle.putString("paynum", userToPay);
			break;
		default:
			bundle.putString("paynum", userToPay);
			break;
		}
	}

	/**
	 * 跳转到微信支付<br>
	 */
	private void toWechat() {
		// The flag alternates between taps. With the flag true, the first tap opens the WeChat pay
		// page and sets it false. The next tap only shows the get_wechat_pay toast and sets it
		// true again, so a third tap opens the page again. toPay sends its risk report before
		// reaching here, so the report goes out on every tap.
		if (canWechatPay) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("ordersn", ordersn);
			bundle.putBoolean("isSingleItem", isSingleItem);
			intent.putExtras(bundle);
			PageManage.toPageKeepOldPageState(PageDataKey.wechatPay, intent);
			canWechatPay = false;
		} else {
			DialogUtils.showToast(this, R.string.get_wechat_pay);
			canWechatPay = true;
		}
	}

	/**
	 * 请求优惠券是否有效<br>
	 */
	private void requestCouponValid() {
		// Checks the applied coupon against couponOrderSn, the number the reply supplied in
		// setCouponInfo, not against ordersn.
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.ORDER);
		JSONObject param = new JSONObject();
		try {
			param.put("userId", LocalBusiness.getInstance().getUserId(this));
			param.put("orderSn", couponOrderSn);
			param.put("vId", couponId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The session string "useVoucherToPayVoucher" is how onSucceed knows to continue into
		// toPay.
		request.setRequest("useVoucherToPay", "Voucher", param);
		PortBusiness.getInstance().startBusiness(request,
				"useVoucherToPayVoucher");
	}

	/**
	 * 拿到优惠券id以后分不同的支付方式<br>
	 */
	private void toPay() {
		// When isEnough equals BALANCE_ENOUGH, the balance pays and payType is ignored. The risk
		// report is sent first in both modes, but nothing waits for it.
		if (isEnough == BALANCE_ENOUGH) {
			if (isSingleItem) {
				// 余额支付
				requestAntiPay(ANTI_BALANCE);
				requestBalancePay();
			} else {
				// 余额支付
				requestAntiShoppingcartPay(ANTI_BALANCE);
				requestShoppingcartBalancePay();
			}
		} else {
			// Starts at ANTI_BALANCE so an unmatched payType still produces a valid report code.
			int method = ANTI_BALANCE;
			switch (payType) {
			case PAY_UUPAY:
				method = ANTI_BANK;
				break;
			case PAY_ALIPAY:
				method = ANTI_ALIPAY;
				break;
			case PAY_WECHAT:
				method = ANTI_WECHAT;
				break;
			default:
				break;
			}
			if (isSingleItem) {
				requestAntiPay(method);
			} else {
				requestAntiShoppingcartPay(method);
			}
			// The report is sent before the external payment starts, so it goes out even when
			// payWithOther only shows a toast.
			payWithOther();
		}
	}

	/**
	 * 初始化顶部<br>
	 */
	private void initTop(View view) {
		layout_title_back = (RelativeLayout) view
				.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
	}

	/**
	 * Binds the center views and sets the click listeners. It then applies the starting state: the
	 * choose-coupon row is shown, the coupon info panel is hidden, and the WeChat icon is drawn as
	 * selected.
	 */
	private void init(View view) {
		layout_confirm_order_item = (LinearLayout) view
				.findViewById(R.id.layout_confirm_order_item);
		tv_confirm_order_sum = (TextView) view
				.findViewById(R.id.tv_confirm_order_sum);
		tv_confirm_order_choumei_surplus = (TextView) view
				.findViewById(R.id.tv_confirm_order_choumei_surplus);
		layout_confirm_order_to_coupon = (RelativeLayout) view
				.findViewById(R.id.layout_confirm_order_to_coupon);
		layout_confirm_order_to_coupon.setOnClickListener(this);
		tv_coupon_status = (TextView) view.findViewById(R.id.tv_coupon_status);
		iv_coupon_status = (ImageView) view
				.findViewById(R.id.iv_coupon_status);
		layout_coupon_info = (LinearLayout) view
				.findViewById(R.id.layout_coupon_info);
		layout_coupon_info_to_coupon = (RelativeLayout) view
				.findViewById(R.id.layout_coupon_info_to_coupon);
		layout_coupon_info_to_coupon.setOnClickListener(this);
		tv_coupon_name = (TextView) view.findViewById(R.id.tv_coupon_name);
		tv_coupon_item = (TextView) view.findViewById(R.id.tv_coupon_item);
		tv_coupon_price = (TextView) view.findViewById(R.id.tv_coupon_price);
		tv_confirm_order_method = (TextView) view
				.findViewById(R.id.tv_confirm_order_method);
		layout_pay_method = (LinearLayout) view
				.findViewById(R.id.layout_pay_method);
		iv_confirm_order_alipay_icon = (ImageView) view
				.findViewById(R.id.iv_confirm_order_alipay_icon);
		iv_confirm_order_alipay_icon.setOnClickListener(this);
		iv_confirm_order_wechat_icon = (ImageView) view
				.findViewById(R.id.iv_confirm_order_wechat_icon);
		iv_confirm_order_wechat_icon.setOnClickListener(this);
		iv_confirm_order_uppay_icon = (ImageView) view
				.findViewById(R.id.iv_confirm_order_uppay_icon);
		iv_confirm_order_uppay_icon.setOnClickListener(this);
		tv_confirm_order_pay = (TextView) view
				.findViewById(R.id.tv_confirm_order_pay);
		btn_confirm_order_pay = (Button) view
				.findViewById(R.id.btn_confirm_order_pay);
		btn_confirm_order_pay.setOnClickListener(this);
		hideOrShowToCoupon(true);
		hideOrShowCouponInfo(false);
		changePayMethod();
	}

	/**
	 * 获取订单数据<br>
	 */
	private void initData() {
		// With no extras, or with an empty ordersn, no request is made and the page keeps its
		// starting state.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && !TextUtils.isEmpty(bundle.getString("ordersn"))) {
			ordersn = bundle.getString("ordersn");
			// isSingleItem decides every request and key for the rest of the page:
			// confirmOrder/orderSn for a single item, the Shopcart endpoints/shopcartsn for a
			// cart.
			isSingleItem = bundle.getBoolean("isSingleItem");
			if (isSingleItem) {
				requestPay();
			} else {
				requestShoppingcartPay();
			}
		}
	}

	/**
	 * 隐藏或显示去优惠券页<br>
	 */
	private void hideOrShowToCoupon(boolean isShow) {
		if (isShow) {
			layout_confirm_order_to_coupon.setVisibility(View.VISIBLE);
		} else {
			layout_confirm_order_to_coupon.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏或者显示优惠券信息页<br>
	 */
	private void hideOrShowCouponInfo(boolean isShow) {
		if (isShow) {
			layout_coupon_info.setVisibility(View.VISIBLE);
		} else {
			layout_coupon_info.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求购物车支付<br>
	 */
	private void requestShoppingcartPay() {
		// Fetches the cart's order info. The reply, tagged requestOrderInfoShopcart, is rendered
		// by setData.
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.ORDER);
		JSONObject param = new JSONObject();
		try {
			param.put("userId", LocalBusiness.getInstance().getUserId(this));
			param.put("shopcartsn", ordersn);
			// vCancelStatus 1 goes out whenever a coupon is being applied.
			if (!TextUtils.isEmpty(couponId)) {
				param.put("vId", couponId);
				param.put("vCancelStatus", 1);
			}
			// The very first request always carries vCancelStatus 1, even with no coupon. After
			// that, it goes out only with a non-empty couponId. isFirstRequest is shared with
			// requestPay, but only one of the two runs for a page.
			if (isFirstRequest) {
				param.put("vCancelStatus", 1);
				isFirstRequest = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setRequest("requestOrderInfo", "Shopcart", param);
		PortBusiness.getInstance().startBusiness(request,
				"requestOrderInfoShopcart");
	}

	/**
	 * 设置数据<br>
	 */
	private void setData(JSONObject data) {
		// A cart reply has data.main as an array of shops and data.other as an object of totals. A
		// missing data, an empty main or a missing other each skip their own part of the
		// rendering.
		JSONObject obj_data = data.optJSONObject("data");
		if (obj_data != null) {
			JSONArray arr_main = obj_data.optJSONArray("main");
			if (arr_main != null && arr_main.length() > 0) {
				setItemData(arr_main);
			}
			JSONObject obj_other = obj_data.optJSONObject("other");
			if (obj_other != null) {
				setOtherData(obj_other);
			}
		}
	}

	/**
	 * 设置店铺数据<br>
	 * 
	 * @param arr_main
	 */
	private void setItemData(JSONArray arr_main) {
		// The list is cleared first because the order info can be fetched again after a coupon
		// change, and the shops would otherwise be added twice.
		layout_confirm_order_item.removeAllViews();
		for (int i = 0; i < arr_main.length(); i++) {
			JSONObject item_data = arr_main.optJSONObject(i);
			// shopName is taken from the first shop only; it is later sent to Alipay.
			if (i == 0) {
				shopName = item_data.optString("salonName");
			}
			layout_confirm_order_item.addView(setShopData(item_data));
		}
	}

	/**
	 * 设置店铺信息<br>
	 * 
	 * @param item_data
	 * @return
	 */
	private View setShopData(JSONObject item_data) {
		// Builds one shop card. The card layout has its own child with the id
		// layout_confirm_order_item. The local variable of that name refers to the card's item
		// container, not to the activity's shop list field.
		View shopView = getLayoutInflater().inflate(
				R.layout.item_confirm_order_shop, null);
		TextView tv_confirm_order_shop_name = (TextView) shopView
				.findViewById(R.id.tv_confirm_order_shop_name);
		LinearLayout layout_confirm_order_item = (LinearLayout) shopView
				.findViewById(R.id.layout_confirm_order_item);
		TextView tv_confirm_order_item_num = (TextView) shopView
				.findViewById(R.id.tv_confirm_order_item_num);
		TextView tv_confirm_order_shop_total = (TextView) shopView
				.findViewById(R.id.tv_confirm_order_shop_total);
		tv_confirm_order_shop_name.setText(item_data.optString("salonName"));
		// optString turns a missing nums into an empty string, so the count text is then blank.
		tv_confirm_order_item_num.setText(item_data.optString("nums") + "");
		tv_confirm_order_shop_total.setText(getString(R.string.money)
				+ item_data.optString("priceDis"));
		JSONArray items = item_data.optJSONArray("items");
		if (items != null && items.length() > 0) {
			setItem(layout_confirm_order_item, items);
		}
		return shopView;
	}

	/**
	 * 获取项目信息<br>
	 */
	private void setItem(LinearLayout layout, JSONArray items) {
		// itemName is set from the first item of each shop. Because setItemData calls this once
		// per shop, the value left behind comes from the first item of the last shop that has
		// items.
		layout.removeAllViews();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (i == 0) {
				itemName = item.optString("itemName");
			}
			layout.addView(setItemView(item));
		}
	}

	/**
	 * 获取项目信息<br>
	 */
	private View setItemView(JSONObject item) {
		// Builds one item row: name, price, spec, quantity, up to four sale rules and an optional
		// time limit. setRequestPayItemData uses the same layout for the single-item reply.
		View itemView = getLayoutInflater().inflate(R.layout.item_confirm_order, null);
		//项目名称
		TextView tv_confirm_order_item_name = (TextView) itemView
				.findViewById(R.id.tv_confirm_order_item_name);
		// 项目总额
		TextView tv_confirm_order_item_price = (TextView) itemView
				.findViewById(R.id.tv_confirm_order_item_price);
		// 项目类型
		TextView tv_confirm_order_item_style = (TextView) itemView
				.findViewById(R.id.tv_confirm_order_item_style);
		// 数量
		TextView tv_confirm_order_item_num = (TextView) itemView
				.findViewById(R.id.tv_confirm_order_item_num);
		//项目下面的线
		ImageView iv_confirm_order_price_line = (ImageView) itemView
				.findViewById(R.id.iv_confirm_order_price_line);
		// 规则1
		LinearLayout layout_confirm_order_special_rule1 = (LinearLayout) itemView
				.findViewById(R.id.layout_confirm_order_special_rule1);
		TextView tv_confirm_order_special_rule1 = (TextView) itemView
				.findViewById(R.id.tv_confirm_order_special_rule1);
		// 规则2
		LinearLayout layout_confirm_order_special2 = (LinearLayout) itemView
				.findViewById(R.id.layout_confirm_order_special2);
		TextView tv_confirm_order_special_rule2 = (TextView) itemView
				.findViewById(R.id.tv_confirm_order_special_rule2);
		// 规则3
		LinearLayout layout_confirm_order_special_rule2 = (LinearLayout) itemView
				.findViewById(R.id.layout_confirm_order_special_rule2);
		TextView tv_confirm_order_special_rule3 = (TextView) itemView
				.findViewById(R.id.tv_confirm_order_special_rule3);
		// 规则4
		LinearLayout layout_confirm_order_special_rule4 = (LinearLayout) itemView
				.findViewById(R.id.layout_confirm_order_special_rule4);
		TextView tv_confirm_order_special_rule4 = (TextView) itemView
				.findViewById(R.id.tv_confirm_order_special_rule4);
		// 特殊规则分隔线
		ImageView iv_confirm_order_special_line = (ImageView) itemView
				.findViewById(R.id.iv_confirm_order_special_line);
		// 时间规则父布局
		LinearLayout layout_confirm_order_time_special = (LinearLayout) itemView
				.findViewById(R.id.layout_confirm_order_time_special);
		// 时间规则
		TextView tv_confirm_order_time_special = (TextView) itemView
				.findViewById(R.id.tv_confirm_order_time_special);
		tv_confirm_order_item_name.setText(item.optString("itemName"));
		tv_confirm_order_item_price.setText(getString(R.string.money)
				+ item.optString("priceDis"));
		// 规格
		tv_confirm_order_item_style.setText(item.optString("normsStr"));
		// 数量
		tv_confirm_order_item_num.setText("X" + item.optInt("nums"));
		JSONArray saleRule = item.optJSONArray("saleRule");
		// The sale-rule rows are shown in tiers by array length, and each longer tier reveals one
		// more row. Example: with 3 rules, the price line and the rows for rules 1, 2 and 3 are
		// shown, and the rule-4 row is hidden. When saleRule is missing or empty, every row keeps
		// the layout's own visibility.
		if (saleRule != null && saleRule.length() > 0) {
			iv_confirm_order_price_line.setVisibility(View.GONE);
			layout_confirm_order_special_rule1.setVisibility(View.GONE);
			layout_confirm_order_special_rule2.setVisibility(View.GONE);
			if (saleRule.length() >= 4) {
				iv_confirm_order_price_line.setVisibility(View.VISIBLE);
				layout_confirm_order_special_rule1.setVisibility(View.VISIBLE);
				layout_confirm_order_special2.setVisibility(View.VISIBLE);
				layout_confirm_order_special_rule2.setVisibility(View.VISIBLE);
				layout_confirm_order_special_rule4.setVisibility(View.VISIBLE);
			} else if (saleRule.length() >= 3) {
				iv_confirm_order_price_line.setVisibility(View.VISIBLE);
				layout_confirm_order_special_rule1.setVisibility(View.VISIBLE);
				layout_confirm_order_special2.setVisibility(View.VISIBLE);
				layout_confirm_order_special_rule2.setVisibility(View.VISIBLE);
				layout_confirm_order_special_rule4.setVisibility(View.GONE);
			} else if (saleRule.length() >= 2) {
				iv_confirm_order_price_line.setVisibility(View.VISIBLE);
				layout_confirm_order_special_rule1.setVisibility(View.VISIBLE);
				layout_confirm_order_special2.setVisibility(View.VISIBLE);
				layout_confirm_order_special_rule2.setVisibility(View.GONE);
			} else if (saleRule.length() >= 1) {
				iv_confirm_order_price_line.setVisibility(View.VISIBLE);
				layout_confirm_order_special_rule1.setVisibility(View.VISIBLE);
				layout_confirm_order_special2.setVisibility(View.GONE);
				layout_confirm_order_special_rule2.setVisibility(View.GONE);
			}
			// Text is written for the first four rules only; any rule past index 3 falls into the
			// default case and is dropped.
			for (int i = 0; i < saleRule.length(); i++) {
				switch (i) {
				case 0:
					tv_confirm_order_special_rule1
							.setText(saleRule.optString(i));
					break;
				case 1:
					tv_confirm_order_special_rule2
							.setText(saleRule.optString(i));
					break;
				case 2:
					tv_confirm_order_special_rule3
							.setText(saleRule.optString(i));
					break;
				case 3:
					tv_confirm_order_special_rule4
							.setText(saleRule.optString(i));
					break;
				default:
					break;
				}
			}
		}
		// 时间规则
		String timeRule = item.optString("useLimit");
		// This block runs after the sale-rule tiers and sets the price line again. It wins over
		// them: with no useLimit the price line is shown, and with a useLimit the price line is
		// hidden in favour of the time-rule separator.
		if (TextUtils.isEmpty(timeRule)) {
			iv_confirm_order_special_line.setVisibility(View.GONE);
			layout_confirm_order_time_special.setVisibility(View.GONE);
			iv_confirm_order_price_line.setVisibility(View.VISIBLE);
		} else {
			iv_confirm_order_special_line.setVisibility(View.VISIBLE);
			layout_confirm_order_time_special.setVisibility(View.VISIBLE);
			iv_confirm_order_price_line.setVisibility(View.GONE);
			tv_confirm_order_time_special.setText(timeRule);
		}
		return itemView;
	}

	/**
	 * 设置其他信息<br>
	 */
	private void setOtherData(JSONObject obj_other) {
		// 消费金额
		tv_confirm_order_sum
				.setText(getString(R.string.money) + obj_other.optString("totalMoney"));
		// 美美余额
		tv_confirm_order_choumei_surplus.setText(getString(R.string.money)
				+ obj_other.optString("balance"));
		// 支付金额
		userToPay = obj_other.optString("paymoney");
		// userToPay stays a string exactly as the server sent it. The bank request and Alipay's
		// paynum later use it unchanged.
		tv_confirm_order_pay
				.setText(getString(R.string.money) + userToPay);
		// 选择优惠券
		couponId = obj_other.optString("vId");
		// An empty vId means no coupon is applied: show the choose-coupon row, worded by
		// setToCouponView. Otherwise show the applied coupon's details, which also sets
		// couponOrderSn for the check in pay().
		if (TextUtils.isEmpty(couponId)) {
			hideOrShowToCoupon(true);
			hideOrShowCouponInfo(false);
			setToCouponView(obj_other);
		} else {
			hideOrShowToCoupon(false);
			hideOrShowCouponInfo(true);
			setCouponInfo(obj_other);
		}
		// 优惠券不可用
		String couponErrorMsg = obj_other.optString("msg");
		// A non-empty msg is shown as a toast; the rest of the reply is still rendered.
		if (!TextUtils.isEmpty(couponErrorMsg)) {
			DialogUtils.showToast(this, couponErrorMsg);
		}
		// 支付方式选择
		setPayMethodData(obj_other);
	}

	/**
	 * 设置优惠券信息<br>
	 */
	private void setToCouponView(JSONObject obj_other) {
		// HAVE_COUPON is compared with haveCanUsedVoucher. Any other value, including a missing
		// field read as 0, shows none_coupon and hides the arrow. That text is what makes
		// toChooseCoupon refuse to open.
		if (obj_other.optInt("haveCanUsedVoucher") == HAVE_COUPON) {
			tv_coupon_status.setText(R.string.title_choose_vouchers);
			iv_coupon_status.setVisibility(View.VISIBLE);
		} else {
			tv_coupon_status.setText(R.string.none_coupon);
			iv_coupon_status.setVisibility(View.GONE);
		}
	}

	/**
	 * couponOrderSn comes from a different field by mode: orderSn for a single item, vOrderSn for
	 * a cart. pay() checks it before validating the coupon.
	 */
	private void setCouponInfo(JSONObject obj_other) {
		tv_coupon_price.setText(getString(R.string.money)
				+ obj_other.optString("useMoneyByVoucher"));
		tv_coupon_item.setText(getString(R.string.mycollect_item) + ":"
				+ obj_other.optString("voucherItemName"));
		if (isSingleItem) {
			couponOrderSn = obj_other.optString("orderSn");
		} else {
			couponOrderSn = obj_other.optString("vOrderSn");
		}
		tv_coupon_name.setText(obj_other.optString("vcTitle"));
	}

	/**
	 * 设置支付方式数据<br>
	 */
	private void setPayMethodData(JSONObject obj_other) {
		// The title and the visibility of the method chooser follow the balance. A balance that is
		// enough hides the chooser entirely, so payType has no effect on payment.
		isEnough = obj_other.optInt("isenough");
		if (isEnough == BALANCE_ENOUGH) {
			tv_title.setText(R.string.balance_pay);
			tv_confirm_order_method.setVisibility(View.GONE);
			layout_pay_method.setVisibility(View.GONE);
		} else {
			tv_title.setText(R.string.choose_pay_method);
			tv_confirm_order_method.setVisibility(View.VISIBLE);
			layout_pay_method.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 请求数据<br>
	 */
	private void requestPay() {
		// Fetches a single item's order info. The reply, tagged confirmOrderOrder, is rendered by
		// setRequestPayData. vCancelStatus follows the same first-request and coupon rule as
		// requestShoppingcartPay.
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.ORDER);
		JSONObject param = new JSONObject();
		try {
			param.put("userId", LocalBusiness.getInstance().getUserId(this));
			param.put("orderSn", ordersn);
			if (!TextUtils.isEmpty(couponId)) {
				param.put("vId", couponId);
				param.put("vCancelStatus", 1);
			}
			if (isFirstRequest) {
				param.put("vCancelStatus", 1);
				isFirstRequest = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setRequest("confirmOrder", "Order", param);
		PortBusiness.getInstance().startBusiness(request,
				"confirmOrderOrder");
	}

	/**
	 * 设置数据<br>
	 * 
	 * @param data
	 */
	private void setRequestPayData(JSONObject data) {
		// A single-item reply carries everything in one data.main object, with no other object.
		// Shop, item, balance, pay amount, coupon and pay-method fields are all read from it.
		JSONObject obj_data = data.optJSONObject("data");
		if (obj_data != null) {
			JSONObject obj_main = obj_data.optJSONObject("main");
			if (obj_main != null) {
				setRequestPayShopData(obj_main);
				// 美美余额
				tv_confirm_order_choumei_surplus.setText(getString(R.string.money)
						+ obj_main.optString("balance"));
				// 支付金额
				userToPay = obj_main.optString("paymoney");
				tv_confirm_order_pay.setText(getString(R.string.money)
						+ userToPay);
				// 选择优惠券
				couponId = obj_main.optString("vId");
				// The total shown depends on the coupon. Without one, it is totalMoney. With one,
				// it is totalMoneyToVoucher. The cart path always shows totalMoney.
				if (TextUtils.isEmpty(couponId)) {
					hideOrShowToCoupon(true);
					hideOrShowCouponInfo(false);
					setToCouponView(obj_main);
					tv_confirm_order_sum.setText(getString(R.string.money)
							+ obj_main.optString("totalMoney"));
				} else {
					hideOrShowToCoupon(false);
					hideOrShowCouponInfo(true);
					setCouponInfo(obj_main);
					// 消费总额
					tv_confirm_order_sum.setText(getString(R.string.money)
							+ obj_main.optString("totalMoneyToVoucher"));
				}
				// 优惠券不可用
				String couponErrorMsg = obj_main.optString("msg");
				if (!TextUtils.isEmpty(couponErrorMsg)) {
					DialogUtils.showToast(this, couponErrorMsg);
				}
				setPayMethodData(obj_main);
			}
		}
	}

	/**
	 * 设置店铺数据<br>
	 */
	private void setRequestPayShopData(JSONObject obj_main) {
		// The list is cleared, then exactly one shop card holding one item row is added. shopName
		// is taken from salonName for Alipay.
		layout_confirm_order_item.removeAllViews();
		View view = getLayoutInflater().inflate(
				R.layout.item_confirm_order_shop, null);
		TextView tv_confirm_order_shop_name = (TextView) view
				.findViewById(R.id.tv_confirm_order_shop_name);
		LinearLayout layout_confirm_order_item_child = (LinearLayout) view
				.findViewById(R.id.layout_confirm_order_item);
		TextView tv_confirm_order_item_num = (TextView) view
				.findViewById(R.id.tv_confirm_order_item_num);
		TextView tv_confirm_order_shop_total = (TextView) view
				.findViewById(R.id.tv_confirm_order_shop_total);
		shopName = obj_main.optString("salonName");
		tv_confirm_order_shop_name.setText(shopName);
		// The shop card's count shows totalNums and its total shows totalMoney, both as the server
		// sent them.
		tv_confirm_order_item_num.setText(obj_main.optString("totalNums") + "");
		tv_confirm_order_shop_total.setText(getString(R.string.money)
				+ obj_main.optString("totalMoney"));
		layout_confirm_order_item_child
				.addView(setRequestPayItemData(obj_main));
		layout_confirm_order_item.addView(view);
	}

	/**
	 * 设置项目数据<br>
	 */
	private View setRequestPayItemData(JSONObject obj_main) {
		// Fills the shared item row from the single-item main object. itemName comes from here for
		// Alipay, and an empty normsStr falls back to the payment_no_standard text.
		View item_view = getLayoutInflater().inflate(
				R.layout.item_confirm_order, null);
		// 项目名称
		TextView tv_confirm_order_item_name = (TextView) item_view
				.findViewById(R.id.tv_confirm_order_item_name);
		// 项目总额
		TextView tv_confirm_order_item_price = (TextView) item_view
				.findViewById(R.id.tv_confirm_order_item_price);
		// 项目类型
		TextView tv_confirm_order_item_style = (TextView) item_view
				.findViewById(R.id.tv_confirm_order_item_style);
		// 数量
		TextView tv_confirm_order_item_num = (TextView) item_view
				.findViewById(R.id.tv_confirm_order_item_num);
		// 项目下面的虚线
		ImageView iv_confirm_order_price_line = (ImageView) item_view
				.findViewById(R.id.iv_confirm_order_price_line);
		// 规则1
		LinearLayout layout_confirm_order_special_rule1 = (LinearLayout) item_view
				.findViewById(R.id.layout_confirm_order_special_rule1);
		TextView tv_confirm_order_special_rule1 = (TextView) item_view
				.findViewById(R.id.tv_confirm_order_special_rule1);
		// 规则2
		LinearLayout layout_confirm_order_special2 = (LinearLayout) item_view
				.findViewById(R.id.layout_confirm_order_special2);
		TextView tv_confirm_order_special_rule2 = (TextView) item_view
				.findViewById(R.id.tv_confirm_order_special_rule2);
		// 规则3
		LinearLayout layout_confirm_order_special_rule2 = (LinearLayout) item_view
				.findViewById(R.id.layout_confirm_order_special_rule2);
		TextView tv_confirm_order_special_rule3 = (TextView) item_view
				.findViewById(R.id.tv_confirm_order_special_rule3);
		// 规则4
		LinearLayout layout_confirm_order_special_rule4 = (LinearLayout) item_view
				.findViewById(R.id.layout_confirm_order_special_rule4);
		TextView tv_confirm_order_special_rule4 = (TextView) item_view
				.findViewById(R.id.tv_confirm_order_special_rule4);
		// 特殊规则分隔线
		ImageView iv_confirm_order_special_line = (ImageView) item_view
				.findViewById(R.id.iv_confirm_order_special_line);
		// 时间规则父布局
		LinearLayout layout_confirm_order_time_special = (LinearLayout) item_view
				.findViewById(R.id.layout_confirm_order_time_special);
		// 时间规则
		TextView tv_confirm_order_time_special = (TextView) item_view
				.findViewById(R.id.tv_confirm_order_time_special);
		itemName = obj_main.optString("itemName");
		tv_confirm_order_item_name.setText(itemName);
		tv_confirm_order_item_price.setText(getString(R.string.money)
				+ obj_main.optString("totalMoney"));
		String ruleContent = obj_main.optString("normsStr");
		if (TextUtils.isEmpty(ruleContent)) {
			tv_confirm_order_item_style.setText(R.string.payment_no_standard);
		} else {
			tv_confirm_order_item_style.setText(ruleContent);
		}
		// The quantity is always shown as X1 on this path, whatever the reply contains.
		tv_confirm_order_item_num.setText("X" + 1);
		JSONArray saleRule = obj_main.optJSONArray("saleRule");
		if (saleRule != null && saleRule.length() > 0) {
			iv_confirm_order_price_line.setVisibility(View.GONE);
			layout_confirm_order_special_rule1.setVisibility(View.GONE);
			layout_confirm_order_special_rule2.setVisibility(View.GONE);
			if (saleRule.length() >= 4) {
				iv_confirm_order_price_line.setVisibility(View.VISIBLE);
				layout_confirm_order_special_rule1.setVisibility(View.VISIBLE);
				layout_confirm_order_special2.setVisibility(View.VISIBLE);
				layout_confirm_order_special_rule2.setVisibility(View.VISIBLE);
				layout_confirm_order_special_rule4.setVisibility(View.VISIBLE);
			} else if (saleRule.length() >= 3) {
				iv_confirm_order_price_line.setVisibility(View.VISIBLE);
				layout_confirm_order_special_rule1.setVisibility(View.VISIBLE);
				layout_confirm_order_special2.setVisibility(View.VISIBLE);
				layout_confirm_order_special_rule2.setVisibility(View.VISIBLE);
				layout_confirm_order_special_rule4.setVisibility(View.GONE);
			} else if (saleRule.length() >= 2) {
				iv_confirm_order_price_line.setVisibility(View.VISIBLE);
				layout_confirm_order_special_rule1.setVisibility(View.VISIBLE);
				layout_confirm_order_special2.setVisibility(View.VISIBLE);
				layout_confirm_order_special_rule2.setVisibility(View.GONE);
			} else if (saleRule.length() >= 1) {
				iv_confirm_order_price_line.setVisibility(View.VISIBLE);
				layout_confirm_order_special_rule1.setVisibility(View.VISIBLE);
				layout_confirm_order_special2.setVisibility(View.GONE);
				layout_confirm_order_special_rule2.setVisibility(View.GONE);
			}
			for (int i = 0; i < saleRule.length(); i++) {
				switch (i) {
				case 0:
					tv_confirm_order_special_rule1
							.setText(saleRule.optString(i));
					break;
				case 1:
					tv_confirm_order_special_rule2
							.setText(saleRule.optString(i));
					break;
				case 2:
					tv_confirm_order_special_rule3
							.setText(saleRule.optString(i));
					break;
				case 3:
					tv_confirm_order_special_rule4
							.setText(saleRule.optString(i));
					break;
				default:
					break;
				}
			}
		}
		// 时间规则
		String timeRule = obj_main.optString("useLimit");
		// As in setItemView, this runs after the sale-rule tiers, so it sets the final visibility
		// of the price line.
		if (TextUtils.isEmpty(timeRule)) {
			iv_confirm_order_special_line.setVisibility(View.GONE);
			layout_confirm_order_time_special.setVisibility(View.GONE);
			iv_confirm_order_price_line.setVisibility(View.VISIBLE);
		} else {
			iv_confirm_order_special_line.setVisibility(View.VISIBLE);
			tv_confirm_order_time_special.setVisibility(View.VISIBLE);
			iv_confirm_order_price_line.setVisibility(View.GONE);
			tv_confirm_order_time_special.setText(timeRule);
		}
		return item_view;
	}

	/**
	 * 请求余额支付<br>
	 */
	private void requestBalancePay() {
		// Pays a single item from the balance. vId is added only when a coupon is applied, and no
		// vCancelStatus is sent here. A success tagged confirmPayOrder leads to setBalancePayData.
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.ORDER);
		JSONObject param = new JSONObject();
		try {
			param.put("userId", LocalBusiness.getInstance().getUserId(this));
			param.put("orderSn", ordersn);
			if (!TextUtils.isEmpty(couponId)) {
				param.put("vId", couponId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setRequest("confirmPay", "Order", param);
		PortBusiness.getInstance().startBusiness(request,
				"confirmPayOrder");
	}

	/**
	 * 余额支付成功后跳转到支付成功页<br>
	 */
	private void setBalancePayData() {
		// 付款成功
		Intent intent = new Intent();
		// Shared by both balance paths. It opens the payment success page with the mode and
		// ordersn, then calls PageManage.popTobPage.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSingleOrder", isSingleItem);
		bundle.putString("orderSn", ordersn);
		intent.putExtras(bundle);
		PageManage.toPage(PageDataKey.paymentSuccessActivity, intent);
		PageManage.popTobPage();
	}

	/**
	 * 请求购物车余额支付<br>
	 */
	private void requestShoppingcartBalancePay() {
		// Pays a cart from the balance, using the cart number under shopcartsn. A success tagged
		// moneyPayShopcart leads to setBalancePayData.
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.ORDER);
		JSONObject param = new JSONObject();
		try {
			param.put("userId", LocalBusiness.getInstance().getUserId(this));
			param.put("shopcartsn", ordersn);
			if (!TextUtils.isEmpty(couponId)) {
				param.put("vId", couponId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setRequest("moneyPay", "Shopcart", param);
		PortBusiness.getInstance().startBusiness(request,
				"moneyPayShopcart");
	}

	/**
	 * 拉取银联支付<br>
	 */
	private void toBankPay(JSONObject data) {
		// Reads the response object from a bank reply and builds the plugin request with BankUtil.
		// If either data or response is missing, nothing starts.
		if (data != null) {
			JSONObject objData = data.optJSONObject("response");
			if (objData != null) {
				String encryData = BankUtil.getBankPayInfo(objData);
				Intent it = new Intent(this, PayecoPluginLoadingActivity.class);
				it.putExtra("upPay.Req", encryData);
				// The plugin is told which broadcast action to send its result on. That action is
				// the one payecoPayBroadcastReceiver filters for, so the result returns to this
				// activity.
				it.putExtra("Broadcast", BROADCAST_PAY_END);
				it.putExtra("Environment", BankUtil.getPayType());
				startActivity(it);
			}
		}
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject data, Object session) {
		// place and pay replies are handled by business type. All other replies are told apart by
		// the session string that was passed to startBusiness. The risk reports use type pay with
		// a null session, so they never reach the session checks.
		super.onSucceed(businessType, isCache, data, session);
		switch (businessType) {
		case place:
			toBankPay(data);
			break;
		case pay:
			LogUtil.e("tongdun", "" + data.toString());
			break;
		default:
			if (TextUtils.equals((CharSequence) session, "requestOrderInfoShopcart")) {
				// 购物车分配订单
				setData(data);
			} else if (TextUtils.equals((CharSequence) session, "confirmOrderOrder")) {
				// 只有一个订单的情况订单确认
				setRequestPayData(data);
			} else if (TextUtils.equals((CharSequence) session, "confirmPayOrder")) {
				setBalancePayData();
			} else if (TextUtils.equals((CharSequence) session, "moneyPayShopcart")) {
				// 购物车余额支付数据
				setBalancePayData();
			} else if (TextUtils.equals((CharSequence) session,
					"useVoucherToPayVoucher")) {
				// The coupon passed validation, so payment continues as if no coupon check had
				// been needed.
				toPay();
			}
			break;
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorDesc, Object session) {
		// Errors for bank requests and for every session-tagged order request go to
		// setErrorCodeFilter. Errors from the risk report are only logged.
		super.onErrorResult(businessType, errorCode, errorDesc, session);
		switch (businessType) {
		case place:
			LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode,
					errorDesc);
			break;
		case pay:
			LogUtil.e("tongdun", "errorCode = " + errorCode + ",errorInfo = "
					+ errorDesc);
			break;
		default:
			if (TextUtils.equals((CharSequence) session, "requestOrderInfoShopcart")) {
				// 购物车分配订单
				LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode,
						errorDesc);
			} else if (TextUtils.equals((CharSequence) session, "confirmOrderOrder")) {
				// 只有一个订单的情况订单确认
				LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode,
						errorDesc);
			} else if (TextUtils.equals((CharSequence) session, "confirmPayOrder")) {
				LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode,
						errorDesc);
			} else if (TextUtils.equals((CharSequence) session, "moneyPayShopcart")) {
				// 购物车余额支付数据
				LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode,
						errorDesc);
			} else if (TextUtils.equals((CharSequence) session,
					"useVoucherToPayVoucher")) {
				LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode,
						errorDesc);
			}
			break;
		}
	}

	/**
	 * 支付广播
	 */
	private static final String BROADCAST_PAY_END = "com.app.choumei.hairstyle.view.pay.broadcast";
	/**
	 * Built in initPayecoPayBroadcastReceiver, registered in getCenterView, and cleared in
	 * onDestroy.
	 */
	private BroadcastReceiver payecoPayBroadcastReceiver;

	/**
	 * 标记当前是否可以发起微信支付<br>
	 */
	public static boolean canWechatPay = true;

	/**
	 * The filter matches BROADCAST_PAY_END, the action that toBankPay hands to the plugin. It also
	 * adds CATEGORY_DEFAULT.
	 */
	private void registerPayecoPayBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_PAY_END);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// From API 33, a context-registered receiver must declare whether it is exported.
		// RECEIVER_NOT_EXPORTED accepts only broadcasts sent from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(payecoPayBroadcastReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(payecoPayBroadcastReceiver, filter);
		}
	}

	/**
	 * Nulling the field makes a second call a no-op, so unregisterReceiver is never called twice
	 * for the same receiver.
	 */
	private void unRegisterPayecoPayBroadcastReceiver() {
		if (payecoPayBroadcastReceiver != null) {
			unregisterReceiver(payecoPayBroadcastReceiver);
			payecoPayBroadcastReceiver = null;
		}
	}

	/**
	 * Builds the receiver for the bank plugin's result, which arrives as a JSON string under
	 * upPay.Rsp.
	 */
	private void initPayecoPayBroadcastReceiver() {
		payecoPayBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (BROADCAST_PAY_END.equals(action)) {
					Bundle bundle = intent.getExtras();
					String message = bundle.getString("upPay.Rsp");
					Log.i("bank", "接收到广播内容：" + message);
					JSONObject obj = null;
					try {
						obj = new JSONObject(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// If the message does not parse as JSON, the exception is printed and obj
					// stays null, so the broadcast is ignored.
					if (obj != null) {
						String isSuccess = obj.optString("Status");
						// Only Status "02" leads to the payment success page, with the same extras
						// as setBalancePayData. Any other status leaves the user on this page.
						if (TextUtils.equals("02", isSuccess)) {
							Intent it_pay = new Intent();
							Bundle bundle1 = new Bundle();
							bundle1.putBoolean("isSingleOrder", isSingleItem);
							bundle1.putString("orderSn", ordersn);
							it_pay.putExtras(bundle1);
							PageManage.toPage(PageDataKey.paymentSuccessActivity,
									it_pay);
							PageManage.popTobPage();
						}
					}
				}
			}
		};
	}

}
