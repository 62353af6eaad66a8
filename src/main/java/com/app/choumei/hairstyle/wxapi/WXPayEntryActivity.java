/*
 * Receives the WeChat pay result through the SDK's event handler and routes the user on from it.
 * getCenterView builds a blank content view, loads the order details from selfData, and only then
 * hands the launching intent to the API, which reports back through onResp. onNewIntent repeats
 * that hand-off for later intents and relies on api having already been created. A successful
 * payment opens the reward result page or the order success page, depending on isMission.
 */
package com.app.choumei.hairstyle.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.pay.ConfirmOrderActivity;
import com.app.choumei.hairstyle.view.reward.ReleaseRewardActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    private String ordersn = "";
    private String payAmount = "";
    private boolean isMission;
    private boolean isSingleItem;
    private int pay_type;

    @Override
    protected View getTopView() {
        return null;
    }

    @Override
    protected View getCenterView() {
        View centerView = new View(this);
        centerView.setBackgroundResource(getResources().getColor(R.color.transparent));
        centerView.setOnClickListener(viewClick);
        // This must run before handleIntent, since paySuccess reads these fields once the response
        // arrives.
        initData();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        return centerView;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the response being delivered.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "onPayFinish, errCode = " + baseResp.errCode);
        Log.d(TAG, "onPayFinish, errStr = " + baseResp.errStr);
        Log.d(TAG, "onPayFinish, transaction = " + baseResp.transaction);
        Log.d(TAG, "onPayFinish, Type = " + baseResp.getType());
        // Both flags are reset and the loading dialog is closed for every response, whatever its
        // type or code, before the result is inspected.
        ConfirmOrderActivity.canWechatPay = true;
        ReleaseRewardActivity.canWechatPay = true;
        DialogUtils.closeLoading();
        // 5: 微信支付回调
        if (baseResp.getType() == 5) {
            // Codes other than 0, -1 and -2 show no toast and stay on this page.
            if (baseResp.errCode == 0) {
                // The success toast comes first, then paySuccess navigates. Failure and cancel
                // both go back one page, and only their toast differs.
                DialogUtils.showToast(this, R.string.msg_pay_success);
                paySuccess();
            } else if (baseResp.errCode == -1) {
                DialogUtils.showToast(this, R.string.msg_pay_faild);
                PageManage.goBack();
            } else if (baseResp.errCode == -2) {
                DialogUtils.showToast(this, R.string.msg_pay_cancel);
                PageManage.goBack();
            }
        }
    }

    private void paySuccess() {
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        // Mission payments pass the amount, pay_type and the order number under bountySn. Other
        // orders pass isSingleOrder and the same number under orderSn, so one ordersn value
        // reaches either page under a different key.
        if (isMission) {
            bd.putString("pay_amount", payAmount);
            bd.putString("bountySn", ordersn);
            bd.putInt("pay_type", pay_type);
            intent.putExtras(bd);
            PageManage.toPage(PageDataKey.rewardPaymentResult, intent);
        } else {
            bd.putBoolean("isSingleOrder", isSingleItem);
            bd.putString("orderSn", ordersn);
            intent.putExtras(bd);
            PageManage.toPage(PageDataKey.paymentSuccessActivity, intent);
            // Only ordinary orders make these two popTobPage calls after opening the success page;
            // the mission branch makes none.
            PageManage.popTobPage();
            PageManage.popTobPage();
        }
    }

    private View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };


    private void initData() {
        payAmount = selfData.getString("pay_amount");
        ordersn = selfData.getString("ordersn");
        // Only isMission gets an explicit false default; the other reads fall back to selfData's
        // own defaults when a key is absent.
        isMission = selfData.getBoolean("isMission", false);
        isSingleItem = selfData.getBoolean("isSingleItem");
        pay_type = selfData.getInt("pay_type");
    }
}
