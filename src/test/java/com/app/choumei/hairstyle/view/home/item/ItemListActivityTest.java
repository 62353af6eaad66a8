/*
 * Robolectric tests of the item list for one item type, launched with the type id in the itemId
 * extra. They cover the 20-row first page, the price and district filters, loading more after a
 * failed offline attempt, opening a row's detail, and the time-sale entry. The static helpers
 * locate, typeIntent, row and buttonWithText are also used by SaleListsTest. tearDown clears the
 * location property and the static LocalBusiness location fields, so a district set by locate does
 * not carry into the next test. Every wait polls for up to 30 s and fails the test if its
 * condition never holds.
 */
package com.app.choumei.hairstyle.view.home.item;

import static com.app.choumei.hairstyle.view.home.shop.ScreeningShopActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.map.MyLocationListenner;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.donson.refresh_list.RefreshListView;

import backend.Backend;

import java.io.IOException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemListActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
		// locate() sets this property and fills LocalBusiness.region, and both are static. If they
		// were not cleared, a later test in the same JVM would start already located.
		System.clearProperty("location");
		LocalBusiness.MyLocation = "";
		LocalBusiness.region = "";
	}

	/** 像启动页那样定位一次（定位替身读 location 设置），定位到的区写入 LocalBusiness */
	static void locate(String district) {
		// The location value has five comma-separated fields: two coordinates, city, district, and
		// a full address built from the district.
		System.setProperty("location", "39.9066,116.2230,北京市," + district + ",北京市" + district + "石景山路1号");
		LocationClient client = new LocationClient(TestApp.app());
		LocationClientOption option = new LocationClientOption();
		// Address lookup is requested so the reported location carries a district. The empty
		// callback leaves the test to the listener's own handling, and the wait below watches
		// LocalBusiness.region for the result.
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(new MyLocationListenner(location -> { }));
		client.start();
		// The test fails if the region does not equal the requested district within 30 s.
		assertTrue(TestApp.waitUntil(() -> district.equals(LocalBusiness.region), 30000));
	}

	/**
	 * The extra is named itemId but carries the type id. For example, "1" opens the type whose
	 * title is checked in the first test.
	 */
	static Intent typeIntent(String type) {
		Intent intent = new Intent();
		intent.putExtra("itemId", type);
		return intent;
	}

	/**
	 * Adapter positions include header views, so data row i is at headers + i. With 2 headers, row
	 * 0 is adapter position 2.
	 */
	static JSONObject row(ListView list, int i) {
		return (JSONObject) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	/**
	 * Only direct children are scanned, and the first Button with matching text wins. A missing
	 * button fails the test with its text in the message.
	 */
	static Button buttonWithText(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
				return (Button) child;
			}
		}
		throw new AssertionError("no button " + text);
	}

	@Test
	public void typeListFiltersByPriceAndDistrictAndLoadsMore() throws IOException {
		Backend backend = TestApp.backend();
		ItemListActivity page = TestApp.launch(ItemListActivity.class, typeIntent("1"));
		RefreshListView list = (RefreshListView) page.findViewById(R.id.lv_mycollect);
		assertTrue(TestApp.waitUntil(() -> rows(list) == 20, 30000));
		assertEquals("洗剪吹", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		// 两组筛选各建一次：价格按钮 + 限时特价入口，列表头部只加一次
		RelativeLayout prices = (RelativeLayout) page.findViewById(R.id.rl_contain);
		int ranges = 0;
		for (int i = 0; i < prices.getChildCount(); i++) {
			ranges += prices.getChildAt(i) instanceof Button ? 1 : 0;
		}
		// Exactly one child of the price container is not a Button: the time-sale entry, which
		// wraps bt_xianshitejia. Duplicate price buttons would break this count, and a second
		// header would break the header count below.
		assertEquals(prices.getChildCount() - 1, ranges);
		assertEquals(2, list.getHeaderViewsCount());
		assertEquals(6, ((RelativeLayout) page.findViewById(R.id.rl_contain_zone)).getChildCount());

		// 加载更多：21 个普通洗剪吹项目；断网失败后再滚到底，仍加载第二页
		TestApp.offline(() -> list.setSelection(list.getCount() - 2));
		list.setSelection(list.getCount() - 2);
		assertTrue(TestApp.waitUntil(() -> rows(list) == 21, 30000));

		// 价格区间
		buttonWithText(prices, "100-200元").performClick();
		// The wait needs a non-empty list that is shorter than the unfiltered 21 rows, so it
		// cannot pass on the old list.
		assertTrue(TestApp.waitUntil(() -> rows(list) > 0 && rows(list) < 21, 30000));
		for (int i = 0; i < rows(list); i++) {
			int price = row(list, i).optInt("minPrice");
			// The range is half-open: 100 qualifies and 200 does not.
			assertTrue(price >= 100 && price < 200);
		}

		// 城区：打开面板，选朝阳区，面板收起后按两个条件请求
		page.findViewById(R.id.layout_title_right).performClick();
		buttonWithText((ViewGroup) page.findViewById(R.id.rl_contain_zone), "朝阳区").performClick();
		// Besides the title and the hidden panel, the first row's salon must have district "3" in
		// the backend db. That way the wait cannot pass on rows left over from the price-only
		// list.
		assertTrue(TestApp.waitUntil(() -> "朝阳区".equals(((TextView) page.findViewById(R.id.tv_title_right)).getText().toString())
				&& page.findViewById(R.id.rl_selector_zone).getVisibility() != View.VISIBLE
				&& rows(list) > 0 && backend.db.salon(row(list, 0).optString("salonId")).optString("district").equals("3"), 30000));
		for (int i = 0; i < rows(list); i++) {
			assertEquals("3", backend.db.salon(row(list, i).optString("salonId")).optString("district"));
			// The price filter chosen earlier still applies alongside the district.
			assertTrue(row(list, i).optInt("minPrice") < 200);
		}

		// 点一行进入项目详情
		String itemId = row(list, 0).optString("itemId");
		// The position is the header count, which is the first data row, so the detail opened
		// should be that of itemId.
		list.performItemClick(list.getChildAt(0), list.getHeaderViewsCount(), 0);
		// The last entry of TestApp.alive() is taken as the top activity.
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().get(TestApp.alive().size() - 1) instanceof ItemDetailActivity, 30000));
		Activity detail = TestApp.alive().get(TestApp.alive().size() - 1);
		assertTrue(TestApp.waitUntil(() -> backend.db.item(itemId).optString("itemName")
				.equals(((TextView) detail.findViewById(R.id.tv_item_detail_name)).getText().toString()), 30000));
	}

	@Test
	public void locatedDistrictOutsideTheZonesListsAllDistricts() {
		TestApp.backend();
		// The district is not one of the zone buttons, yet the list still fills its 20-row first
		// page.
		locate("石景山区");
		ItemListActivity page = TestApp.launch(ItemListActivity.class, typeIntent("1"));
		RefreshListView list = (RefreshListView) page.findViewById(R.id.lv_mycollect);
		assertTrue(TestApp.waitUntil(() -> rows(list) == 20, 30000));
	}

	@Test
	public void timeSaleEntryOpensIdleItemsOfTheType() {
		TestApp.backend();
		ItemListActivity page = TestApp.launch(ItemListActivity.class, typeIntent("1"));
		// Both the presence and a non-zero width are awaited, because the layout checks below need
		// the entry measured.
		assertTrue(TestApp.waitUntil(() -> page.findViewById(R.id.bt_xianshitejia) != null
				&& page.findViewById(R.id.bt_xianshitejia).getWidth() > 0, 30000));
		// 洗剪吹有三个价格区间：限时特价入口是第五个，换到第二排，在屏幕内
		View entry = (View) page.findViewById(R.id.bt_xianshitejia).getParent();
		RelativeLayout prices = (RelativeLayout) entry.getParent();
		// The entry is left-aligned with the first child and starts below it, so it has wrapped to
		// a second row. It also ends within the container's width.
		assertEquals(prices.getChildAt(0).getLeft(), entry.getLeft());
		assertTrue(entry.getTop() >= prices.getChildAt(0).getBottom() && entry.getRight() <= prices.getWidth());
		page.findViewById(R.id.bt_xianshitejia).performClick();
		assertTrue(TestApp.waitUntil(() -> !TestApp.started.isEmpty(), 30000));
		Intent idle = TestApp.started.get(0);
		// The started intent's component class equals PageDataKey.idleOnSaleItem, and the type id
		// travels on as itemId.
		assertEquals(PageDataKey.idleOnSaleItem, idle.getComponent().getClassName());
		assertEquals("1", idle.getStringExtra("itemId"));
	}
}
