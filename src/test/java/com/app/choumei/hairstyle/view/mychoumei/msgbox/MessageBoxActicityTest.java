/*
 * Robolectric tests for the message box, which has a system tab and a tab of the user's own
 * messages. System read and deleted ids are kept in UserPreference as comma-ended lists such as
 * 502, while own messages are marked read in the fake backend's db. The helpers turn a message
 * index into a list position past the header row, and scroll before looking, since rows off screen
 * have no view. Each list's count is the messages shown plus two: 3 messages give 5, a page of 20
 * gives 22.
 */
package com.app.choumei.hairstyle.view.mychoumei.msgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.Backend;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.mychoumei.Accounts;
import com.app.choumei.hairstyle.view.pay.Buyer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxActicityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	private static ListView sysList(MessageBoxActicity page) {
		return (ListView) page.findViewById(R.id.rlv_not_service_list);
	}

	// 列表第 i 条（第0行是头部），不在屏上时为 null
	private static View row(ListView list, int i) {
		// Child indexes count from the first visible position: for i = 0 with position 0 on top,
		// position 1 is child 1.
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	private static void tap(ListView list, int i) {
		// Selecting position i + 1 scrolls the row into view; the wait lets layout attach it
		// before it is clicked at that position.
		list.setSelection(i + 1);
		assertTrue(TestApp.waitUntil(() -> row(list, i) != null, 30000));
		list.performItemClick(row(list, i), i + 1, 0);
	}

	// 第 i 条显示为未读（红点）或已读
	private static boolean shows(ListView list, int i, boolean unread) {
		list.setSelection(i + 1);
		View row = row(list, i);
		// A row not on screen yields false, so callers retry this inside waitUntil.
		return row != null && (row.findViewById(R.id.v_msg_unread).getVisibility() == View.VISIBLE) == unread;
	}

	@Test
	public void openingASystemMessageMarksItReadAndOwnMessagesAreShown() throws Exception {
		Backend backend = TestApp.backend();
		Accounts.signIn(backend, "10002");
		MessageBoxActicity page = TestApp.launch(MessageBoxActicity.class, new Intent());
		ListView list = sysList(page);
		assertTrue(TestApp.waitUntil(() -> list.getCount() == 5, 30000));
		// Position 1 is the newest system message, whose id later appears in the read list as 502.
		JSONObject newest = (JSONObject) list.getItemAtPosition(1);
		assertEquals("邀请好友得代金券", newest.optString("title"));
		assertTrue(TestApp.waitUntil(() -> shows(list, 0, true), 30000));

		tap(list, 0);
		TestApp.waitUntil(() -> false, 50);
		// The message opens a web page at its own link, with sharing turned off.
		Intent web = TestApp.lastStarted(PageDataKey.webview);
		assertEquals(newest.optString("link"), web.getStringExtra("url"));
		assertTrue(web.getBooleanExtra("isNotShowShare", false));
		assertEquals("502,", UserPreference.getSysMsgRead(page));
		assertTrue(TestApp.waitUntil(() -> shows(list, 0, false), 30000));

		page.findViewById(R.id.tv_my_msg).performClick();
		// Own messages have no edit mode, so the right title button is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.layout_title_right).getVisibility());
		ListView mine = (ListView) page.findViewById(R.id.rlv_my_msg);
		// Three entries: one own message plus the two extra entries.
		assertTrue(TestApp.waitUntil(() -> mine.getCount() == 3, 30000));
		assertEquals("购买成功", ((JSONObject) mine.getItemAtPosition(1)).optString("title"));
		// The backend's stored copy of the message, checked for isRead 2 after the tap.
		JSONObject stored = backend.db.listOf(backend.db.messages, "10002").get(0);
		try {
			assertTrue(TestApp.waitUntil(() -> shows(mine, 0, true), 30000));
			tap(mine, 0);
			assertTrue(TestApp.waitUntil(() -> shows(mine, 0, false), 30000));
			assertTrue(TestApp.waitUntil(() -> stored.optInt("isRead") == 2, 30000));
		} finally {
			// Puts isRead back to 1 even when an assertion fails, so the fake data returns to
			// where it started.
			stored.put("isRead", 1);
		}
	}

	@Test
	public void editModeSelectsMarksReadAndDeletes() {
		Accounts.signIn(TestApp.backend(), "10002");
		MessageBoxActicity page = TestApp.launch(MessageBoxActicity.class, new Intent());
		ListView list = sysList(page);
		assertTrue(TestApp.waitUntil(() -> list.getCount() == 5, 30000));
		View edit = page.findViewById(R.id.layout_title_right);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_msg_edit).getVisibility());
		// Nothing is selected yet, so the edit actions start disabled.
		assertFalse(page.findViewById(R.id.btn_mark_read).isEnabled());

		// 选中再取消、全选后取消全选，都回到不能操作
		tap(list, 1);
		assertTrue(page.findViewById(R.id.btn_delete).isEnabled());
		tap(list, 1);
		assertFalse(page.findViewById(R.id.btn_delete).isEnabled());
		page.findViewById(R.id.cb_select_all).performClick();
		assertTrue(page.findViewById(R.id.btn_mark_read).isEnabled());
		page.findViewById(R.id.cb_select_all).performClick();
		assertFalse(page.findViewById(R.id.btn_mark_read).isEnabled());

		tap(list, 1);// 501
		// Marking read changes only the selected row, closes edit mode and leaves row 0 unread.
		page.findViewById(R.id.btn_mark_read).performClick();
		assertTrue(TestApp.waitUntil(() -> shows(list, 1, false), 30000));
		assertEquals(View.GONE, page.findViewById(R.id.ll_msg_edit).getVisibility());
		assertTrue(TestApp.waitUntil(() -> shows(list, 0, true), 30000));

		edit.performClick();
		tap(list, 2);// 503
		// Deleting 503 only records it in the deleted preference; the list drops to 4 entries
		// while 501 stays at position 2.
		page.findViewById(R.id.btn_delete).performClick();
		assertTrue(TestApp.waitUntil(() -> list.getCount() == 4, 30000));
		assertEquals("503,", UserPreference.getSysMsgDetele(page));
		assertEquals("501", ((JSONObject) list.getItemAtPosition(2)).optString("msgId"));
	}

	@Test
	public void loggedOutUserSeesTheNoticeAndTheListReloadsAfterLogin() {
		TestApp.backend();
		MessageBoxActicity page = TestApp.launch(MessageBoxActicity.class, new Intent());
		page.findViewById(R.id.tv_my_msg).performClick();
		// Without a signed-in user the own tab shows its notice in place of a list.
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_my_msg_empty).getVisibility());
		TestApp.waitUntil(() -> false, 500);

		// 去登录再回来
		UserPreference.setSysMsgRead(page, "501,");
		Accounts.signIn(TestApp.backend(), "10002");
		new Instrumentation().callActivityOnPause(page);
		// Pausing and resuming acts as coming back from the login page; that resume is what
		// reloads the lists.
		new Instrumentation().callActivityOnResume(page);
		ListView mine = (ListView) page.findViewById(R.id.rlv_my_msg);
		assertTrue(TestApp.waitUntil(() -> mine.getCount() == 3, 30000));
		page.findViewById(R.id.tv_sys_msg).performClick();
		ListView list = sysList(page);
		assertTrue(TestApp.waitUntil(() -> list.getCount() == 5 && shows(list, 1, false), 30000));
	}

	@Test
	public void loadingMoreDuringARefreshOrAfterAFailureSkipsNoPage() throws Exception {
		Backend backend = TestApp.backend();
		Accounts.signIn(backend, "10002");
		List<JSONObject> added = new ArrayList<JSONObject>();
		for (int i = 0; i < 20; i++) {
			// Twenty copies of the first system message with ids 600 to 619 bring the total to 23:
			// one full page of 20 plus 3.
			added.add(new JSONObject(backend.db.sysMessages.get(0).toString()).put("msgId", String.valueOf(600 + i)));
		}
		backend.db.sysMessages.addAll(added);
		try {
			MessageBoxActicity page = TestApp.launch(MessageBoxActicity.class, new Intent());
			ListView list = sysList(page);
			assertTrue(TestApp.waitUntil(() -> list.getCount() == 22, 30000));

			// 标为已读的刷新还没回来时滑到底
			page.findViewById(R.id.layout_title_right).performClick();
			tap(list, 1);
			// While the test holds the backend's lock the mark-read refresh gets no reply, and
			// scrolling to position 20 asks for more in the middle of it.
			synchronized (backend) {// 服务器这时不回复
				page.findViewById(R.id.btn_mark_read).performClick();
				list.setSelection(20);
				TestApp.waitUntil(() -> false, 500);
			}
			assertTrue(TestApp.waitUntil(() -> shows(list, 1, false), 30000));
			list.setSelection(20);
			// After the refresh, scrolling again must load the second page: 23 messages plus 2
			// gives 25.
			assertTrue(TestApp.waitUntil(() -> list.getCount() == 25, 30000));

			// 删掉一条，回到第一页；加载更多失败后再加载
			page.findViewById(R.id.layout_title_right).performClick();
			tap(list, 2);
			page.findViewById(R.id.btn_delete).performClick();
			// The delete reloads from the first page: 22 messages remain, 20 shown plus 2.
			assertTrue(TestApp.waitUntil(() -> list.getCount() == 22, 30000));
			// The load-more made offline fails; the next one must still ask for page 2, adding the
			// last 2 messages for 24.
			TestApp.offline(() -> list.setSelection(20));
			list.setSelection(20);
			assertTrue(TestApp.waitUntil(() -> list.getCount() == 24, 30000));
		} finally {
			// The added messages come out of the list even when a check fails.
			backend.db.sysMessages.removeAll(added);
		}
	}

	@Test
	public void pullingWhenEveryMessageIsDeletedEndsTheRefresh() {
		Accounts.signIn(TestApp.backend(), "10002");
		MessageBoxActicity page = TestApp.launch(MessageBoxActicity.class, new Intent());
		ListView list = sysList(page);
		assertTrue(TestApp.waitUntil(() -> list.getCount() == 5, 30000));
		// Every base system id is marked deleted, so the pull returns nothing to show.
		UserPreference.setSysMsgDetele(page, "501,502,503,");
		TestApp.pull(list);
		// The empty notice must appear and the header must be back to its pull text, meaning the
		// refresh ended.
		assertTrue(TestApp.waitUntil(() -> page.findViewById(R.id.layout_message_empty).getVisibility() == View.VISIBLE
				&& Buyer.texts(list).contains("下拉刷新"), 30000));
	}
}
