/*
 * Checks how the order page handles the answer of the WeChat pay page. When unpaid, the order page
 * stays open with no dialog showing, canWechatPay true and the order still unpaid. When paid, the
 * order page is destroyed and the payment success page lists the one ticket. The answer comes from
 * the static WXAPIFactory.testAnswersPaid, which tearDown clears.
 */
package com.app.choumei.hairstyle.wxapi;

import static com.app.choumei.hairstyle.view.pay.ConfirmOrderActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import backend.PayActions;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.view.pay.Buyer;
import com.app.choumei.hairstyle.view.pay.ConfirmOrderActivity;
import com.app.choumei.hairstyle.view.pay.PaymentSuccessActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	@After
	public void tearDown() {
		WXAPIFactory.testAnswersPaid = false;
		TestApp.reset();
	}

	@Test
	public void wechatComesBackUnpaidAndThePageSaysSo() throws Exception {
		Buyer buyer = new Buyer("50");
		String orderSn = buyer.order("110", "1059", "364");
		ConfirmOrderActivity page = open(orderSn);
		page.findViewById(R.id.btn_confirm_order_pay).performClick();// 默认微信
		// testAnswersPaid is still false here, so the WeChat step comes back cancelled and the
		// page toasts msg_pay_cancel.
		assertTrue(TestApp.waitUntil(() -> page.getString(R.string.msg_pay_cancel).equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertEquals(PageDataKey.wechatPay, TestApp.started.get(TestApp.started.size() - 1).getComponent().getClassName());
		// The pay page must have finished before the order page's state is checked.
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().stream().noneMatch(a -> a.getClass().getName().equals(PageDataKey.wechatPay)), 30000));
		assertTrue(!page.isFinishing());
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertTrue(ConfirmOrderActivity.canWechatPay);
		assertEquals("unpaid", buyer.db.orders.get(orderSn).optString("status"));
	}

	@Test
	public void paidByWechatTheSuccessPageReplacesTheOrderPage() throws Exception {
		Buyer buyer = new Buyer("0");
		String orderSn = buyer.order("104", "1024", "188");
		ConfirmOrderActivity page = open(orderSn);
		WXAPIFactory.testAnswersPaid = true;
		// The backend already holds the payment when the pay step answers, so the success page has
		// a ticket to list.
		PayActions.paidOutside(buyer.backend, orderSn, 1);
		page.findViewById(R.id.btn_confirm_order_pay).performClick();
		// Waits for the order page to be destroyed and for the success page's ticket list to hold
		// exactly one row.
		assertTrue(TestApp.waitUntil(() -> page.isDestroyed() && Buyer.alive(PaymentSuccessActivity.class) != null
				&& ((ListView) Buyer.alive(PaymentSuccessActivity.class).findViewById(R.id.lv_payment_ticket)).getChildCount() == 1, 30000));
	}
}
