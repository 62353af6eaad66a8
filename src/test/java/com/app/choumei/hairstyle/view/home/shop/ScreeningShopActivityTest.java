/*
 * Tests of the salon screening list, plus the shared helpers rows and field that the item and shop
 * tests import. setUp creates the backend and sets a location in one district before each test.
 * The first test checks district filtering with the nearest salon first, zone and area choice, and
 * the recommended order. The second clears the location and expects all salons with paged loading.
 * The third searches by keyword and opens a result.
 */
package com.app.choumei.hairstyle.view.home.shop;

import static com.app.choumei.hairstyle.view.home.shop.ShopActivityTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreeningShopActivityTest {

	@Before
	public void setUp() {
		TestApp.backend();
		// 天安门附近的定位
		System.setProperty("location", "39.9087,116.3975,北京市,东城区,北京市东城区东长安街1号");
	}

	@After
	public void tearDown() {
		System.clearProperty("location");
		TestApp.reset();
	}

	@Test
	public void salonsOfTheLocatedDistrictNearestFirstThenByAreaAndRecommended() {
		ScreeningShopActivity page = TestApp.launch(ScreeningShopActivity.class, new Intent());
		ListView list = page.findViewById(R.id.lv_shop_screening);
		// 城区列表先到，定位到东城区后只列东城区的店，离我最近的在前
		assertTrue(TestApp.waitUntil(() -> rows(list) == 5, 30000));
		assertEquals("东城区", ((TextView) page.findViewById(R.id.tv_title_right)).getText().toString());
		assertEquals("名剪沙龙(王府井店)", field(list, 0, R.id.tv_good_shop_name));
		assertTrue(field(list, 0, R.id.tv_good_shop_dist).endsWith("km"));
		// 点搜索栏边上（头部行）不开店铺
		list.performItemClick(null, 1, 1);
		// After 100 ms the screening page must still be on top, so the header tap opened nothing.
		TestApp.waitUntil(() -> false, 100);
		assertTrue(top() == page);

		// 朝阳区 > 国贸
		page.findViewById(R.id.layout_title_right).performClick();
		ListView zones = page.findViewById(R.id.lv_shop_zone);
		ListView areas = page.findViewById(R.id.lv_shop_buszone);
		// The zone adapter fills asynchronously, so the wait checks both its presence and its
		// count.
		assertTrue(TestApp.waitUntil(() -> zones.getAdapter() != null && zones.getAdapter().getCount() == 5, 30000));
		// Zone position 2 picks the district asserted below, and that zone has three areas. Area
		// position 0 is the one every row must then show.
		zones.performItemClick(null, 2, 2);
		assertEquals(3, areas.getAdapter().getCount());
		areas.performItemClick(null, 0, 0);
		assertTrue(TestApp.waitUntil(() -> rows(list) == 3, 30000));
		assertEquals("朝阳区", ((TextView) page.findViewById(R.id.tv_title_right)).getText().toString());
		// Picking an area also closes the zone panel.
		assertEquals(View.GONE, page.findViewById(R.id.ll_show_zone_list).getVisibility());
		assertEquals("名剪沙龙(国贸店)", field(list, 0, R.id.tv_good_shop_name));
		for (int i = 0; i < 3; i++) {
			assertEquals("国贸", field(list, i, R.id.tv_good_shop_area));
		}

		// 好店推荐：星级高的在前
		page.findViewById(R.id.btn_goodshoppush).performClick();
		// Recommended order changes the first and third rows, so the wait polls until the first
		// row changes.
		assertTrue(TestApp.waitUntil(() -> "潮流前线(国贸店)".equals(field(list, 0, R.id.tv_good_shop_name)), 30000));
		assertEquals("时尚造型(双井店)", field(list, 2, R.id.tv_good_shop_name));

		// 点店铺进入店铺详情
		list.performItemClick(null, 2 + 1, 1);
		assertTrue(TestApp.waitUntil(() -> top() instanceof ShopActivity
				&& "名剪沙龙(国贸店)".equals(((TextView) top().findViewById(R.id.tv_title)).getText().toString()), 30000));
	}

	@Test
	public void withoutAFixAllSalonsAreListedAndLoadMoreGivesTheNextPage() throws IOException {
		// With no location set, the title shows the all-addresses string and the list is not
		// filtered by district.
		System.clearProperty("location");
		ScreeningShopActivity page = TestApp.launch(ScreeningShopActivity.class, new Intent());
		ListView list = page.findViewById(R.id.lv_shop_screening);
		assertTrue(TestApp.waitUntil(() -> rows(list) == 20, 30000));
		assertEquals(page.getString(R.string.alladdr), ((TextView) page.findViewById(R.id.tv_title_right)).getText().toString());

		// 滚到最后一条数据行，加载第二页：断网失败后再滚到底，仍加载第二页
		TestApp.offline(() -> list.setSelection(list.getCount() - 2));
		list.setSelection(list.getCount() - 2);
		assertTrue(TestApp.waitUntil(() -> rows(list) == 21, 30000));
	}

	@Test
	public void searchSalonsByKeywordAndOpenOne() {
		ScreeningShopActivity screening = TestApp.launch(ScreeningShopActivity.class, new Intent());
		assertTrue(TestApp.waitUntil(() -> rows(screening.findViewById(R.id.lv_shop_screening)) > 0, 30000));
		screening.findViewById(R.id.rl_head_search).performClick();
		assertTrue(TestApp.waitUntil(() -> top() instanceof SearchActivity, 30000));
		Activity search = top();
		ListView list = search.findViewById(R.id.lv_search);

		((EditText) search.findViewById(R.id.et_search)).setText("美容美发城");
		search.findViewById(R.id.btn_search).performClick();
		// A keyword with no match shows the empty view.
		assertTrue(TestApp.waitUntil(() -> search.findViewById(R.id.tv_search_empty).getVisibility() == View.VISIBLE, 30000));

		((EditText) search.findViewById(R.id.et_search)).setText("名剪");
		search.findViewById(R.id.btn_search).performClick();
		// Position 2 equals field row 2 here only because the search list has no header views.
		assertTrue(TestApp.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 30000));
		assertEquals(View.GONE, search.findViewById(R.id.tv_search_empty).getVisibility());
		String name = field(list, 2, R.id.tv_good_shop_name);
		assertTrue(name.startsWith("名剪沙龙"));
		list.performItemClick(null, 2, 2);
		assertTrue(TestApp.waitUntil(() -> top() instanceof ShopActivity
				&& name.equals(((TextView) top().findViewById(R.id.tv_title)).getText().toString()), 30000));
	}
	/** 列表的数据行数（不含头部与底部） */
	public static int rows(ListView list) {
		// A missing adapter counts as 0, so this can be polled before data arrives. For example,
		// 23 adapter entries with 2 headers and 1 footer give 20 rows.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** 第 i 条数据行上某个文字 */
	public static String field(ListView list, int i, int id) {
		int position = i + list.getHeaderViewsCount();
		// A fresh view is built with no convertView, so the row need not be on screen. The
		// position is shifted by the header count.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
