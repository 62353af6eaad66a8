/*
 * Robolectric tests for the reward task screens. They cover the hub with its counts and the three
 * paged lists of tasks awaiting service (status 2), awaiting reward (status 3) and cancelled
 * (status 9). They also cover the task detail in each state, cancelling, paying a reward satisfied
 * or not, the two record tabs, evaluating, the rules page, and the server refusing a second reward
 * or evaluation. Tests sign in a seeded user, or make a new Buyer and put tasks straight into the
 * fake backend's db with task, served and rewarded, then drive pages through TestApp and read the
 * db back. Picture and list helpers come from EvaluateTest and ScreeningShopActivityTest.
 */
package com.app.choumei.hairstyle.view.mychoumei.rewardtask;

import static com.app.choumei.hairstyle.view.home.shop.ScreeningShopActivityTest.rows;
import static com.app.choumei.hairstyle.view.mychoumei.evaluate.EvaluateTest.addFromCamera;
import static com.app.choumei.hairstyle.view.mychoumei.evaluate.EvaluateTest.addFromGallery;
import static com.app.choumei.hairstyle.view.mychoumei.evaluate.EvaluateTest.fetch;
import static com.app.choumei.hairstyle.view.mychoumei.evaluate.EvaluateTest.image;
import static com.app.choumei.hairstyle.view.mychoumei.evaluate.EvaluateTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import backend.Backend;
import backend.Db;
import backend.RewardActions;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.view.mychoumei.Accounts;
import com.app.choumei.hairstyle.view.mychoumei.rewardtask.detail.MissionDetailActivity;
import com.app.choumei.hairstyle.view.pay.Buyer;
import com.app.choumei.hairstyle.view.reward.ExceptionalRuleActivity;
import com.donson.refresh_list.RefreshListView;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardTaskTest {
	/**
	 * JUnit builds a new instance for each test, so each test takes the backend from TestApp
	 * afresh; db is where tasks are seeded and checked.
	 */
	private final Backend backend = TestApp.backend();
	private final Db db = backend.db;

	@After
	public void tearDown() {
		TestApp.reset();
	}

	@Test
	public void theHubShowsTheCountsOfMyTasks() throws Exception {
		Accounts.signIn(backend, "10002");// 待服务、待打赏、已打赏未评价各一个
		RewardTaskActivity hub = TestApp.launch(RewardTaskActivity.class, new Intent());
		// The counts arrive from the server, so the test waits for the pending-evaluation text
		// before reading the two plain counts.
		assertTrue(TestApp.waitUntil(() -> "1个待评价".equals(Buyer.text(hub, R.id.tv_reward_record_count)), 30000));
		assertEquals("1", Buyer.text(hub, R.id.tv_not_service_count));
		assertEquals("1", Buyer.text(hub, R.id.tv_not_reward_count));

		// 新用户：没有数量
		new Buyer("0");
		RewardTaskActivity empty = TestApp.launch(RewardTaskActivity.class, new Intent());
		// Nothing visible changes for a user with no tasks, so a fixed 300 ms pause serves as the
		// wait; the counts end up invisible, not just empty.
		TestApp.waitUntil(() -> false, 300);
		assertEquals(View.INVISIBLE, empty.findViewById(R.id.tv_not_service_count).getVisibility());
		assertEquals(View.INVISIBLE, empty.findViewById(R.id.tv_reward_record_count).getVisibility());
	}

	@Test
	public void theListsOfTasksAwaitingServiceAwaitingRewardAndCancelledLoadMore() throws Exception {
		Buyer user = new Buyer("0");
		for (int i = 0; i < 21; i++) {
			// For i = 0 to 20 the dates run 2015-07-01 to 2015-07-21, and each state gets its own
			// hour, so snAt finds one task per state.
			task(user.userId, 2, String.format("2015-07-%02d 10:00:00", i + 1));
			task(user.userId, 3, String.format("2015-07-%02d 11:00:00", i + 1));
			task(user.userId, 9, String.format("2015-07-%02d 12:00:00", i + 1));
		}
		RewardTaskActivity hub = TestApp.launch(RewardTaskActivity.class, new Intent());
		// rows, pages and first are read in step by k.
		int[] rows = { R.id.layout_not_service, R.id.layout_not_reward, R.id.layout_cancel_task };
		List<Class<? extends Activity>> pages = Arrays.asList( NotServiceListActivity.class, NotRewardListActivity.class, CancelTaskListActivity.class);
		String[] first = { "2015-07-21 10:00:00", "2015-07-21 11:00:00", "2015-07-21 12:00:00" };// 新的在前
		for (int k = 0; k < 3; k++) {
			hub.findViewById(rows[k]).performClick();
			Activity page = waitFor(pages.get(k));
			RefreshListView list = (RefreshListView) page.findViewById(R.id.rlv_not_service_list);
			// Lists show 20 tasks per page, so the 21st only comes with the load-more.
			assertTrue(TestApp.waitUntil(() -> rows(list) == 20 && list.getChildCount() > 2, 30000));
			list.setSelection(list.getCount() - 2);// 滚到最后一行（底部不可选）
			assertTrue(TestApp.waitUntil(() -> rows(list) == 21, 30000));

			// 一行打开它的任务详情
			list.setSelection(0);
			TestApp.waitUntil(() -> false, 100);
			list.performItemClick(list.getChildAt(1), 1, 1);
			MissionDetailActivity detail = waitFor(MissionDetailActivity.class);
			// The detail gets the task's bountySn, which snAt finds by its unique add time.
			assertEquals(snAt(user.userId, first[k]), detail.getIntent().getStringExtra("bountySn"));
			// Two steps back close the detail and the list, so the next round starts from the hub.
			PageManage.goBack();
			PageManage.goBack();
			assertTrue(TestApp.waitUntil(() -> TestApp.alive().get(TestApp.alive().size() - 1) == hub, 30000));
		}
		// 待打赏的一行：赏金与发型师
		hub.findViewById(R.id.layout_not_reward).performClick();
		RefreshListView list = (RefreshListView) waitFor(NotRewardListActivity.class).findViewById(R.id.rlv_not_service_list);
		assertTrue(TestApp.waitUntil(() -> list.getChildCount() > 2, 30000));
		// The row shows the 300 set by task and the name of stylist 2016.
		assertEquals("￥300", text(list.getChildAt(1), R.id.tv_reward_money));
		assertEquals(db.stylist("2016").optString("stylistName"), text(list.getChildAt(1), R.id.tv_stylist_name));
	}

	@Test
	public void theDetailShowsATaskInEachState() throws Exception {
		Accounts.signIn(backend, "10002");
		// A seeded task of user 10002 awaiting service: it can still be cancelled and has no
		// status block.
		MissionDetailActivity waiting = detail("1508010003");
		assertTrue(TestApp.waitUntil(() -> "悬赏金额：￥250".equals(Buyer.text(waiting, R.id.tv_mission_detail_mission_price)), 30000));
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.btn_mission_detail_cancel_mission).getVisibility());
		assertEquals(View.GONE, waiting.findViewById(R.id.layout_mission_detail_status).getVisibility());
		assertEquals(db.stylist("2024").optString("stylistName"), Buyer.text(waiting, R.id.tv_mission_detail_stylist_name));
		assertEquals("到店尚艺,染", Buyer.text(waiting, R.id.tv_mission_detail_type));

		// This task is served: the button leads to paying the reward, and cancelling is gone.
		MissionDetailActivity served = detail("1507250004");
		assertTrue(TestApp.waitUntil(() -> "去打赏".equals(Buyer.text(served, R.id.btn_mission_detail_comment)), 30000));
		assertEquals("服务已完成", Buyer.text(served, R.id.tv_mission_detail_status));
		assertEquals(View.GONE, served.findViewById(R.id.btn_mission_detail_cancel_mission).getVisibility());
		// 联系客服：拨打客服电话
		served.findViewById(R.id.layout_mission_detail_unfinish_call).performClick();
		// btn_first in the contact dialog places the call; TestApp.started records started
		// intents, among them the ACTION_CALL.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
		TestApp.waitUntil(() -> false, 100);
		assertTrue(TestApp.started.stream().anyMatch(i -> Intent.ACTION_CALL.equals(i.getAction()) && "tel:4000000000".equals(i.getDataString())));
		// 去打赏：带着任务、发型师、赏金
		served.findViewById(R.id.btn_mission_detail_comment).performClick();
		// The confirm page receives the stylist in its intent and shows the reward sum.
		ConfirmRewardActivity confirm = waitFor(ConfirmRewardActivity.class);
		assertEquals("2016", confirm.getIntent().getStringExtra("hairstylistId"));
		assertEquals("￥400", Buyer.text(confirm, R.id.tv_current_reward_money));

		MissionDetailActivity rewarded = detail("1507100005");
		// Rewarded but not evaluated: the button leads to evaluating and no comment block is
		// shown.
		assertTrue(TestApp.waitUntil(() -> "去评价".equals(Buyer.text(rewarded, R.id.btn_mission_detail_comment)), 30000));
		assertEquals("已打赏￥220", Buyer.text(rewarded, R.id.tv_mission_detail_status));
		assertEquals(View.GONE, rewarded.findViewById(R.id.layout_mission_detail_comment).getVisibility());

		Accounts.signIn(backend, "10001");
		// User 10001 owns an evaluated task: its comment shows, and the button is invisible rather
		// than gone.
		MissionDetailActivity evaluated = detail("1507180001");
		assertTrue(TestApp.waitUntil(() -> "发型师很用心，非常满意。".equals(Buyer.text(evaluated, R.id.tv_mission_detail_comment)), 30000));
		assertEquals(View.VISIBLE, evaluated.findViewById(R.id.tv_mission_detail_status_tag).getVisibility());
		assertEquals(View.INVISIBLE, evaluated.findViewById(R.id.btn_mission_detail_comment).getVisibility());

		MissionDetailActivity cancelled = detail("1506200002");
		// A cancelled task shows its cancel time, no finish block and no chosen stylist.
		assertTrue(TestApp.waitUntil(() -> "2015-06-20 12:00:00".equals(Buyer.text(cancelled, R.id.tv_mission_detail_cancel_time)), 30000));
		assertEquals(View.VISIBLE, cancelled.findViewById(R.id.layout_mission_detail_cancel).getVisibility());
		assertEquals(View.GONE, cancelled.findViewById(R.id.layout_mission_detail_finish).getVisibility());
		assertEquals("未选定发型师", Buyer.text(cancelled, R.id.tv_mission_detail_choose_stylist_type));
	}

	@Test
	public void aTaskAwaitingServiceIsCancelled() throws Exception {
		Buyer user = new Buyer("0");
		for (int i = 0; i < 21; i++) {
			task(user.userId, 2, String.format("2015-07-%02d 10:00:00", i + 1));
		}
		// One task newer than the other 21, so it sits first; with 22 tasks the list needs two
		// pages.
		String sn = task(user.userId, 2, "2015-08-01 10:00:00");
		NotServiceListActivity list = TestApp.launch(NotServiceListActivity.class, new Intent());
		RefreshListView rows = (RefreshListView) list.findViewById(R.id.rlv_not_service_list);
		assertTrue(TestApp.waitUntil(() -> rows(rows) == 20 && rows.getChildCount() > 1, 30000));
		rows.setSelection(rows.getCount() - 2);
		// 20 + 2 rows after loading the second page.
		assertTrue(TestApp.waitUntil(() -> rows(rows) == 22, 30000));
		rows.setSelection(0);
		TestApp.waitUntil(() -> false, 100);
		// Child 1 is the newest task, sn.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		MissionDetailActivity detail = waitFor(MissionDetailActivity.class);
		assertTrue(TestApp.waitUntil(() -> detail.findViewById(R.id.btn_mission_detail_cancel_mission).isShown(), 30000));
		// Reports made before the cancel are skipped by indexing from here.
		int reports = backend.reports().size();

		detail.findViewById(R.id.btn_mission_detail_cancel_mission).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		// Confirming closes the detail and sets the task to status 9 in the backend; the reported
		// request carries the sn under bountySN.
		assertTrue(TestApp.waitUntil(() -> detail.isDestroyed(), 30000));
		assertEquals(9, db.tasks.get(sn).optInt("status"));
		assertTrue(TestApp.waitUntil(() -> backend.reports().size() > reports, 30000));
		assertEquals(sn, backend.reports().get(reports).getJSONObject("request").optString("bountySN"));

		// 回到待服务列表：从第一页重新载入，取消的任务不在了
		resume(list);
		// 21 tasks remain, so page 1 is 20 rows again and its first row is no longer sn.
		assertTrue(TestApp.waitUntil(() -> rows(rows) == 20 && !sn.equals(((JSONObject) rows.getItemAtPosition(1)).optString("bountySn")), 30000));
	}

	@Test
	public void theRewardIsPaidSatisfiedOrNotWithReasonsAndPhotos() throws Exception {
		Buyer user = new Buyer("0");
		// satisfied is the newer of the two, so it is the first row of the list.
		String satisfied = served(user.userId, "2015-08-01 10:00:00");
		String notSatisfied = served(user.userId, "2015-07-01 10:00:00");
		RewardTaskActivity hub = TestApp.launch(RewardTaskActivity.class, new Intent());
		hub.findViewById(R.id.layout_not_reward).performClick();
		RefreshListView list = (RefreshListView) waitFor(NotRewardListActivity.class).findViewById(R.id.rlv_not_service_list);
		assertTrue(TestApp.waitUntil(() -> list.getChildCount() > 2, 30000));

		// 满意：整笔赏金付给发型师，回到我的悬赏之前
		list.getChildAt(1).findViewById(R.id.tv_reward).performClick();
		ConfirmRewardActivity page = waitFor(ConfirmRewardActivity.class);
		page.findViewById(R.id.tv_confirm_reward2).performClick();
		// Paying satisfied closes every live page, the hub included.
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().isEmpty(), 30000));
		assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
		JSONObject task = db.tasks.get(satisfied);
		// Status 4, with the whole 300 as getMoney and satisfyType 1.
		assertEquals(4, task.getInt("status"));
		assertEquals("300", task.getString("getMoney"));
		assertEquals(1, task.getInt("satisfyType"));

		// 不满意：选原因、配图
		Intent intent = new Intent();
		intent.putExtra("bountySn", notSatisfied);
		intent.putExtra("hairstylistId", "2016");
		intent.putExtra("salonId", db.stylist("2016").optString("salonId"));
		intent.putExtra("money", "300");
		// Launched directly with the extras the list would pass.
		ConfirmRewardActivity second = TestApp.launch(ConfirmRewardActivity.class, intent);
		second.findViewById(R.id.iv_reward_not_satisfaction).performClick();
		assertTrue(TestApp.waitUntil(() -> second.findViewById(R.id.layout_evaluate_content).getVisibility() == View.VISIBLE, 30000));
		// Choosing not satisfied opens the reasons and photo area and hides the satisfied button.
		assertEquals(View.GONE, second.findViewById(R.id.layout_confirm_reward2).getVisibility());
		second.findViewById(R.id.layout_case3).performClick();
		// Reasons are stored in the order tapped: 3 then 1 gives 3,1.
		second.findViewById(R.id.layout_case1).performClick();
		File photo = image("reward.png", 320);
		addFromGallery(second, photo);
		// addFromGallery picks the image; picked checks that the request was for the shared image
		// collection.
		assertTrue(picked(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));// 相册：共享存储里的照片
		second.findViewById(R.id.tv_confirm_reward1).performClick();
		assertTrue(TestApp.waitUntil(() -> db.tasks.get(notSatisfied).optInt("status") == 4, 30000));
		task = db.tasks.get(notSatisfied);
		assertEquals(2, task.getInt("satisfyType"));
		assertEquals("3,1", task.getString("satisfyRemark"));
		assertEquals(1, task.getJSONArray("rewardImg").length());
		// The stored image, read back from its URL, keeps the 320 width it was made with.
		assertEquals(320, ImageIO.read(new URL(task.getJSONArray("rewardImg").getJSONObject(0).getString("img")).openStream()).getWidth());
	}

	@Test
	public void theRecordsShowRewardedTasksNotYetEvaluatedAndEvaluated() {
		Accounts.signIn(backend, "10002");
		RewardRecordActivity page = TestApp.launch(RewardRecordActivity.class, new Intent());
		RefreshListView notEvaluated = recordList(page, 0);
		assertTrue(TestApp.waitUntil(() -> notEvaluated.getChildCount() > 1, 30000));
		// User 10002 has one rewarded task not yet evaluated, paid 220.
		assertEquals(1, rows(notEvaluated));
		assertEquals("已打赏￥220", text(notEvaluated.getChildAt(1), R.id.tv_has_reward));
		assertEquals(View.VISIBLE, notEvaluated.getChildAt(1).findViewById(R.id.tv_evaluate).getVisibility());

		page.findViewById(R.id.tv_has_evaluate).performClick();
		View empty = ((View) recordList(page, 1).getParent()).findViewById(R.id.layout_service_empty);
		// The evaluated tab of 10002 has nothing, so its empty view shows; that view is found
		// through the list's parent, since each tab has its own.
		assertTrue(TestApp.waitUntil(() -> empty.getVisibility() == View.VISIBLE, 30000));

		// 已评价的记录：没有评价按钮，点开是任务详情
		Accounts.signIn(backend, "10001");
		RewardRecordActivity other = TestApp.launch(RewardRecordActivity.class, new Intent());
		other.findViewById(R.id.tv_has_evaluate).performClick();
		RefreshListView list = recordList(other, 1);
		assertTrue(TestApp.waitUntil(() -> list.getChildCount() > 1, 30000));
		// 10001's evaluated record: 300 paid, no evaluate button, an evaluated mark, and a tap
		// opens that task's detail.
		assertEquals("已打赏￥300", text(list.getChildAt(1), R.id.tv_has_reward));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_evaluate).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_has_evaluate).getVisibility());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("1507180001", waitFor(MissionDetailActivity.class).getIntent().getStringExtra("bountySn"));
	}

	@Test
	public void aRewardedTaskIsEvaluatedWithTextAndPhotosAndMovesToTheEvaluatedTab() throws Exception {
		Buyer user = new Buyer("0");
		String sn = rewarded(user.userId, "2015-08-01 10:00:00");
		RewardRecordActivity records = TestApp.launch(RewardRecordActivity.class, new Intent());
		RefreshListView notEvaluated = recordList(records, 0);
		assertTrue(TestApp.waitUntil(() -> notEvaluated.getChildCount() > 1, 30000));
		notEvaluated.getChildAt(1).findViewById(R.id.tv_evaluate).performClick();
		RewardEvaluateActivity page = waitFor(RewardEvaluateActivity.class);
		View release = page.findViewById(R.id.layout_title_right);
		// Release stays disabled while the text is empty.
		assertTrue(!release.isEnabled());

		((EditText) page.findViewById(R.id.et_consumption_content)).setText("发型师很耐心，效果很好");
		// 11 characters typed; the counter then reads 129.
		assertEquals("129", Buyer.text(page, R.id.tv_count));
		assertTrue(release.isEnabled());
		File photo = image("evaluate.png", 260);
		addFromGallery(page, photo);
		assertTrue(picked(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
		// addFromCamera returns the bytes of the faked photo, used to find it among the uploads.
		byte[] fromCamera = addFromCamera(page);
		release.performClick();

		// 评价后：任务详情显示评价，打赏记录换到已评价
		MissionDetailActivity detail = waitFor(MissionDetailActivity.class);
		// After release the evaluation page closes and the task detail opens showing the comment;
		// this wait is shorter, 10 s.
		assertTrue(TestApp.waitUntil(() -> page.isDestroyed()
				&& "发型师很耐心，效果很好".equals(Buyer.text(detail, R.id.tv_mission_detail_comment)), 10000));
		JSONObject task = db.tasks.get(sn);
		// isComment 2 marks the task evaluated, and both photos are kept.
		assertEquals(2, task.getInt("isComment"));
		JSONArray img = task.getJSONObject("comment").getJSONArray("imgSrc");
		assertEquals(2, img.length());
		// The order of the two uploads isn't fixed, so the camera photo may be at either index.
		assertTrue(java.util.Arrays.equals(fetch(img.getJSONObject(0).getString("img")), fromCamera)
				|| java.util.Arrays.equals(fetch(img.getJSONObject(1).getString("img")), fromCamera));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_mission_detail_comment_img2).getVisibility());

		PageManage.goBack();
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().get(TestApp.alive().size() - 1) == records, 30000));
		// Coming back, the records page resumes on the evaluated tab: one row there, and the empty
		// view on the other tab.
		resume(records);
		assertEquals(1, ((ViewPager) records.findViewById(R.id.vp_reward_record)).getCurrentItem());
		RefreshListView evaluated = recordList(records, 1);
		View empty = ((View) notEvaluated.getParent()).findViewById(R.id.layout_service_empty);
		assertTrue(TestApp.waitUntil(() -> rows(evaluated) == 1 && evaluated.getChildCount() > 2 && empty.getVisibility() == View.VISIBLE, 30000));
		assertEquals(View.VISIBLE, evaluated.getChildAt(1).findViewById(R.id.tv_has_evaluate).getVisibility());
	}

	@Test
	public void theRewardRulesPageShowsTheRulesWebPage() {
		Accounts.signIn(backend, "10002");
		RewardTaskActivity hub = TestApp.launch(RewardTaskActivity.class, new Intent());
		hub.findViewById(R.id.layout_reward_info).performClick();
		ExceptionalRuleActivity rules = waitFor(ExceptionalRuleActivity.class);
		assertEquals("悬赏规则", Buyer.text(rules, R.id.tv_title));
		// The web view must have loaded the rule address from UrlConst.
		assertEquals(UrlConst.getUrlRule(), shadowOf((WebView) rules.findViewById(R.id.wv_web)).getLastLoadedUrl());
		rules.findViewById(R.id.layout_title_back).performClick();
		assertTrue(TestApp.waitUntil(() -> rules.isDestroyed(), 30000));
	}

	@Test
	public void rulesARewardOnlyOnceAndNotSatisfiedNeedsAReasonAnEvaluationOnlyOnce() throws Exception {
		Buyer user = new Buyer("0");
		String sn = served(user.userId, "2015-08-01 10:00:00");
		Intent intent = new Intent();
		intent.putExtra("bountySn", sn);
		intent.putExtra("hairstylistId", "2016");
		intent.putExtra("money", "300");
		ConfirmRewardActivity page = TestApp.launch(ConfirmRewardActivity.class, intent);
		page.findViewById(R.id.iv_reward_not_satisfaction).performClick();
		assertTrue(TestApp.waitUntil(() -> page.findViewById(R.id.layout_evaluate_content).getVisibility() == View.VISIBLE, 30000));
		// Without a reason the page only shows a toast, and the task stays at status 3.
		page.findViewById(R.id.tv_confirm_reward1).performClick();
		assertTrue(TestApp.waitUntil(() -> "请选择不满意的原因".equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertEquals(3, db.tasks.get(sn).optInt("status"));

		// 换回满意：原因清空，打赏成功；再打赏一次被拒绝
		page.findViewById(R.id.iv_reward_satisfaction).performClick();
		page.findViewById(R.id.tv_confirm_reward2).performClick();
		// 等页面收到打赏成功的回复（它随后关闭），再打开第二次
		assertTrue(TestApp.waitUntil(() -> page.isDestroyed(), 30000));
		// Status 4 now, with no reasons kept from the not satisfied attempt.
		assertEquals(4, db.tasks.get(sn).optInt("status"));
		assertEquals("", db.tasks.get(sn).getString("satisfyRemark"));
		ConfirmRewardActivity again = TestApp.launch(ConfirmRewardActivity.class, intent);
		// A second payment for the same task is refused by the server, because the task no longer
		// awaits a reward.
		again.findViewById(R.id.tv_confirm_reward2).performClick();
		assertTrue(TestApp.waitUntil(() -> "任务不在待打赏".equals(ShadowToast.getTextOfLatestToast()), 30000));

		// 评价一次后，再评价被拒绝
		Intent evaluate = new Intent();
		evaluate.putExtra("bountySn", sn);
		evaluate.putExtra("hairstylistId", "2016");
		// The same text is sent twice: the first is accepted, the second refused.
		for (String expected : new String[] { "评价成功", "已评价过这个任务" }) {
			RewardEvaluateActivity comment = TestApp.launch(RewardEvaluateActivity.class, evaluate);
			((EditText) comment.findViewById(R.id.et_consumption_content)).setText("不错");
			comment.findViewById(R.id.layout_title_right).performClick();
			assertTrue(TestApp.waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 30000));
		}
		assertEquals("不错", db.tasks.get(sn).getJSONObject("comment").getString("content"));
		// Only the first evaluation is kept: its text and no photo.
		assertNull(db.tasks.get(sn).getJSONObject("comment").optJSONArray("imgSrc").optJSONObject(0));
	}

	@Test
	public void aFailedLoadMoreLoadsThatPageAgainAndAnEmptyRefreshClearsTheList() throws Exception {
		Buyer user = new Buyer("0");
		int[] states = { 2, 3, 9 };
		List<Class<? extends Activity>> pages = Arrays.asList(NotServiceListActivity.class, NotRewardListActivity.class, CancelTaskListActivity.class);
		// For each state k the user gets 21 tasks dated the same way; tasks from earlier rounds
		// stay in db, but each page lists only its own state.
		for (int k = 0; k < 3; k++) {
			for (int i = 0; i < 21; i++) {
				task(user.userId, states[k], String.format("2015-07-%02d 10:00:00", i + 1));
			}
			Activity page = TestApp.launch(pages.get(k), new Intent());
			loadAgainThenEmpty(user, (RefreshListView) page.findViewById(R.id.rlv_not_service_list), page.findViewById(R.id.layout_service_empty));
		}
	}

	@Test
	public void aRecordsTabLoadsAFailedPageAgainAndAnEmptyRefreshClearsIt() throws Exception {
		Buyer user = new Buyer("0");
		for (int i = 0; i < 21; i++) {
			// 21 rewarded tasks, one more than a page, fill the not-evaluated tab.
			rewarded(user.userId, String.format("2015-07-%02d 10:00:00", i + 1));
		}
		RefreshListView list = recordList(TestApp.launch(RewardRecordActivity.class, new Intent()), 0);
		loadAgainThenEmpty(user, list, ((View) list.getParent()).findViewById(R.id.layout_service_empty));
	}

	/** A list of the user's 21 tasks: a load-more that failed loads page 2 again; with the tasks gone, a pull shows the empty view and no rows. */
	private void loadAgainThenEmpty(Buyer user, RefreshListView list, View empty) throws Exception {
		assertTrue(TestApp.waitUntil(() -> rows(list) == 20 && list.getChildCount() > 2, 30000));
		// 加载第二页时断网；再滚到底，加载的仍是第二页
		TestApp.offline(() -> list.setSelection(list.getCount() - 2));
		list.setSelection(0);
		TestApp.waitUntil(() -> false, 100);
		list.setSelection(list.getCount() - 2);
		// Scrolling up and down again must load page 2, neither skipping nor repeating it: 21
		// rows.
		assertTrue(TestApp.waitUntil(() -> rows(list) == 21, 30000));

		// 任务都没了：下拉刷新，空列表提示，旧的行不在，刷新结束
		db.ofUser(db.tasks, user.userId).forEach(t -> db.tasks.remove(t.optString("bountySn")));
		// Leaving the bottom first lets the pull start from the top.
		list.setSelection(0);
		TestApp.waitUntil(() -> false, 100);
		TestApp.pull(list);
		assertTrue(TestApp.waitUntil(() -> empty.getVisibility() == View.VISIBLE, 30000));
		// The old rows must be gone, not just hidden behind the empty view.
		assertEquals(0, rows(list));
		assertEquals("下拉刷新", ((android.widget.TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());// 头部收起
	}

	// ---- 帮助 ----

	/** A paid task of the user whose stylist (2016, chosen by the platform) is to serve it, or in the given state. */
	private String task(String userId, int status, String addTime) throws Exception {
		// Each task gets a new sn from db.newSn and stylist 2016 as its only request. A cancelled
		// one (9) has no stylist and no select time, and ends at its add time.
		String sn = db.newSn();
		db.tasks.put(sn, new JSONObject().put("bountySn", sn).put("userId", userId).put("money", "300").put("needsStr", "烫,染")
				.put("district", "3").put("zone", "302").put("remark", "").put("selectType", "2")
				.put("requests", new JSONArray().put("2016")).put("stylistId", status == 9 ? "" : "2016").put("status", status)
				.put("isComment", 1).put("getMoney", "0").put("satisfyType", 0).put("satisfyRemark", "").put("payType", 1)
				.put("addTime", addTime).put("payTime", addTime).put("selectTime", status == 9 ? "" : addTime)
				.put("serviceTime", "").put("endTime", status == 9 ? addTime : "").put("comment", JSONObject.NULL));
		if (status == 3) {
			// A served task is stored awaiting service and moved on by
			// RewardActions.stylistServed, which leaves it at status 3 as later checks require.
			db.tasks.get(sn).put("status", 2);
			RewardActions.stylistServed(backend, sn);
		}
		return sn;
	}

	/** A task the stylist has served, awaiting the user's reward. */
	private String served(String userId, String addTime) throws Exception {
		return task(userId, 3, addTime);
	}

	/** A task rewarded in full, not evaluated. */
	private String rewarded(String userId, String addTime) throws Exception {
		String sn = served(userId, addTime);
		// Paid in full: status 4, all 300, satisfied, ended now.
		db.tasks.get(sn).put("status", 4).put("getMoney", "300").put("satisfyType", 1).put("endTime", Db.now());
		return sn;
	}

	private String snAt(String userId, String addTime) {
		// The first task of the user with that add time; get throws if there is none.
		return db.ofUser(db.tasks, userId).stream().filter(t -> t.optString("addTime").equals(addTime)).findFirst().get()
				.optString("bountySn");
	}

	private MissionDetailActivity detail(String sn) {
		Intent intent = new Intent();
		intent.putExtra("bountySn", sn);
		return TestApp.launch(MissionDetailActivity.class, intent);
	}

	/** The list of the records page's tab (0 not evaluated, 1 evaluated), once the pager has made it. */
	private static RefreshListView recordList(RewardRecordActivity page, int tab) {
		ViewPager pager = (ViewPager) page.findViewById(R.id.vp_reward_record);
		// The wait ensures the pager has made at least tab + 1 children before they are searched.
		assertTrue(TestApp.waitUntil(() -> pager.getChildCount() > tab, 30000));
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// Child order is not relied on; the page is found by its left edge, so with width 480
			// tab 1 is the child at 480.
			if (child.getLeft() == tab * pager.getWidth()) {
				return (RefreshListView) child.findViewById(R.id.rlv_not_service_list);
			}
		}
		throw new AssertionError("no page " + tab);
	}

	/** The page below comes back to the top: onPause, onResume as on a device. */
	private static void resume(Activity page) {
		Instrumentation system = new Instrumentation();
		system.callActivityOnPause(page);
		system.callActivityOnResume(page);
	}

	/** Whether the app asked the gallery to pick from this collection. */
	private static boolean picked(android.net.Uri images) {
		// Matches a started ACTION_PICK whose data is the given collection URI.
		return TestApp.started.stream().anyMatch(i -> Intent.ACTION_PICK.equals(i.getAction()) && images.equals(i.getData()));
	}

	private static String text(View root, int id) {
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}
}
