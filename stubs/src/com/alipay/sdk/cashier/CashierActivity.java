// Stand-in for the Alipay cashier page (com.alipay.sdk.cashier.CashierActivity, PageDataKey.alipay). There is no
// Alipay here: it says that nothing was paid and goes back. Only tests may make it answer paid; it then opens the
// page the app shows after a paid order (paymentSuccessActivity, the confirm page closed) or a paid reward task
// (rewardPaymentResult), with the extras those pages read.
package com.alipay.sdk.cashier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;

public class CashierActivity extends Activity {
	/** 仅测试设置：为 true 时支付成功。应用代码不得设置。 */
	public static boolean testAnswersPaid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent order = getIntent();
		if (testAnswersPaid) {
			Intent intent = new Intent();
			if (order.getBooleanExtra("isMission", false)) {
				intent.putExtra("pay_amount", order.getStringExtra("pay_amount"));
				intent.putExtra("bountySn", order.getStringExtra("ordersn"));
				PageManage.toPage(PageDataKey.rewardPaymentResult, intent);
			} else {
				intent.putExtra("isSingleOrder", order.getBooleanExtra("isSingleItem", false));
				intent.putExtra("orderSn", order.getStringExtra("ordersn"));
				PageManage.toPage(PageDataKey.paymentSuccessActivity, intent);
				PageManage.popTobPage();
			}
		} else {
			Toast.makeText(this, "支付宝支付未完成，未付款", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
