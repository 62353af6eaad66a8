/*
 * Drives the reward publish flow under Robolectric against the in-process test backend. Each test
 * signs a user in through Publisher, opens a page, taps through it and the pages it starts, then
 * checks both the screens and the task records in the backend database. The static testAnswersPaid
 * flags on WXAPIFactory and CashierActivity decide whether a pay step answers as paid. tearDown
 * clears those flags along with TestApp.reset, so no test sees another's state. Waits poll with
 * TestApp.waitUntil for up to 30 seconds because the pages fill in after their loads return.
 */
package com.app.choumei.hairstyle.view.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.PayActions;
import backend.RewardActions;

import com.alipay.sdk.cashier.CashierActivity;
import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.view.mychoumei.grapstlylist.ExStylistHomeActivity;
import com.app.choumei.hairstyle.view.mychoumei.grapstlylist.GrapStylistListActivity;
import com.app.choumei.hairstyle.view.mychoumei.grapstlylist.ServicedStyleList;
import com.app.choumei.hairstyle.view.pay.Buyer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReleaseRewardActivityTest {

	/**
	 * Clears both payment answer flags before the reset; left set, a later test would find its pay
	 * step answered as paid.
	 */
	@After
	public void tearDown() {
		WXAPIFactory.testAnswersPaid = false;
		CashierActivity.testAnswersPaid = false;
		TestApp.reset();
	}

	/**
	 * A seed user first tries an amount below 200 and is refused without a confirm dialog. It then
	 * picks a zone and a stylist served before, publishes 300 and backs out of payment. The unpaid
	 * task (status 0) must hold everything the page gathered.
	 */
	@Test
	public void publishWithZoneAndOldStylistConfirmPayAndComeBackUnpaid() throws Exception {
		Publisher user = new Publisher("10001");
		ReleaseRewardActivity page = Publisher.open();
		// Waiting until the old-stylist button is enabled makes sure the page's data has come
		// before any tap below.
		assertTrue(TestApp.waitUntil(() -> page.findViewById(R.id.btn_choose_old).isEnabled(), 30000));
		// 低于 200 元：页面拒绝，不出确认框
		((EditText) page.findViewById(R.id.et_amount)).setText("150");
		page.findViewById(R.id.btn_tang).performClick();
		page.findViewById(R.id.btn_confirm).performClick();
		// A refused amount gives both a toast and the inline tip under the amount field.
		assertEquals(page.getString(R.string.publishReward_order_tip), ShadowToast.getTextOfLatestToast());
		assertEquals(page.getString(R.string.publishReward_amount_error_tip), Buyer.text(page, R.id.amount_tip));
		// Accepts no dialog, a hidden one, or a dialog without the mission confirm button, such as
		// the loading dialog; what must not appear is the confirm dialog.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()
				|| ShadowDialog.getLatestDialog().findViewById(R.id.btn_mission_confirm) == null);

		page.findViewById(R.id.rl_task_where).performClick();
		// Arguments come in pairs of list id and row: row 3 of the town list, then row 1 of the
		// area list. The page joins both names with a comma.
		Publisher.choose(page, ZoneActivity.class, R.id.lv_zone_town, 3, R.id.lv_zone_area, 1);// 朝阳区 三里屯
		assertEquals("朝阳区,三里屯", Buyer.text(page, R.id.tv_task_where));
		page.findViewById(R.id.btn_choose_old).performClick();
		// The name is checked against the backend's record for 2014 rather than a fixed string, so
		// it follows the seed data.
		Publisher.choose(page, ServicedStyleList.class, R.id.lv_serviced_stylist, 1);// 评价过的 2009，赏金的 2014
		assertEquals(user.db.stylist("2014").optString("stylistName"), Buyer.text(page, R.id.tv_stylist_old));
		assertTrue(page.findViewById(R.id.btn_choose_old).isSelected());

		// 烫 was already tapped above, so publishing with 染 leaves the task with both needs.
		Dialog confirm = Publisher.publish(page, "300", R.id.btn_ran);
		// With testAnswersPaid still false, the WeChat step comes back cancelled and the page
		// toasts msg_pay_cancel.
		assertTrue(TestApp.waitUntil(() -> page.getString(R.string.msg_pay_cancel).equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertFalse(confirm.isShowing());// 确认后关闭，不能再点一次
		JSONObject task = user.lastTask();
		assertEquals(0, task.optInt("status"));
		assertEquals("300", task.optString("money"));
		// The string is compared exactly, so the order 染 then 烫 is part of the check even though 烫
		// was tapped first.
		assertEquals("染,烫", task.optString("needsStr"));
		assertEquals("3", task.optString("district"));
		// District 3 and zone 302 are the codes of the rows picked above. selectType 3 goes with
		// choosing an old stylist, while the assigned mode in zoneAndStylistModeRules gives 2.
		assertEquals("302", task.optString("zone"));
		assertEquals("3", task.optString("selectType"));
		assertEquals("2014", task.optString("stylistId"));
		// No remark was typed, so the stored remark is the page's no-more-requirement text.
		assertEquals(page.getString(R.string.haircut_mission_no_more_requirement), task.optString("remark"));
		// The WeChat pay page must have been started and then be gone, while the publish page
		// stays open and canWechatPay is true.
		assertTrue(TestApp.started.stream().anyMatch(i -> i.getComponent().getClassName().equals(PageDataKey.wechatPay)));
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().stream().noneMatch(a -> a.getClass().getName().equals(PageDataKey.wechatPay)), 30000));
		assertFalse(page.isFinishing());
		assertTrue(ReleaseRewardActivity.canWechatPay);
		// The report is polled because the new-task call may land after the toast. Its bountySN is
		// compared as text with the stored sn, because the sn is too long for a number to keep
		// every digit.
		assertTrue(TestApp.waitUntil(() -> user.backend.reports().stream().anyMatch(r -> "/v1/anti/order/bounty/new-task.html".equals(r.optString("path"))), 30000));
		JSONObject report = user.backend.reports().get(user.backend.reports().size() - 1);
		assertEquals("/v1/anti/order/bounty/new-task.html", report.optString("path"));
		assertEquals(task.optString("bountySn"), report.getJSONObject("request").optString("bountySN"));
	}

	/**
	 * A new user pays 260 by WeChat. The result page first says the payment is still being
	 * confirmed. Once the backend marks the task paid and two stylists take it, a refresh shows
	 * success and the grab count. The test then follows the in-progress page to the grabbers list
	 * and chooses the second grabber, which puts the task at status 2.
	 */
	@Test
	public void paidTaskResultInProgressGrabbersStylistPageAndChoose() throws Exception {
		Publisher user = new Publisher();
		ReleaseRewardActivity page = Publisher.open();
		// From here the WeChat step answers as paid, so publishing leads to the result page
		// instead of a cancel toast.
		WXAPIFactory.testAnswersPaid = true;
		Publisher.publish(page, "260", R.id.btn_tang);
		assertTrue(TestApp.waitUntil(() -> Buyer.alive(RewardPaymentResultActivity.class) != null, 30000));
		RewardPaymentResultActivity result = Buyer.alive(RewardPaymentResultActivity.class);
		// 支付方的到账通知还没到：页面说正在确认，可刷新
		assertTrue(TestApp.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000));
		assertEquals(page.getString(R.string.pay_result_delay_tip), Buyer.text(result, R.id.tv_pay_result));
		String sn = user.lastTask().optString("bountySn");
		// The last argument follows the pay method used: 1 after WeChat here, and 2 after Alipay
		// in zoneAndStylistModeRules.
		PayActions.paidOutside(user.backend, sn, 1);
		RewardActions.stylistTakes(user.backend, sn, "2013");
		RewardActions.stylistTakes(user.backend, sn, "2016");
		// btn_upper refreshes the result; once the grab count reads 2, its label turns to the
		// see-barber text.
		result.findViewById(R.id.btn_upper).performClick();
		assertTrue(TestApp.waitUntil(() -> "2".equals(Buyer.text(result, R.id.tv_num)), 30000));
		assertEquals(page.getString(R.string.pay_result_success_tip), Buyer.text(result, R.id.tv_pay_result));
		assertEquals(page.getString(R.string.payment_result_see_barber), Buyer.text(result, R.id.btn_upper));

		result.findViewById(R.id.btn_bottom).performClick();
		assertTrue(TestApp.waitUntil(() -> Buyer.alive(RewardTaskUnderwhyActivity.class) != null
				&& sn.equals(Buyer.text(Buyer.alive(RewardTaskUnderwhyActivity.class), R.id.tv_reward_sn)), 30000));
		RewardTaskUnderwhyActivity underway = Buyer.alive(RewardTaskUnderwhyActivity.class);
		// No zone was picked in this test, so the task shows 全城. The default stylist mode shows as
		// 自己选择.
		assertEquals("￥260", Buyer.text(underway, R.id.tv_amount));
		assertEquals("2", Buyer.text(underway, R.id.tv_grab_num));
		assertEquals("全城", Buyer.text(underway, R.id.tv_where));
		assertEquals("自己选择", Buyer.text(underway, R.id.tv_choose_barber));

		underway.findViewById(R.id.btn_choose_barber).performClick();
		assertTrue(TestApp.waitUntil(() -> Buyer.alive(GrapStylistListActivity.class) != null
				&& ((ListView) Buyer.alive(GrapStylistListActivity.class).findViewById(R.id.lv_grap_stylist)).getChildCount() == 2, 30000));
		GrapStylistListActivity grap = Buyer.alive(GrapStylistListActivity.class);
		ListView list = (ListView) grap.findViewById(R.id.lv_grap_stylist);
		// Row 1 must open stylist 2016, the second to take the task, so the list keeps the order
		// in which stylists took it.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(TestApp.waitUntil(() -> Buyer.alive(ExStylistHomeActivity.class) != null
				&& user.db.stylist("2016").optString("stylistName").equals(Buyer.text(Buyer.alive(ExStylistHomeActivity.class), R.id.tv_stylist_name)), 30000));
		ExStylistHomeActivity home = Buyer.alive(ExStylistHomeActivity.class);
		assertTrue(home.findViewById(R.id.btn_choose_stylist).isShown());
		home.findViewById(R.id.btn_choose_stylist).performClick();
		// Choosing finishes the stylist page. The task is then at status 2 with stylist 2016, and
		// the last page started is the mission detail for this sn.
		assertTrue(TestApp.waitUntil(() -> home.isDestroyed(), 30000));
		assertEquals(2, user.lastTask().optInt("status"));
		assertEquals("2016", user.lastTask().optString("stylistId"));
		assertEquals(page.getString(R.string.reward_choose_stylist_success), ShadowToast.getTextOfLatestToast());
		assertEquals(PageDataKey.missionDetail, TestApp.started.get(TestApp.started.size() - 1).getComponent().getClassName());
		assertEquals(sn, TestApp.started.get(TestApp.started.size() - 1).getStringExtra("bountySn"));
	}

	/**
	 * Picking an area with no stylist is refused by the server: the page marks the area and no
	 * task is stored. A whole-city task in assigned mode is then paid by Alipay. Once paid, it
	 * goes to the stylist with the most orderAllTimes, whose home page hides the choose button.
	 */
	@Test
	public void zoneAndStylistModeRules() throws Exception {
		Publisher user = new Publisher();
		ReleaseRewardActivity page = Publisher.open();
		// 商圈里没有发型师：服务器拒绝，页面指出区域
		user.db.salon("114").put("zone", 0);
		try {
			page.findViewById(R.id.rl_task_where).performClick();
			Publisher.choose(page, ZoneActivity.class, R.id.lv_zone_town, 5, R.id.lv_zone_area, 0);// 丰台区 方庄
			Publisher.publish(page, "200", R.id.btn_xijianchui);
			assertTrue(TestApp.waitUntil(() -> page.findViewById(R.id.tv_area_no_barber).isShown(), 30000));
			assertEquals(page.getString(R.string.publishReward_no_barber_tip1), ShadowToast.getTextOfLatestToast());
			// The user has no task at all, so the refusal came before anything was saved.
			assertTrue(user.db.ofUser(user.db.tasks, user.userId).isEmpty());
		} finally {
			user.db.salon("114").put("zone", 501);
		}
		// 全城、臭美指派、支付宝：付款后服务器指派全城接单最多的发型师
		page.findViewById(R.id.rl_task_where).performClick();
		// Only a town row is tapped; row 0 stands for the whole city, and the page shows just 北京市.
		Publisher.choose(page, ZoneActivity.class, R.id.lv_zone_town, 0);
		assertEquals("北京市", Buyer.text(page, R.id.tv_task_where));
		page.findViewById(R.id.btn_choose_choumei).performClick();
		page.findViewById(R.id.iv_confirm_order_alipay_icon).performClick();
		// Alipay is chosen by its icon, and its cashier then answers as paid.
		CashierActivity.testAnswersPaid = true;
		page.findViewById(R.id.btn_confirm).performClick();
		// Confirms by hand instead of through Publisher.publish, reusing the amount and need
		// entered for the refused attempt.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mission_confirm).performClick();
		assertTrue(TestApp.waitUntil(() -> Buyer.alive(RewardPaymentResultActivity.class) != null, 30000));
		JSONObject task = user.lastTask();
		assertEquals("0", task.optString("district"));
		assertEquals("2", task.optString("selectType"));
		PayActions.paidOutside(user.backend, task.optString("bountySn"), 2);
		RewardPaymentResultActivity result = Buyer.alive(RewardPaymentResultActivity.class);
		assertTrue(TestApp.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000));
		result.findViewById(R.id.btn_upper).performClick();
		assertTrue(TestApp.waitUntil(() -> page.getString(R.string.payment_result_see_barber_cm).equals(Buyer.text(result, R.id.btn_upper)), 30000));
		assertEquals(2, task.optInt("status"));
		// Recomputes the expected pick from the seed stylists. Only a strictly greater
		// orderAllTimes replaces the current best, so ties go to the earlier stylist: for counts
		// 5, 9, 9 the pick is the first stylist with 9.
		String best = "";
		for (int i = 0; i < user.db.stylists.length(); i++) {
			JSONObject s = user.db.stylists.getJSONObject(i);
			if (best.isEmpty() || s.optInt("orderAllTimes") > user.db.stylist(best).optInt("orderAllTimes")) {
				best = s.optString("stylistId");
			}
		}
		assertEquals(best, task.optString("stylistId"));
		// A second tap on btn_upper, now labelled for an assigned stylist, opens that stylist's
		// home page. There, the choose button must be gone.
		result.findViewById(R.id.btn_upper).performClick();
		String name = user.db.stylist(best).optString("stylistName");
		assertTrue(TestApp.waitUntil(() -> Buyer.alive(ExStylistHomeActivity.class) != null
				&& name.equals(Buyer.text(Buyer.alive(ExStylistHomeActivity.class), R.id.tv_stylist_name)), 30000));
		assertEquals(View.GONE, Buyer.alive(ExStylistHomeActivity.class).findViewById(R.id.btn_choose_stylist).getVisibility());
	}

	/**
	 * A stylist who did not take the paid task cannot be chosen from the stylist page. The server
	 * refuses with a toast, the task stays at status 1 and the page stays open.
	 */
	@Test
	public void onlyAStylistWhoTookAPaidTaskCanBeChosen() throws Exception {
		Publisher user = new Publisher();
		String sn = user.paidTask("300");
		RewardActions.stylistTakes(user.backend, sn, "2016");
		Intent intent = new Intent();
		// Only 2016 took the task, so 2017 is a stylist who did not.
		intent.putExtra("stylistId", "2017");
		intent.putExtra("isChoiceStylist", 1);
		intent.putExtra("bountySn", sn);
		ExStylistHomeActivity home = TestApp.launch(ExStylistHomeActivity.class, intent);
		assertTrue(TestApp.waitUntil(() -> Buyer.text(home, R.id.tv_stylist_name).length() > 0, 30000));
		home.findViewById(R.id.btn_choose_stylist).performClick();
		assertTrue(TestApp.waitUntil(() -> "该发型师没有抢这个任务".equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertEquals(1, user.db.tasks.get(sn).optInt("status"));
		assertFalse(home.isFinishing());
	}
}
