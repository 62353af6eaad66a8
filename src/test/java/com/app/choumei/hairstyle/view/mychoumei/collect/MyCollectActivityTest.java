/*
 * Tests the favourites page with its two ViewPager pages, salons at 0 and items at 1. list picks
 * the ListView inside a page. A user with favourites sees counts and rows, and clicks open the
 * shop and item detail pages with the right ids. A new user sees zero counts and both empty texts,
 * and a failed pull-to-refresh still ends on both lists. top() returns the topmost activity, and
 * Buyer.texts gathers the texts under a view.
 */
package com.app.choumei.hairstyle.view.mychoumei.collect;

import static com.app.choumei.hairstyle.view.home.shop.ShopActivityTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.view.mychoumei.Accounts;
import com.app.choumei.hairstyle.view.pay.Buyer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	private static MyCollectActivity open() {
		return TestApp.launch(MyCollectActivity.class, new Intent());
	}

	private static ListView list(Activity page, int index) {
		ViewPager pager = (ViewPager) page.findViewById(R.id.vp_mycollect);
		// 两页按顺序加入ViewPager：0 店铺，1 项目
		return (ListView) pager.getChildAt(index).findViewById(R.id.lv_mycollect);
	}

	@Test
	public void favouriteSalonsAndItemsAreListedAndOpen() {
		Accounts.signIn(TestApp.backend(), "10001");
		MyCollectActivity page = open();
		TextView salonNum = (TextView) page.findViewById(R.id.tv_collect_salon_num);
		// Both the count label and the list's count are waited for, so the count request and the
		// list load have both finished.
		assertTrue(TestApp.waitUntil(() -> salonNum.getText().toString().equals("(2)")
				&& list(page, 0).getCount() == 4, 30000));
		assertEquals("(2)", ((TextView) page.findViewById(R.id.tv_collect_item_num)).getText().toString());
		ListView salons = list(page, 0);
		// Adapter count alone does not mean rows are laid out; waiting for child views makes the
		// text search and getChildAt below work.
		TestApp.waitUntil(() -> salons.getChildCount() > 2, 30000);
		assertTrue(Buyer.texts(salons).contains("名剪沙龙(王府井店)"));

		// Row 1 is passed as both view and position; it must open the shop page with shopId 101.
		salons.performItemClick(salons.getChildAt(1), 1, 0);
		// A fixed 100 ms pause gives the started page time to come up; the wait's result is
		// ignored.
		TestApp.waitUntil(() -> false, 100);
		assertEquals(PageDataKey.shop, top().getClass().getName());
		assertEquals("101", TestApp.selfData(top()).getString("shopId"));

		// The item selector switches the pager to page 1 at once, so it is checked without
		// waiting.
		page.findViewById(R.id.rl_selector_item).performClick();
		assertEquals(1, ((ViewPager) page.findViewById(R.id.vp_mycollect)).getCurrentItem());
		ListView items = list(page, 1);
		TestApp.waitUntil(() -> items.getChildCount() > 2, 30000);
		assertTrue(Buyer.texts(items).contains("时尚烫发"));
		// Row 2 of the item list opens the item detail page with itemId 1012.
		items.performItemClick(items.getChildAt(2), 2, 0);
		TestApp.waitUntil(() -> false, 100);
		assertEquals(PageDataKey.itemDetail, top().getClass().getName());
		assertEquals("1012", TestApp.selfData(top()).getString("itemId"));
	}

	@Test
	public void newUserSeesNoFavouritesAndZeroCounts() {
		Accounts.signIn(TestApp.backend(), "10003");
		MyCollectActivity page = open();
		// Searching the whole window covers both pager pages, so both empty texts are found at the
		// same time.
		assertTrue(TestApp.waitUntil(() -> Buyer.texts(page.getWindow().getDecorView()).contains("还没有收藏的项目")
				&& Buyer.texts(page.getWindow().getDecorView()).contains("还没有收藏的店铺"), 30000));
		assertEquals("(0)", ((TextView) page.findViewById(R.id.tv_collect_salon_num)).getText().toString());
		assertEquals("(0)", ((TextView) page.findViewById(R.id.tv_collect_item_num)).getText().toString());
	}

	@Test
	public void aFailedRefreshEndsOnBothLists() throws Exception {
		Accounts.signIn(TestApp.backend(), "10001");
		MyCollectActivity page = open();
		assertTrue(TestApp.waitUntil(() -> list(page, 0).getCount() == 4 && list(page, 1).getCount() == 4, 30000));
		// offline runs each pull with the network down, so both refreshes fail; each list must
		// still leave the refreshing state and show the pull hint again.
		TestApp.offline(() -> TestApp.pull(list(page, 0)));
		TestApp.offline(() -> TestApp.pull(list(page, 1)));
		assertTrue(TestApp.waitUntil(() -> Buyer.texts(list(page, 0)).contains("下拉刷新")
				&& Buyer.texts(list(page, 1)).contains("下拉刷新"), 30000));
	}
}
