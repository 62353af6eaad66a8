/*
 * Opens the task-in-progress page with no extras for a user whose only task came from
 * Publisher.paidTask. The page finds that task itself and shows its sn, needs, remark and
 * district. Cancelling through the confirm dialog closes the page, sets status 9, reports a cancel
 * call carrying the sn as text and starts the my-home page. Opened again, the page has no task and
 * shows its no-content view.
 */
package com.app.choumei.hairstyle.view.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.view.pay.Buyer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RewardTaskUnderwhyActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	@Test
	public void cancelTheTaskInProgress() throws Exception {
		Publisher user = new Publisher();
		String sn = user.paidTask("300");// 长编号：按数字发送会丢位
		RewardTaskUnderwhyActivity page = TestApp.launch(RewardTaskUnderwhyActivity.class, new Intent());
		assertTrue(TestApp.waitUntil(() -> sn.equals(Buyer.text(page, R.id.tv_reward_sn)), 30000));
		assertEquals("烫,染", Buyer.text(page, R.id.tv_single_type));
		assertEquals("自然一些", Buyer.text(page, R.id.tv_single_myrequire));
		assertEquals("朝阳区", Buyer.text(page, R.id.tv_where));
		// The reports so far are counted, so the first one after the cancel can be picked out by
		// index.
		int reports = user.backend.reports().size();
		page.findViewById(R.id.btn_task_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		assertTrue(TestApp.waitUntil(() -> page.isDestroyed(), 30000));
		assertEquals(9, user.db.tasks.get(sn).optInt("status"));
		assertTrue(TestApp.waitUntil(() -> user.backend.reports().size() > reports, 30000));
		JSONObject report = user.backend.reports().get(reports);
		assertEquals("/v1/anti/order/bounty/cancel.html", report.optString("path"));
		assertEquals(sn, report.getJSONObject("request").optString("bountySN"));
		assertTrue(TestApp.started.stream().anyMatch(i -> i.getComponent().getClassName().equals(PageDataKey.myHome)));

		// 没有进行中的任务：无内容页，可重试
		RewardTaskUnderwhyActivity again = TestApp.launch(RewardTaskUnderwhyActivity.class, new Intent());
		assertTrue(TestApp.waitUntil(() -> again.findViewById(R.id.rl_no_content).isShown(), 30000));
	}
}
