/*
 * Robolectric tests for the refund list. They cover rows and the detail page for user 10001, the
 * empty notice for 10003, and paging where a pull returns an empty first page and a load-more
 * fails offline. The count is the refunds shown plus two, so 4 means two refunds and 22 means a
 * first page of 20.
 */
package com.app.choumei.hairstyle.view.mychoumei.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.view.mychoumei.Accounts;
import com.app.choumei.hairstyle.view.pay.Buyer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyRefundActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void refundsAreListedAndOneOpensItsDetails() {
		Accounts.signIn(TestApp.backend(), "10001");
		MyRefundActivity page = TestApp.launch(MyRefundActivity.class, new Intent());
		ListView list = (ListView) page.findViewById(R.id.rlv_choumei_ticket);
		// More than two children means at least one refund row has been laid out next to the
		// header and footer.
		assertTrue(TestApp.waitUntil(() -> list.getCount() == 4 && list.getChildCount() > 2, 30000));
		// Position 1 is the first refund after the header.
		View first = list.getChildAt(1 - list.getFirstVisiblePosition());
		assertEquals("时尚烫发", text(first, R.id.tv_refund_item_name));
		assertEquals("退款中", text(first, R.id.tv_refund_status));
		// The ticket number is shown split into two groups of four digits.
		assertEquals("券号：2485 7301", text(first, R.id.tv_refund_ticket_no));

		list.performItemClick(first, 1, 0);
		assertTrue(TestApp.waitUntil(() -> PageManage.getCurrentPage() instanceof RefundDetailsActivity, 30000));
		View details = PageManage.getCurrentPage().getWindow().getDecorView();
		// The details load after the page opens, so the status is waited for before the other
		// fields are read.
		assertTrue(TestApp.waitUntil(() -> text(details, R.id.tv_refund_status).equals("退款中"), 30000));
		assertEquals("时尚烫发", text(details, R.id.tv_refund_item_name));
		assertEquals("￥322", text(details, R.id.tv_refund_price));
		assertEquals("原路退回", text(details, R.id.tv_refund_route));
		assertEquals("计划有变，没时间去了", text(details, R.id.tv_refund_reason));
	}

	@Test
	public void userWithoutRefundsSeesTheEmptyNotice() {
		Accounts.signIn(TestApp.backend(), "10003");
		MyRefundActivity page = TestApp.launch(MyRefundActivity.class, new Intent());
		assertTrue(TestApp.waitUntil(() -> page.findViewById(R.id.layout_refund_empty).getVisibility() == View.VISIBLE,
				30000));
	}

	@Test
	public void anEmptyRefreshEndsAndAFailedLoadMoreIsLoadedLater() throws Exception {
		Backend backend = TestApp.backend();
		Accounts.signIn(backend, "10003");
		JSONObject refund = null;
		// Keeps the last of 10001's tickets whose status starts with refund, to copy as a
		// template.
		for (JSONObject t : backend.db.ofUser(backend.db.tickets, "10001")) {
			refund = t.optString("status").startsWith("refund") ? t : refund;
		}
		Map<String, JSONObject> added = new LinkedHashMap<String, JSONObject>();
		// 22 copies numbered 99000000 to 99000021 are given to user 10003; keyed by ticket number,
		// they add new entries to the tickets map.
		for (int i = 0; i < 22; i++) {
			String no = String.valueOf(99000000 + i);
			added.put(no, new JSONObject(refund.toString()).put("ticketNo", no).put("userId", "10003"));
		}
		backend.db.tickets.putAll(added);
		try {
			MyRefundActivity page = TestApp.launch(MyRefundActivity.class, new Intent());
			ListView list = (ListView) page.findViewById(R.id.rlv_choumei_ticket);
			View empty = page.findViewById(R.id.layout_refund_empty);
			assertTrue(TestApp.waitUntil(() -> list.getCount() == 22, 30000));

			// 退款都没有了，下拉刷新得到空的第一页；再有了，再下拉
			backend.db.tickets.keySet().removeAll(added.keySet());
			// The header showing its pull text again means the refresh ended with the empty page.
			TestApp.pull(list);
			assertTrue(TestApp.waitUntil(() -> empty.getVisibility() == View.VISIBLE
					&& Buyer.texts(list).contains("下拉刷新"), 30000));
			backend.db.tickets.putAll(added);
			TestApp.pull(list);
			assertTrue(TestApp.waitUntil(() -> empty.getVisibility() == View.GONE, 30000));

			// 加载更多时断网：加载中的底部收起（这页没有提示）
			TestApp.offline(() -> {
				list.setSelection(20);
				assertTrue(TestApp.waitUntil(() -> Buyer.texts(list).contains("正在加载…"), 30000));
			}, () -> !Buyer.texts(list).contains("正在加载…"));
			list.setSelection(20);
			// The retry must load page 2: 22 refunds shown plus 2 gives 24.
			assertTrue(TestApp.waitUntil(() -> list.getCount() == 24, 30000));
		} finally {
			// Copies are removed even when a check fails.
			backend.db.tickets.keySet().removeAll(added.keySet());
		}
	}
}
