/*
 * Tests for the idle-time special list, the quick-cut list and the flash-sale list. Each test
 * launches a list against the TestApp backend, waits for a known row count, and checks row fields
 * against backend.db. It then taps a row or buy button and checks which detail page ends up on
 * top. Row lookup and locating come from ItemListActivityTest, and top() comes from
 * ShopActivityTest. The flash-sale tests rewrite saleStart and saleEnd on three seeded items
 * through saleTimes, and restore the 00:00–23:59 window in finally for the tests that follow.
 */
package com.app.choumei.hairstyle.view.home.item;

import static com.app.choumei.hairstyle.view.home.item.ItemListActivityTest.buttonWithText;
import static com.app.choumei.hairstyle.view.home.item.ItemListActivityTest.locate;
import static com.app.choumei.hairstyle.view.home.item.ItemListActivityTest.row;
import static com.app.choumei.hairstyle.view.home.item.ItemListActivityTest.typeIntent;
import static com.app.choumei.hairstyle.view.home.shop.ScreeningShopActivityTest.rows;
import static com.app.choumei.hairstyle.view.home.shop.ShopActivityTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.business.LocalBusiness;

import backend.Backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 闲时特价、快剪、整点抢三个列表 */
@RunWith(RobolectricTestRunner.class)
public class SaleListsTest {

	@After
	public void tearDown() {
		// tearDown also clears the location and region that locate() leaves in static state.
		TestApp.reset();
		System.clearProperty("location");
		LocalBusiness.MyLocation = "";
		LocalBusiness.region = "";
	}

	/**
	 * The null check lets this run inside a wait before the detail layout exists. The shown name
	 * is compared with itemName from backend.db.
	 */
	static boolean showsName(Activity page, String itemId) {
		return page.findViewById(R.id.tv_item_detail_name) != null && TestApp.backend().db.item(itemId).optString("itemName")
				.equals(((TextView) page.findViewById(R.id.tv_item_detail_name)).getText().toString());
	}

	@Test
	public void idleItemsOfATypeOpenTheSpecialDetail() {
		TestApp.backend();
		IdleOnSaleItemActivity page = TestApp.launch(IdleOnSaleItemActivity.class, typeIntent("4"));
		ListView list = (ListView) page.findViewById(R.id.listView01);
		// 护理的闲时特价 5 个，其中 1068 今天已售罄
		assertTrue(TestApp.waitUntil(() -> rows(list) == 5, 30000));
		assertEquals("闲时特价·护理", ((TextView) page.findViewById(R.id.idle_on_sale_item)).getText().toString());
		for (int i = 0; i < 5; i++) {
			// The two booleans must match on every row: a row has dayInnage 0 exactly when it is
			// item 1068. So the other four rows still have stock.
			assertEquals("1068".equals(row(list, i).optString("itemId")), row(list, i).optInt("dayInnage") == 0);
		}
		String itemId = row(list, 0).optString("itemId");
		// Position 1 reaches data row 0 only if the list has one header view, which this click
		// relies on.
		list.performItemClick(null, 1, 0);
		assertTrue(TestApp.waitUntil(() -> top() instanceof SpecialItemDetailActivity && showsName(top(), itemId), 30000));
	}

	@Test
	public void idleListErrorClosesTheLoadingDialog() {
		TestApp.backend();
		// Type "9" has no category in the backend, so the request fails with the toast checked
		// below.
		IdleOnSaleItemActivity page = TestApp.launch(IdleOnSaleItemActivity.class, typeIntent("9"));
		assertTrue(TestApp.waitUntil(() -> "没有这个分类".equals(ShadowToast.getTextOfLatestToast()), 30000));
		// The latest dialog is the loading dialog shown for the request. It must be closed after
		// the error, not left spinning.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, rows((ListView) page.findViewById(R.id.listView01)));
	}

	@Test
	public void quickCutItemsOpenTheItemDetail() {
		TestApp.backend();
		FastCutActivity page = TestApp.launch(FastCutActivity.class, new Intent());
		ListView list = (ListView) page.findViewById(R.id.fast_list);
		assertTrue(TestApp.waitUntil(() -> rows(list) == 7, 30000));
		for (int i = 0; i < 7; i++) {
			// Every quick-cut row must be an item whose typeId is "8" in backend.db.
			assertEquals("8", TestApp.backend().db.item(row(list, i).optString("itemId")).optString("typeId"));
		}
		String itemId = row(list, 2).optString("itemId");
		// Position 3 stands for data row 2 under one header, matching the itemId read above.
		list.performItemClick(null, 3, 0);
		assertTrue(TestApp.waitUntil(() -> top() instanceof ItemDetailActivity && showsName(top(), itemId), 30000));
	}

