/*
 * Checks the reward home page against the backend seed data. It checks the queue count, drawn with
 * one image per digit, and the ticker naming the publisher and money of the newest paid task. Once
 * this user has a paid task, the publish entry must give way to a task-in-progress entry that
 * opens that task.
 */
package com.app.choumei.hairstyle.view.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.view.pay.Buyer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardHomeActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	@Test
	public void queueCountTickerAndTheTaskInProgress() throws Exception {
		Publisher user = new Publisher();
		RewardHomeActivity home = TestApp.launch(RewardHomeActivity.class, new Intent());
		// The counts are read only after both the publish entry and the ticker show, since they
		// fill in after loading.
		assertTrue(TestApp.waitUntil(() -> home.findViewById(R.id.rl_publish_task).isShown()
				&& home.findViewById(R.id.ll_reward_tip).isShown(), 30000));
		// Tasks at status 1 or 2 count as queued. The newest is the task of any nonzero status
		// with the greatest payTime, compared as strings.
		int queued = 0;
		JSONObject newest = null;
		for (JSONObject t : user.db.tasks.values()) {
			queued += t.optInt("status") == 1 || t.optInt("status") == 2 ? 1 : 0;
			if (t.optInt("status") != 0 && (newest == null || t.optString("payTime").compareTo(newest.optString("payTime")) > 0)) {
				newest = t;
			}
		}
		// 排队数量一位数字一张图
		assertEquals(String.valueOf(queued).length(), ((LinearLayout) home.findViewById(R.id.ll_nums_container)).getChildCount());
		String nickname = user.db.users.get(newest.optString("userId")).optString("nickname");
		assertTrue(Buyer.text(home, R.id.tv_one).contains(nickname + " " + home.getString(R.string.reward_home_publish_tip_head)));
		// The money goes through Integer.parseInt, so "200" is expected as ￥200.
		assertTrue(Buyer.text(home, R.id.tv_one).contains("￥" + Integer.parseInt(newest.optString("money"))));

		// 有已支付、等选发型师的任务：进行中代替发布
		String sn = user.paidTask("880");
		// Pausing and resuming makes the page load again and find the task paid after launch.
		home.onPause();
		home.onResume();
		assertTrue(TestApp.waitUntil(() -> home.findViewById(R.id.rl_task_going).isShown(), 30000));
		assertEquals(View.GONE, home.findViewById(R.id.rl_publish_task).getVisibility());
		home.findViewById(R.id.rl_task_going).performClick();
		assertTrue(TestApp.waitUntil(() -> Buyer.alive(RewardTaskUnderwhyActivity.class) != null
				&& sn.equals(Buyer.text(Buyer.alive(RewardTaskUnderwhyActivity.class), R.id.tv_reward_sn)), 30000));
		assertEquals(PageDataKey.underwayTaks, TestApp.started.get(TestApp.started.size() - 1).getComponent().getClassName());
	}
}
