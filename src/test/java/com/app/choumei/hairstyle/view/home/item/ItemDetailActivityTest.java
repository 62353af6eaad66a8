/*
 * Checks the item detail page. The helpers open it the way a list page does and find spec buttons
 * and recent starts; they are package-private so other tests in the package can share them. The
 * tests cover favouriting, choosing a spec and its price, adding to the cart and buying, which
 * creates an unpaid order. They also cover a logged-out user sent to login, an expired token
 * refreshed on favouriting, an off-sale item that cannot be bought, and the service intro web
 * page.
 */
package com.app.choumei.hairstyle.view.home.item;

import static com.app.choumei.hairstyle.view.home.shop.ShopActivityTest.top;
import static com.app.choumei.hairstyle.view.pay.Buyer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.anaf.manage.DataManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.mychoumei.Accounts;

import backend.Backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	/** 像列表页那样打开详情：页面数据放 itemId，再进页面 */
	static Activity open(String key, String itemId) {
		// The detail page reads itemId from its page data and not from the intent, so the id goes
		// there before the launch.
		DataManage.LookupPageData(key).put("itemId", itemId);
		try {
			// key is a full class name; a class that is not found becomes an AssertionError, so
			// the test fails instead of needing a throws clause.
			TestApp.launch(Class.forName(key).asSubclass(Activity.class), new Intent());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// The page counts as loaded once the name on screen matches itemName for this id in the
		// backend db.
		assertTrue(TestApp.waitUntil(() -> !TestApp.alive().isEmpty() && text(top(), R.id.tv_item_detail_name)
				.equals(TestApp.backend().db.item(itemId).optString("itemName")), 30000));
		return top();
	}

	static TextView option(Activity page, String name) {
		ViewGroup list = (ViewGroup) page.findViewById(R.id.list_item_style);
		// Returns null while the spec buttons are not built yet, which is why callers wait on it.
		return find(list, name);
	}

	/**
	 * Depth-first search in child order for the first TextView, a Button included, whose text
	 * equals name; returns null when nothing matches.
	 */
	private static TextView find(ViewGroup group, String name) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView && name.equals(((TextView) v).getText().toString())) {
				return (TextView) v;
			}
			if (v instanceof ViewGroup && find((ViewGroup) v, name) != null) {
				return find((ViewGroup) v, name);
			}
		}
		return null;
	}

	static Intent lastStarted() {
		return TestApp.started.get(TestApp.started.size() - 1);
	}

	/** 最近打开的页面，没有时为 "" */
	static String lastPage() {
		// The empty string lets callers compare with equals when nothing has been started.
		return TestApp.started.isEmpty() ? "" : lastStarted().getComponent().getClassName();
	}

	@Test
	public void chooseSpecFavouriteAddToCartAndBuy() {
		Backend backend = TestApp.backend();
		Accounts.signIn(backend, "10003");
		Activity page = open(PageDataKey.itemDetail, "1077");
		// Item 1077 shows a price range from its cheapest spec to its dearest.
		assertEquals("￥237~392", text(page, R.id.tv_item_detail_choumei_price));

		// 收藏
		page.findViewById(R.id.layout_item_detail_fav).performClick();
		try {
			assertTrue(TestApp.waitUntil(() -> backend.db.listOf(backend.db.favItems, "10003").contains("1077"), 30000));
			assertTrue(TestApp.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 30000));
		} finally {
			// 其他测试里这个用户没有收藏
			backend.db.listOf(backend.db.favItems, "10003").remove("1077");
		}

		// 选规格：长发只有进口药水，普通药水变灰不可选
		page.findViewById(R.id.btn_item_detail_add_to_shoppingcart).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_item_detail_choose_style).getVisibility());
		assertTrue(TestApp.waitUntil(() -> option(page, "长发") != null, 30000));
		option(page, "长发").performClick();
		assertTrue(TestApp.waitUntil(() -> option(page, "普通药水") != null, 30000));
		// Once long hair is chosen, the ordinary potion is drawn light gray because no long-hair
		// spec uses it.
		assertEquals(page.getResources().getColor(R.color.light_gray), option(page, "普通药水").getCurrentTextColor());
		option(page, "长发").performClick();
		// The condition is never true, so this only lets 100 ms pass for the spec list to redraw.
		TestApp.waitUntil(() -> false, 100);
		TextView shortHair = option(page, "短发");
		shortHair.performClick();
		// 点中的规格按钮即显示为选中
		assertEquals(page.getResources().getColor(R.color.pink), shortHair.getCurrentTextColor());
		TestApp.waitUntil(() -> false, 100);
		option(page, "进口药水").performClick();
		// Short hair with imported potion costs 308.
		assertEquals("￥308", text(page, R.id.tv_item_detail_choumei_price));

		// 加入购物车：角标加一
		page.findViewById(R.id.btn_item_style_shoppingcart_ok).performClick();
		assertTrue(TestApp.waitUntil(() -> "1".equals(text(page, R.id.tv_item_detail_shoppingcart_num)), 30000));
		// The new cart line carries spec id 5087, the short-hair imported-potion choice.
		JSONObject line = backend.db.listOf(backend.db.carts, "10003").get(0);
		assertEquals("5087", line.optString("salonNormsId"));

		// 立即购买：生成待支付订单，打开订单页
		page.findViewById(R.id.btn_item_detail_buy_immediately).performClick();
		assertTrue(TestApp.waitUntil(() -> PageDataKey.orderPay.equals(lastPage()), 30000));
		// The order is found in the backend by the ordersn extra passed to the order page.
		JSONObject order = backend.db.orders.get(lastStarted().getStringExtra("ordersn"));
		assertEquals("10003", order.optString("userId"));
		assertEquals("5087", order.optString("salonNormsId"));
		assertEquals("unpaid", order.optString("status"));
		// The amount to pay equals the price of the chosen spec.
		assertEquals("308", order.optString("payMoney"));
		assertTrue(lastStarted().getBooleanExtra("isSingleItem", false));
		// 反欺诈上报
		assertTrue(TestApp.waitUntil(() -> backend.reports().toString().contains("1077"), 30000));
	}

	@Test
	public void loggedOutUserGoesToLoginToFavouriteOrBuy() {
		TestApp.backend();
		Activity page = open(PageDataKey.itemDetail, "1001");
		page.findViewById(R.id.layout_item_detail_fav).performClick();
		assertTrue(TestApp.waitUntil(() -> PageDataKey.login.equals(lastPage()), 30000));
		// The order count is taken before tapping buy so that any new order would show.
		int orders = TestApp.backend().db.orders.size();
		page.findViewById(R.id.btn_item_detail_buy_immediately).performClick();
		TestApp.waitUntil(() -> false, 300);
		// A logged-out buy may open nothing beyond the two recorded starts, the last being login,
		// and it must create no order.
		assertEquals(2, TestApp.started.size());
		assertEquals(PageDataKey.login, lastPage());
		assertEquals(orders, TestApp.backend().db.orders.size());
	}

	@Test
	public void favouriteWithExpiredTokenRefreshesIt() {
		Backend backend = TestApp.backend();
		Accounts.signIn(backend, "10002");
		Activity page = open(PageDataKey.itemDetail, "1001");
		// The token is read before it expires; a different stored token after favouriting shows
		// that the call refreshed it.
		String token = UserPreference.getAccesstoken(page);
		backend.expireAccessToken("10002");
		page.findViewById(R.id.layout_item_detail_fav).performClick();
		assertTrue(TestApp.waitUntil(() -> !token.equals(UserPreference.getAccesstoken(page)), 30000));
	}

	@Test
	public void offSaleItemCannotBeBought() {
		Backend backend = TestApp.backend();
		Accounts.signIn(backend, "10003");
		Activity page = open(PageDataKey.itemDetail, "1084");
		// layout_item_none is shown for the off-sale item 1084.
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_item_none).getVisibility());
		int orders = backend.db.orders.size();
		page.findViewById(R.id.btn_item_detail_buy_immediately).performClick();
		page.findViewById(R.id.btn_item_detail_add_to_shoppingcart).performClick();
		// The condition is never true, so this only gives 500 ms for any wrongly started order or
		// cart request to arrive.
		TestApp.waitUntil(() -> false, 500);
		assertEquals(orders, backend.db.orders.size());
		assertTrue(backend.db.listOf(backend.db.carts, "10003").stream().noneMatch(l -> "1084".equals(l.optString("itemId"))));
		// Passes when nothing was started at all, or when the last page started is not the order
		// page.
		assertTrue(TestApp.started.isEmpty() || !PageDataKey.orderPay.equals(lastPage()));
	}

	@Test
	public void serviceIntroShowsTheItemsPage() {
		TestApp.backend();
		Activity page = open(PageDataKey.itemDetail, "1001");
		page.findViewById(R.id.layout_item_detail_style_go).performClick();
		assertTrue(TestApp.waitUntil(() -> top() instanceof ItemServiceActivity, 30000));
		WebView web = (WebView) top().findViewById(R.id.wv_web);
		// The intro page loads the serviceUrl of item 1001 from the backend db.
		assertEquals(TestApp.backend().db.item("1001").optString("serviceUrl"), shadowOf(web).getLastLoadedUrl());
	}
}