	@Test
	public void locatedDistrictOutsideTheZonesListsAllThenAnAreaWithoutItemsShowsNone() {
		TestApp.backend();
		// Even when located in a district outside the zone list, all three lists show their full
		// counts.
		locate("石景山区");
		IdleOnSaleItemActivity idle = TestApp.launch(IdleOnSaleItemActivity.class, typeIntent("4"));
		assertTrue(TestApp.waitUntil(() -> rows((ListView) idle.findViewById(R.id.listView01)) == 5, 30000));
		FastCutActivity fast = TestApp.launch(FastCutActivity.class, new Intent());
		assertTrue(TestApp.waitUntil(() -> rows((ListView) fast.findViewById(R.id.fast_list)) == 7, 30000));
		ScareBuyListActivity flash = TestApp.launch(ScareBuyListActivity.class, new Intent());
		ListView list = (ListView) flash.findViewById(R.id.lv_quickcut);
		assertTrue(TestApp.waitUntil(() -> rows(list) == 3, 30000));

		// 西城区没有整点抢项目：列表清空，显示空页面
		flash.findViewById(R.id.layout_title_right).performClick();
		buttonWithText((ViewGroup) flash.findViewById(R.id.rl_contain_zone), "西城区").performClick();
		assertTrue(TestApp.waitUntil(() -> flash.findViewById(R.id.rl_no_anything_show).getVisibility() == View.VISIBLE, 30000));
		// A row count of zero shows the old three rows were cleared and not just hidden behind the
		// empty view.
		assertEquals(0, rows(list));
	}

	/**
	 * saleStart and saleEnd are "HH:mm" strings on three flash-sale items. put's checked
	 * JSONException is wrapped in an AssertionError, so callers need no throws clause.
	 */
	static void saleTimes(Backend backend, String start, String end) {
		for (String id : new String[] { "1009", "1037", "1062" }) {
			try {
				backend.db.item(id).put("saleStart", start).put("saleEnd", end);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	static Button buyButton(ListView list, int position) {
		// getChildAt takes an index among visible children, so the first visible position is
		// subtracted. For example, position 2 with position 1 at the top is child 1. The row must
		// be on screen.
		return (Button) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.btn);
	}

	@Test
	public void flashSaleShowsItsStateAndOpensTheClickedItem() {
		TestApp.backend();
		ScareBuyListActivity page = TestApp.launch(ScareBuyListActivity.class, new Intent());
		ListView list = (ListView) page.findViewById(R.id.lv_quickcut);
		int first = list.getHeaderViewsCount();
		// The last visible position must pass the first data row, because the test presses the
		// button of the second row.
		assertTrue(TestApp.waitUntil(() -> rows(list) == 3 && list.getLastVisiblePosition() > first, 30000));
		// 全天开抢中：有库存可抢，倒计时在走
		assertTrue(TestApp.waitUntil(() -> buyButton(list, first).isEnabled(), 30000));
		assertEquals("马上抢", buyButton(list, first).getText().toString());
		assertTrue(((TextView) page.findViewById(R.id.tv_hour)).getText().length() > 0);
		// Data row 1 sits at adapter position first + 1, matching the button pressed next.
		JSONObject clicked = row(list, 1);
		buyButton(list, first + 1).performClick();
		assertTrue(TestApp.waitUntil(() -> top() instanceof SpecialItemDetailActivity && showsName(top(), clicked.optString("itemId")), 30000));
	}

	@Test
	public void flashSaleBeforeAndAfterCannotBeBought() {
		Backend backend = TestApp.backend();
		try {
			// A window opening at 23:59 has not started yet. The button keeps its buy label but
			// stays disabled.
			saleTimes(backend, "23:59", "23:59");
			ScareBuyListActivity page = TestApp.launch(ScareBuyListActivity.class, new Intent());
			ListView list = (ListView) page.findViewById(R.id.lv_quickcut);
			int first = list.getHeaderViewsCount();
			assertTrue(TestApp.waitUntil(() -> rows(list) == 3 && list.getLastVisiblePosition() > first, 30000));
			assertFalse(buyButton(list, first).isEnabled());
			assertEquals("马上抢", buyButton(list, first).getText().toString());

			// 已结束：下拉刷新后全部售罄
			saleTimes(backend, "00:00", "00:00");
			page.onPause();
			page.onResume();
			assertTrue(TestApp.waitUntil(() -> "已售罄".equals(buyButton(list, first).getText().toString()), 30000));
			assertFalse(buyButton(list, first).isEnabled());
		} finally {
			// The all-day window is restored even if an assertion failed.
			saleTimes(backend, "00:00", "23:59");
		}
	}
}
