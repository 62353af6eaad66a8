/*
 * Tests the pay page of one unpaid order, each time for a fresh Buyer. The helper open launches
 * the page and waits for the amount, and chooseVoucher goes through the vouchers page and hands
 * its result back. The tests then check the amount, the voucher-to-order links in the backend,
 * balance payment, payments left unfinished, and successful outside payments. The outside payment
 * screens only answer "paid" when their static testAnswersPaid flags are set, so tearDown clears
 * those flags after every test.
 */
package com.app.choumei.hairstyle.view.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.PayActions;

import com.alipay.sdk.cashier.CashierActivity;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.view.mychoumei.LoginActivityTest;
import com.app.choumei.hairstyle.view.mychoumei.vouchers.VouchersActivity;
import com.app.choumei.hairstyle.view.pay.adapter.PaymentItemAdapter;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {

	@After
	public void tearDown() {
		TestApp.backend();// 代理复原
		CashierActivity.testAnswersPaid = false;
		PayecoPluginLoadingActivity.testAnswersPaid = false;
		TestApp.reset();
	}

	/** The pay page of an unpaid single order, once its amount is shown. */
	public static ConfirmOrderActivity open(String orderSn) {
		Intent intent = new Intent();
		intent.putExtra("ordersn", orderSn);
		intent.putExtra("isSingleItem", true);
		ConfirmOrderActivity page = TestApp.launch(ConfirmOrderActivity.class, intent);
		// Waits until the amount holds more than a single character, for example "￥188" rather
		// than just the currency sign.
		assertTrue(TestApp.waitUntil(() -> Buyer.text(page, R.id.tv_confirm_order_pay).length() > 1, 30000));
		return page;
	}

	/** Taps the coupon row, picks row i of the vouchers page (-1: 不使用), and hands the answer back as the system does. */
	private static void chooseVoucher(ConfirmOrderActivity page, int row, int vouchers) {
		// Once a voucher is chosen the coupon info row is shown and is the one to tap. Otherwise
		// the plain "choose voucher" row is tapped.
		int tap = page.findViewById(R.id.layout_coupon_info).isShown() ? R.id.layout_coupon_info_to_coupon : R.id.layout_confirm_order_to_coupon;
		page.findViewById(tap).performClick();
		assertTrue(TestApp.waitUntil(() -> Buyer.alive(VouchersActivity.class) != null, 30000));
		VouchersActivity choose = Buyer.alive(VouchersActivity.class);
		// The intent that opened the vouchers page is captured now, because receiveResult must
		// match the exact request.
		Intent asked = TestApp.started.get(TestApp.started.size() - 1);
		ListView list = (ListView) choose.findViewById(R.id.lv_vouchers);
		// The caller passes how many vouchers the page should offer, so the wait fails if the
		// filtering is wrong.
		assertTrue(TestApp.waitUntil(() -> list.getChildCount() == vouchers, 30000));
		if (row < 0) {
			choose.findViewById(R.id.tv_vouchers_none).performClick();
		} else {
			list.performItemClick(list.getChildAt(row), row, row);
		}
		assertTrue(choose.isFinishing());
		// Robolectric does not deliver the result by itself, so the finished vouchers page's
		// result intent is fed back to the pay page here.
		shadowOf(page).receiveResult(asked, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
	}

	@Test
	public void chooseChangeAndDropAVoucher() throws Exception {
		Buyer buyer = new Buyer("300");
		String orderSn = buyer.order("104", "1024", "188");// 护理
		JSONObject small = buyer.voucher("立减券", "20", "0", "", "unused", "2030-12-31");
		JSONObject care = buyer.voucher("护理券", "30", "100", "4", "unused", "2030-12-31");
		buyer.voucher("烫染券", "50", "200", "2,3", "unused", "2030-12-31");// 不满额、项目不符
		buyer.voucher("过期券", "30", "0", "", "expired", "2015-05-31");
		ConfirmOrderActivity page = open(orderSn);
		assertEquals(page.getString(R.string.title_choose_vouchers), Buyer.text(page, R.id.tv_coupon_status));
		assertEquals("￥188", Buyer.text(page, R.id.tv_confirm_order_pay));

		// Two rows are offered: the 50 voucher needs 200 and other item types, and the expired one
		// is left out. Row 0 gives 188 - 20 = 168, and the voucher record now points at the order.
		chooseVoucher(page, 0, 2);
		assertTrue(TestApp.waitUntil(() -> "立减券".equals(Buyer.text(page, R.id.tv_coupon_name)), 30000));
		assertEquals("￥168", Buyer.text(page, R.id.tv_confirm_order_pay));
		assertEquals(orderSn, small.optString("orderSn"));

		// Switching to the care voucher gives 188 - 30 = 158 and frees the first voucher, whose
		// orderSn goes back to empty.
		chooseVoucher(page, 1, 2);
		assertTrue(TestApp.waitUntil(() -> "护理券".equals(Buyer.text(page, R.id.tv_coupon_name)), 30000));
		assertEquals("￥158", Buyer.text(page, R.id.tv_confirm_order_pay));
		assertEquals("", small.optString("orderSn"));
		assertEquals(orderSn, care.optString("orderSn"));

		// Choosing no voucher restores 188, clears the order's vId, and unlinks the care voucher.
		chooseVoucher(page, -1, 2);
		assertTrue(TestApp.waitUntil(() -> page.findViewById(R.id.layout_confirm_order_to_coupon).isShown(), 30000));
		assertEquals(View.GONE, page.findViewById(R.id.layout_coupon_info).getVisibility());
		assertEquals("￥188", Buyer.text(page, R.id.tv_confirm_order_pay));
		assertEquals("", care.optString("orderSn"));
		assertEquals("", buyer.db.orders.get(orderSn).optString("vId"));
	}

	@Test
	public void payWithTheBalanceWhenItCoversTheOrder() throws Exception {
		// A balance of 300 covers 188, so the page pays from the balance and hides the choice of
		// pay method.
		Buyer buyer = new Buyer("300");
		String orderSn = buyer.order("104", "1024", "188");
		JSONObject small = buyer.voucher("立减券", "20", "0", "", "unused", "2030-12-31");
		ConfirmOrderActivity page = open(orderSn);
		assertEquals(page.getString(R.string.balance_pay), Buyer.text(page, R.id.tv_title));
		assertEquals(View.GONE, page.findViewById(R.id.layout_pay_method).getVisibility());
		chooseVoucher(page, 0, 1);
		assertTrue(TestApp.waitUntil(() -> "￥168".equals(Buyer.text(page, R.id.tv_confirm_order_pay)), 30000));

		// Paying 168 from 300 leaves "132.00", marks the order paid and the voucher used, and
		// makes one eight-digit ticket.
		page.findViewById(R.id.btn_confirm_order_pay).performClick();
		assertTrue(TestApp.waitUntil(() -> page.isDestroyed() && Buyer.alive(PaymentSuccessActivity.class) != null
				&& ((ListView) Buyer.alive(PaymentSuccessActivity.class).findViewById(R.id.lv_payment_ticket)).getChildCount() == 1, 30000));
		List<JSONObject> tickets = buyer.tickets(orderSn);
		assertEquals(1, tickets.size());
		String ticketNo = tickets.get(0).optString("ticketNo");
		assertTrue(ticketNo.matches("\\d{8}"));
		PaymentSuccessActivity success = Buyer.alive(PaymentSuccessActivity.class);
		assertEquals(ticketNo.substring(0, 4) + " " + ticketNo.substring(4), Buyer.text(success, R.id.tv_choumei_ticket_num));
		assertEquals("深层修护护理", Buyer.text(success, R.id.tv_goods_name));
		// 复用的行换给没有券号的项目：不再显示上一张券
		PaymentItemAdapter rows = new PaymentItemAdapter(new JSONArray().put(tickets.get(0)).put(new JSONObject().put("itemName", "洗剪吹")), success);
		View row = rows.getView(0, null, null);
		assertEquals(View.GONE, rows.getView(1, row, null).findViewById(R.id.tv_choumei_ticket_num).getVisibility());
		assertEquals("paid", buyer.db.orders.get(orderSn).optString("status"));
		assertEquals("132.00", buyer.user.optString("money"));
		assertEquals("used", small.optString("status"));
	}

	@Test
	public void alipayAndBankComeBackUnpaidAndThePageSaysSo() throws Exception {
		// A balance of 50 is short of 364, so the page asks for a pay method.
		Buyer buyer = new Buyer("50");
		String orderSn = buyer.order("110", "1059", "364");
		ConfirmOrderActivity page = open(orderSn);
		assertEquals(page.getString(R.string.choose_pay_method), Buyer.text(page, R.id.tv_title));
		assertTrue(page.findViewById(R.id.layout_pay_method).isShown());
		// The report count is noted first, so the first report added after it can be read at that
		// index.
		int reports = buyer.backend.reports().size();

		page.findViewById(R.id.iv_confirm_order_alipay_icon).performClick();
		page.findViewById(R.id.btn_confirm_order_pay).performClick();
		assertTrue(TestApp.waitUntil(() -> "支付宝支付未完成，未付款".equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertTrue(TestApp.waitUntil(() -> Buyer.alive(CashierActivity.class) == null, 30000));
		// 风控上报与支付同时发出，可能晚于支付的结果到达
		assertTrue(TestApp.waitUntil(() -> buyer.backend.reports().size() > reports, 30000));
		JSONObject report = buyer.backend.reports().get(reports).getJSONObject("request");
		// Alipay is reported as payType 2, the same code the next test passes to paidOutside for
		// Alipay. Bank cards use 3.
		assertEquals(2, report.optInt("payType"));
		assertEquals(orderSn, report.optString("orderSN"));

		page.findViewById(R.id.iv_confirm_order_uppay_icon).performClick();
		LoginActivityTest.plainHttpClosed();// 银行卡下单只走 HTTPS
		page.findViewById(R.id.btn_confirm_order_pay).performClick();
		assertTrue(TestApp.waitUntil(() -> "银行卡支付未完成".equals(ShadowToast.getTextOfLatestToast()), 30000));
		// Reverses what plainHttpClosed changed, as tearDown does.
		TestApp.backend();
		Intent bank = TestApp.started.get(TestApp.started.size() - 1);
		// The bank request carries the full 364, since no voucher or balance was applied.
		assertEquals("364", new JSONObject(bank.getStringExtra("upPay.Req")).optString("Amount"));
		// The condition is never true, so this only spends its 100 ms limit and lets late
		// callbacks run before the page state is checked.
		TestApp.waitUntil(() -> false, 100);
		assertTrue(!page.isFinishing());
		assertEquals("unpaid", buyer.db.orders.get(orderSn).optString("status"));
		assertTrue(buyer.tickets(orderSn).isEmpty());
	}

	@Test
	public void paidByAlipayOrBankTheSuccessPageReplacesTheOrderPage() throws Exception {
		// One buyer pays both orders in turn, once by Alipay and once by bank card.
		Buyer buyer = new Buyer("0");
		for (int way : new int[] { R.id.iv_confirm_order_alipay_icon, R.id.iv_confirm_order_uppay_icon }) {
			String orderSn = buyer.order("104", "1024", "188");
			ConfirmOrderActivity page = open(orderSn);
			// 只有测试让支付替身答“已付”，并代支付方的服务器送达到账通知（银行卡：易联下单之后）
			CashierActivity.testAnswersPaid = true;
			PayecoPluginLoadingActivity.testAnswersPaid = true;
			page.findViewById(way).performClick();
			if (way == R.id.iv_confirm_order_alipay_icon) {
				// For Alipay the paid notice is put in before paying. For the bank it only comes
				// after the Payeco plugin page has been started.
				PayActions.paidOutside(buyer.backend, orderSn, 2);
				page.findViewById(R.id.btn_confirm_order_pay).performClick();
			} else {
				page.findViewById(R.id.btn_confirm_order_pay).performClick();
				assertTrue(TestApp.waitUntil(() -> TestApp.started.get(TestApp.started.size() - 1).getComponent().getClassName()
						.equals(PayecoPluginLoadingActivity.class.getName()), 30000));
				PayActions.paidOutside(buyer.backend, orderSn, 3);
			}
			assertTrue(TestApp.waitUntil(() -> page.isDestroyed() && Buyer.alive(PaymentSuccessActivity.class) != null
					&& ((ListView) Buyer.alive(PaymentSuccessActivity.class).findViewById(R.id.lv_payment_ticket)).getChildCount() == 1, 30000));
			assertEquals(1, buyer.tickets(orderSn).size());
			// Finishing the success page makes Buyer.alive skip it, so the second round only finds
			// its own success page.
			Buyer.alive(PaymentSuccessActivity.class).finish();
		}
	}
}
