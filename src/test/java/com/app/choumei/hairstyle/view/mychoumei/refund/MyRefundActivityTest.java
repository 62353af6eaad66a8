package com.app.choumei.hairstyle.view.mychoumei.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.view.mychoumei.Accounts;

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
		assertTrue(TestApp.waitUntil(() -> list.getCount() == 4 && list.getChildCount() > 2, 30000));
		View first = list.getChildAt(1 - list.getFirstVisiblePosition());
		assertEquals("时尚烫发", text(first, R.id.tv_refund_item_name));
		assertEquals("退款中", text(first, R.id.tv_refund_status));
		assertEquals("券号：2485 7301", text(first, R.id.tv_refund_ticket_no));

		list.performItemClick(first, 1, 0);
		assertTrue(TestApp.waitUntil(() -> PageManage.getCurrentPage() instanceof RefundDetailsActivity, 30000));
		View details = PageManage.getCurrentPage().getWindow().getDecorView();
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
}
