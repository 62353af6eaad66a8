/*
 * Drives the ticket list page and the ticket details page against the test backend, signed in as
 * seed user 10002. The first test walks from the list into an unused ticket, files a refund, and
 * returns to the list to see the new status. The second test checks that a used ticket offers no
 * refund and that a refund with no reason is refused. Both tests read and change the shared
 * backend ticket records, and tearDown resets the app after each one.
 */
package com.app.choumei.hairstyle.view.mychoumei.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.view.mychoumei.Accounts;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChoumeiTicketActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	/**
	 * Reads the text of a TextView found by id under the given view, such as a list row or a
	 * window's decor view.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the details page the way the list does, naming the ticket only by its "ticketNo"
	 * extra.
	 */
	private static ChoumeiTicketDetailsActivity details(String ticketNo) {
		return TestApp.launch(ChoumeiTicketDetailsActivity.class, new Intent().putExtra("ticketNo", ticketNo));
	}

	@Test
	public void ticketsAreListedAndAnUnusedOneIsRefunded() throws Exception {
		Backend backend = TestApp.backend();
		Accounts.signIn(backend, "10002");
		// Keeps a handle on the backend record itself, so the asserts below can see what the
		// refund wrote and the finally block can undo it.
		JSONObject ticket = backend.db.tickets.get("47590132");
		try {
			ChoumeiTicketActivity page = TestApp.launch(ChoumeiTicketActivity.class, new Intent());
			ListView list = (ListView) page.findViewById(R.id.rlv_ticket_list);
			// Waits for four adapter entries and enough laid-out rows, since rows only exist as
			// children once the list has drawn them.
			assertTrue(TestApp.waitUntil(() -> list.getCount() == 4 && list.getChildCount() > 2, 30000));
			// Turns adapter position 1 into a child index by subtracting the first visible
			// position, because getChildAt counts only visible rows.
			View first = list.getChildAt(1 - list.getFirstVisiblePosition());
			// Ticket 47590132 is shown split into two groups of four digits.
			assertEquals("券号：4759 0132", text(first, R.id.tv_refund_ticket_no));
			assertEquals("未使用", text(first, R.id.tv_refund_status));
			assertEquals("已使用", text(list.getChildAt(2 - list.getFirstVisiblePosition()), R.id.tv_refund_status));

			list.performItemClick(first, 1, 0);
			assertTrue(TestApp.waitUntil(() -> PageManage.getCurrentPage() instanceof ChoumeiTicketDetailsActivity, 30000));
			ChoumeiTicketDetailsActivity info = (ChoumeiTicketDetailsActivity) PageManage.getCurrentPage();
			View refund = info.findViewById(R.id.ll_ticket_refund);
			assertTrue(TestApp.waitUntil(() -> refund.getVisibility() == View.VISIBLE, 30000));
			assertEquals("券号：4759 0132", text(info.getWindow().getDecorView(), R.id.tv_ticket_no));
			((CheckBox) ((LinearLayout) info.findViewById(R.id.ll_refund_reasons)).getChildAt(1)).setChecked(true);
			info.findViewById(R.id.rb_refund_balance).performClick();
			info.findViewById(R.id.btn_refund).performClick();

			assertTrue(TestApp.waitUntil(() -> refund.getVisibility() == View.GONE, 30000));
			assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());
			assertEquals("退款中", text(info.getWindow().getDecorView(), R.id.tv_ticket_status));
			assertEquals("refunding", ticket.optString("status"));
			assertEquals(2, ticket.optInt("reType"));
			assertEquals("2", ticket.optString("reReason"));

			// 回到列表：重新加载，这张券已在退款中
			info.findViewById(R.id.layout_title_back).performClick();
			assertTrue(TestApp.waitUntil(() -> info.isDestroyed(), 30000));
			// Pausing and then resuming the list page by hand repeats what it goes through when
			// the details page closes over it.
			new Instrumentation().callActivityOnPause(page);
			new Instrumentation().callActivityOnResume(page);
			assertTrue(TestApp.waitUntil(() -> text(list.getChildAt(1 - list.getFirstVisiblePosition()),
					R.id.tv_refund_status).equals("退款中"), 30000));
		} finally {
			// Puts seed ticket 47590132 back to its unused state even if an assert failed, because
			// the next test expects it unused.
			ticket.put("status", "unused");
			ticket.remove("reType");
			ticket.remove("reReason");
			ticket.remove("refundTime");
		}
	}

	@Test
	public void usedTicketCannotBeRefundedAndARefundNeedsAReason() {
		Backend backend = TestApp.backend();
		Accounts.signIn(backend, "10002");
		ChoumeiTicketDetailsActivity used = details("83625914");
		assertTrue(TestApp.waitUntil(() -> text(used.getWindow().getDecorView(), R.id.tv_ticket_status).equals("已使用"),
				30000));
		assertEquals(View.GONE, used.findViewById(R.id.ll_ticket_refund).getVisibility());

		ChoumeiTicketDetailsActivity unused = details("47590132");
		assertTrue(TestApp.waitUntil(() -> unused.findViewById(R.id.ll_ticket_refund).getVisibility() == View.VISIBLE,
				30000));
		unused.findViewById(R.id.btn_refund).performClick();
		assertTrue(TestApp.waitUntil(() -> "请选择退款原因".equals(ShadowToast.getTextOfLatestToast()), 30000));
		// The refused refund must leave the backend record untouched.
		assertEquals("unused", backend.db.tickets.get("47590132").optString("status"));
	}
}
