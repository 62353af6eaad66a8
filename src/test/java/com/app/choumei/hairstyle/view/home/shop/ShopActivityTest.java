/*
 * Tests of the salon detail page and the pages it opens: branches, stylists, favorites, dial and
 * map intents, image rotation, and the item rows with their price labels. openShop writes the shop
 * id into DataManage's page data for PageDataKey.shop, then launches with an empty intent and
 * waits for the title. top() returns the last alive activity and is imported by other test
 * classes. lastStarted() returns the last intent recorded in TestApp.started. Tests that add
 * salons or edit fields restore them in finally.
 */
package com.app.choumei.hairstyle.view.home.shop;

import static com.app.choumei.hairstyle.view.pay.Buyer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.anaf.manage.DataManage;

import backend.Backend;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.view.mychoumei.Accounts;
import com.app.choumei.hairstyle.widget.ImageGallery;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	/** 如筛选列表那样带上店铺id打开店铺 */
	private static ShopActivity openShop(String shopId) {
		// The launch intent is empty, so the shop id reaches the page only through this page data,
		// written before launch.
		DataManage.LookupPageData(PageDataKey.shop).putString("shopId", shopId);
		TestApp.launch(ShopActivity.class, new Intent());
		// Shop data loads asynchronously, and a non-empty title marks it as shown.
		assertTrue(TestApp.waitUntil(() -> top() instanceof ShopActivity
				&& text(top(), R.id.tv_title).length() > 0, 30000));
		return (ShopActivity) top();
	}

	@Test
	public void salonShowsImagesSummaryAndItemsByTypeAndOpensItems() {
		TestApp.backend();
		ShopActivity shop = openShop("101");
		assertEquals("名剪沙龙(王府井店)", text(shop, R.id.tv_title));
		assertEquals(3, ((ImageGallery) shop.findViewById(R.id.ig_shop_img)).getCount());
		assertEquals(3, ((LinearLayout) shop.findViewById(R.id.layout_shop_img_icon)).getChildCount());
		assertEquals("东城区王府井大街88号", text(shop, R.id.tv_shop_address));
		assertEquals("查看2家分店", text(shop, R.id.tv_shop_branch));
		assertEquals("15", text(shop, R.id.tv_shop_comment_num));
		assertEquals("87%", text(shop, R.id.tv_shop_satisfaction));
		assertEquals("非常满意 10", text(shop, R.id.tv_shop_comment_perfect));
		assertEquals("满意 3", text(shop, R.id.tv_shop_comment_good));
		assertEquals("不满意 2", text(shop, R.id.tv_shop_comment_bad));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.layout_shop_stylist).getVisibility());

		// 7 个类别（加列表头），项目列表为各类别标题行加项目
		ListView types = shop.findViewById(R.id.list_shop_item_type);
		ListView items = shop.findViewById(R.id.list_shop_item);
		// The type list has one header plus 7 types. The item list interleaves 7 type title rows
		// with 9 items, giving 16 entries.
		assertEquals(1 + 7, types.getAdapter().getCount());
		assertEquals(7 + 9, items.getAdapter().getCount());
		// Row 0 is a type title showing the type name and its item count.
		assertEquals("洗剪吹(2)", ScreeningShopActivityTest.field(items, 0, R.id.tv_item_shop_type));

		// 普通项目进项目详情，限时特价进特价详情
		items.performItemClick(null, 1, 1);
		TestApp.waitUntil(() -> false, 100);
		assertEquals(PageDataKey.itemDetail, lastStarted().getComponent().getClassName());
		assertEquals("1001", TestApp.selfData(top()).getString("itemId"));
		// The second-to-last entry is the special item. With 16 entries that is position 14, which
		// opens the special detail page.
		int special = items.getAdapter().getCount() - 2;
		items.performItemClick(null, special, special);
		TestApp.waitUntil(() -> false, 100);
		assertEquals(PageDataKey.specialItemDetail, lastStarted().getComponent().getClassName());
		assertEquals("1008", TestApp.selfData(top()).getString("itemId"));
	}

	@Test
	public void aRowReusedAfterAGroupPriceShowsThePlainPriceLabel() throws Exception {
		Backend backend = TestApp.backend();
		// Item 1001 gets a group price and company name, so its label becomes the company name
		// followed by the exclusive-price suffix.
		JSONObject item = backend.db.item("1001").put("priceGroup", "88").put("companyName", "美丽科技有限公司");
		try {
			ListView items = openShop("101").findViewById(R.id.list_shop_item);
			View row = items.getAdapter().getView(1, null, items);
			assertEquals("美丽科技有限公司专享价", ((TextView) row.findViewById(R.id.tv_item_shop_itemchoumeiprice)).getText().toString());
			// 滚动时这一行的视图拿去显示没有集团价的项目
			row = items.getAdapter().getView(2, row, items);
			assertEquals("臭美价", ((TextView) row.findViewById(R.id.tv_item_shop_itemchoumeiprice)).getText().toString());
		} finally {
			// Group price "0" and an empty company name put item 1001 back to having no group
			// price.
			item.put("priceGroup", "0").put("companyName", "");
		}
	}

	@Test
	public void collectAndUncollectNeedLogin() {
		Backend backend = TestApp.backend();
		ShopActivity shop = openShop("102");
		// Tapping favorite while signed out starts the login page and saves nothing for user
		// 10003.
		shop.findViewById(R.id.iv_title_right).performClick();
		TestApp.waitUntil(() -> false, 100);
		assertEquals(PageDataKey.login, lastStarted().getComponent().getClassName());
		assertTrue(backend.db.listOf(backend.db.favSalons, "10003").isEmpty());

		// 登录后回到店铺
		Accounts.signIn(backend, "10003");
		// The same page is reused after sign-in. The first tap collects and the second uncollects,
		// each confirmed by its toast and by backend.db.favSalons.
		shop.findViewById(R.id.iv_title_right).performClick();
		assertTrue(TestApp.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertTrue(backend.db.favSalons.get("10003").contains("102"));
		shop.findViewById(R.id.iv_title_right).performClick();
		assertTrue(TestApp.waitUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertFalse(backend.db.favSalons.get("10003").contains("102"));
	}

	@Test
	public void callTheSalonAndSeeItOnTheMap() {
		TestApp.backend();
		ShopActivity shop = openShop("101");
		shop.findViewById(R.id.iv_shop_call).performClick();
		Intent call = lastStarted();
		// The call tap starts a dial intent with a tel: URI, and the address tap starts a view
		// intent with a geo: URI that starts with the salon's coordinates.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:010-65003737", call.getData().toString());
		shop.findViewById(R.id.tv_shop_address).performClick();
		Intent map = lastStarted();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getData().toString().startsWith("geo:39.9146,116.4109?q="));
	}

	@Test
	public void branchesListedAndOneOpened() throws Exception {
		TestApp.backend();
		ShopActivity shop = openShop("101");
		shop.findViewById(R.id.layout_shop_branch).performClick();
		assertTrue(TestApp.waitUntil(() -> top() instanceof ShopBranchActivity
				&& ScreeningShopActivityTest.rows(top().findViewById(R.id.list_shop_branch)) == 2, 30000));
		ShopBranchActivity branch = (ShopBranchActivity) top();
		ListView list = branch.findViewById(R.id.list_shop_branch);
		assertEquals("名剪沙龙(国贸店)", ScreeningShopActivityTest.field(list, 0, R.id.tv_good_shop_name));
		// 总数取自 data.other，下一次请求带上
		Field total = ShopBranchActivity.class.getDeclaredField("branchListLen");
		total.setAccessible(true);
		assertEquals(2, total.getInt(branch));

		// Opening the second listed branch must show that branch's page. It in turn lists two
		// branches: the head salon and the other branch.
		list.performItemClick(null, 2, 2);
		assertTrue(TestApp.waitUntil(() -> top() instanceof ShopActivity
				&& "名剪沙龙(中关村店)".equals(text(top(), R.id.tv_title)), 30000));
		// 分店的分店：总店与另一家分店
		assertEquals("查看2家分店", text(top(), R.id.tv_shop_branch));
	}

	@Test
	public void branchListLoadsTheFailedPageAgainAndARefreshToNoneEmptiesIt() throws Exception {
		Backend backend = TestApp.backend();
		// 总店 101 再开 4 家分店，共 6 家，每页 5 家
		int seeded = backend.db.salons.length();
		for (int i = 0; i < 4; i++) {
			// Salon 108 is copied through its JSON text and given ids "900" to "903". The copies
			// keep 108's fields, so they count as branches of 101, giving six branches in pages of
			// five.
			backend.db.salons.put(new JSONObject(backend.db.salon("108").toString()).put("salonId", "90" + i));
		}
		// The list is taken after the copies are added, so it covers all six branches for the
		// detach and the restore.
		List<JSONObject> branches = backend.db.branchesOf("101");
		try {
			openShop("101").findViewById(R.id.layout_shop_branch).performClick();
			assertTrue(TestApp.waitUntil(() -> top() instanceof ShopBranchActivity
					&& ScreeningShopActivityTest.rows(top().findViewById(R.id.list_shop_branch)) == 5, 30000));
			ListView list = top().findViewById(R.id.list_shop_branch);
			// The first page holds five branches. The offline scroll's load-more fails, and the
			// online scroll must still load the sixth.
			TestApp.offline(() -> list.setSelection(list.getCount() - 2));
			list.setSelection(list.getCount() - 2);
			assertTrue(TestApp.waitUntil(() -> ScreeningShopActivityTest.rows(list) == 6, 30000));

			// 分店都已不在，下拉刷新后列表空了
			for (JSONObject branch : branches) {
				branch.put("branchOf", "");
			}
			// The list scrolls to the top and settles for 100 ms, so the drag below acts as a
			// pull-to-refresh.
			list.setSelection(0);
			TestApp.waitUntil(() -> false, 100);
			long down = SystemClock.uptimeMillis();
			// The synthetic drag presses at y 10 and moves in 20 px steps from 30 to 410, each
			// event y ms after the press. It releases at 410 after 500 ms, a 400 px downward pull.
			list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
			for (int y = 30; y <= 410; y += 20) {
				list.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 100, 410, 0));
			// With every branch detached, the refresh returns none and the list must empty instead
			// of keeping old rows.
			assertTrue(TestApp.waitUntil(() -> ScreeningShopActivityTest.rows(list) == 0, 30000));
		} finally {
			for (JSONObject branch : branches) {
				branch.put("branchOf", "101");
			}
			while (backend.db.salons.length() > seeded) {
				// Removing at index seeded shifts later entries down, so repeated removal drops
				// the appended salons one at a time.
				backend.db.salons.remove(seeded);
			}
		}
	}

	@Test
	public void imageRotationStopsWhenTheSalonPageIsLeft() {
		TestApp.backend();
		ShopActivity shop = openShop("101");
		ImageGallery gallery = shop.findViewById(R.id.ig_shop_img);
		// 每 5 秒换下一张
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(1, gallery.getSelectedItemPosition());
		shop.findViewById(R.id.iv_title_back).performClick();
		assertTrue(TestApp.waitUntil(() -> shop.isDestroyed(), 30000));
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		// Six more seconds after the page is destroyed must not advance the gallery, so rotation
		// stopped with the page.
		assertEquals(1, gallery.getSelectedItemPosition());
	}

	@Test
	public void stylistsOfTheSalon() {
		TestApp.backend();
		ShopActivity shop = openShop("101");
		shop.findViewById(R.id.layout_shop_stylist).performClick();
		assertTrue(TestApp.waitUntil(() -> top() instanceof StylistActivity
				&& ((ListView) top().findViewById(R.id.lv_stylist)).getAdapter() != null, 30000));
		ListView list = top().findViewById(R.id.lv_stylist);
		// Three stylists are listed. The first row's name and job-title text are checked.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("王磊", ScreeningShopActivityTest.field(list, 0, R.id.tv_stylist_name));
		assertEquals("首席发型师 编号A01", ScreeningShopActivityTest.field(list, 0, R.id.tv_stylist_job));
	}

	public static Activity top() {
		// Returns null when no activity is alive.
		return TestApp.alive().isEmpty() ? null : TestApp.alive().get(TestApp.alive().size() - 1);
	}

	private static Intent lastStarted() {
		// A 50 ms pause lets pending starts be recorded before the last one is read. This throws
		// if none was started.
		TestApp.waitUntil(() -> false, 50);
		return TestApp.started.get(TestApp.started.size() - 1);
	}
}
