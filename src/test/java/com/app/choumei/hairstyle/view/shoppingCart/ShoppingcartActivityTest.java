/*
 * Exercises the shopping cart page, which groups lines by salon. It covers selecting items and
 * whole salons, changing quantities, deleting and settling, plus an empty selection, reused item
 * rows and taps made before the list loads. Lines are seeded through Buyer.cartLine and looked up
 * in the backend by scId. The cart badge is read from the static LocalBusiness.shopCartNum. The
 * helpers reach views by position: salon gives a salon row, and item gives an item row inside it.
 */
package com.app.choumei.hairstyle.view.shoppingCart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.view.pay.Buyer;
import com.app.choumei.hairstyle.view.pay.ConfirmOrderActivity;
import com.app.choumei.hairstyle.view.shoppingCart.adapter.ShoppingCartItemAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingcartActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	/**
	 * ListView children are only the rows on screen, so the salon index is shifted by the first
	 * visible position.
	 */
	private static View salon(ShoppingcartActivity page, int i) {
		ListView list = (ListView) page.findViewById(R.id.lv_shopping_cart);
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static View item(ShoppingcartActivity page, int salon, int j) {
		return ((ViewGroup) salon(page, salon).findViewById(R.id.layout_salon_items)).getChildAt(j);
	}

	/**
	 * True once the list shows exactly that many salon rows; the tests use it to wait for the cart
	 * to load.
	 */
	private static boolean shows(ShoppingcartActivity page, int salons) {
		ListView list = (ListView) page.findViewById(R.id.lv_shopping_cart);
		return list.isShown() && list.getChildCount() == salons;
	}

	@Test
	public void cartBySalonSelectChangeQuantityDeleteAndSettle() throws Exception {
		Buyer buyer = new Buyer("0");
		String cut = buyer.cartLine("101", "1002", 1);// 228
		buyer.cartLine("101", "1001", 1);
		String care = buyer.cartLine("104", "1024", 2);// 188
		ShoppingcartActivity page = TestApp.launch(ShoppingcartActivity.class, new Intent());
		assertTrue(TestApp.waitUntil(() -> shows(page, 2), 30000));
		assertEquals("名剪沙龙(王府井店)", Buyer.text(page, R.id.tv_salon_name));
		assertTrue(Buyer.texts(salon(page, 1)).contains("深层修护护理"));
		// Quantities 1 + 1 + 2 make 4, so the badge counts items, not lines.
		assertEquals(4, LocalBusiness.shopCartNum);

		// 选一个项目，再选一整个沙龙：合计跟着走
		item(page, 0, 0).findViewById(R.id.iv_item).performClick();
		assertEquals("￥228", Buyer.text(page, R.id.tv_total_money));
		// Selecting salon 104 adds its line of 2 at 188: 228 + 2 × 188 = 604.
		salon(page, 1).findViewById(R.id.layout_salon).performClick();
		// The condition is never true, so this just waits 50 ms for the salon selection to settle
		// before the total is read.
		TestApp.waitUntil(() -> false, 50);
		assertEquals("￥604", Buyer.text(page, R.id.tv_total_money));

		// 加一件：服务器与角标都是新的数量
		item(page, 0, 0).findViewById(R.id.iv_item_puls).performClick();
		assertTrue(TestApp.waitUntil(() -> "2".equals(Buyer.text(page, R.id.tv_item_count)), 30000));
		assertEquals(2, line(buyer, cut).optInt("nums"));
		assertEquals("￥832", Buyer.text(page, R.id.tv_total_money));
		assertEquals(5, LocalBusiness.shopCartNum);
		item(page, 0, 0).findViewById(R.id.iv_item_subtract).performClick();
		assertTrue(TestApp.waitUntil(() -> "1".equals(Buyer.text(page, R.id.tv_item_count)), 30000));
		assertEquals(1, line(buyer, cut).optInt("nums"));
		assertEquals(4, LocalBusiness.shopCartNum);

		// 删除第二个沙龙选中的项目
		salon(page, 1).findViewById(R.id.tv_salon_delete).performClick();
		assertTrue(TestApp.waitUntil(() -> shows(page, 1) && LocalBusiness.shopCartNum == 2, 30000));
		assertEquals(null, line(buyer, care));

		// 结算所选：订单页打开，订单已在服务器上
		item(page, 0, 0).findViewById(R.id.iv_item).performClick();
		page.findViewById(R.id.tv_settlement).performClick();
		assertTrue(TestApp.waitUntil(() -> Buyer.alive(ConfirmOrderActivity.class) != null, 30000));
		Intent order = TestApp.started.get(TestApp.started.size() - 1);
		assertEquals(PageDataKey.orderPay, order.getComponent().getClassName());
		// A cart settlement has isSingleItem false. Its ordersn extra holds the shopcartSn that
		// the backend stamps on the orders it creates.
		assertFalse(order.getBooleanExtra("isSingleItem", true));
		String shopcartSn = order.getStringExtra("ordersn");
		// Exactly one order for item 1002 must carry that shopcartSn, and the settled cart line
		// must be gone.
		int orders = 0;
		for (JSONObject o : buyer.db.orders.values()) {
			orders += shopcartSn.equals(o.optString("shopcartSn")) && "1002".equals(o.optString("itemId")) ? 1 : 0;
		}
		assertEquals(1, orders);
		assertEquals(null, line(buyer, cut));
	}

	@Test
	public void settlingWithNothingSelectedSaysSo() throws Exception {
		Buyer buyer = new Buyer("0");
		buyer.cartLine("101", "1002", 1);
		ShoppingcartActivity page = TestApp.launch(ShoppingcartActivity.class, new Intent());
		assertTrue(TestApp.waitUntil(() -> shows(page, 1), 30000));
		page.findViewById(R.id.tv_settlement).performClick();
		assertEquals(page.getString(R.string.no_choose_item), ShadowToast.getTextOfLatestToast());
		// 全选后取消一个项目：全选框随之取消，合计只剩选中的
		page.findViewById(R.id.layout_select_all).performClick();
		assertEquals("￥228", Buyer.text(page, R.id.tv_total_money));
		item(page, 0, 0).findViewById(R.id.iv_item).performClick();
		assertEquals("￥0", Buyer.text(page, R.id.tv_total_money));
	}

	@Test
	public void aReusedItemRowHidesTheUseTimeOfThePreviousItem() throws Exception {
		Buyer buyer = new Buyer("0");
		buyer.cartLine("101", "1008", 1);// 有耗时限制的特价项目
		buyer.cartLine("101", "1002", 1);
		ShoppingcartActivity page = TestApp.launch(ShoppingcartActivity.class, new Intent());
		assertTrue(TestApp.waitUntil(() -> shows(page, 1), 30000));
		// Builds the item adapter for salon 0 directly, then passes the first row back as
		// convertView for the second item. The use-time block shown for 1008 must be hidden again
		// for 1002.
		ShoppingCartItemAdapter adapter = new ShoppingCartItemAdapter(page, 0);
		View row = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout_usetime_limit).getVisibility());
		adapter.getView(1, row, null);
		assertEquals(View.GONE, row.findViewById(R.id.layout_usetime_limit).getVisibility());
	}

	@Test
	public void aCartOpenedAgainTakesTapsBeforeItsListArrives() throws Exception {
		Buyer buyer = new Buyer("0");
		buyer.cartLine("101", "1002", 1);
		ShoppingcartActivity first = TestApp.launch(ShoppingcartActivity.class, new Intent());
		assertTrue(TestApp.waitUntil(() -> shows(first, 1), 30000));
		first.findViewById(R.id.layout_title_back).performClick();
		// 再次打开，服务器先不答：上次的列表还在缓存里，新的列表还没返回
		synchronized (buyer.backend) {
			ShoppingcartActivity page = TestApp.launch(ShoppingcartActivity.class, new Intent());
			page.findViewById(R.id.layout_select_all).performClick();
			assertEquals("￥0", Buyer.text(page, R.id.tv_total_money));
			page.findViewById(R.id.tv_settlement).performClick();
			assertEquals(page.getString(R.string.no_choose_item), ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Returns the backend cart line with that scId, or null once it has been deleted or settled.
	 */
	private static JSONObject line(Buyer buyer, String scId) {
		for (JSONObject l : buyer.db.listOf(buyer.db.carts, buyer.userId)) {
			if (l.optString("scId").equals(scId)) {
				return l;
			}
		}
		return null;
	}
}
