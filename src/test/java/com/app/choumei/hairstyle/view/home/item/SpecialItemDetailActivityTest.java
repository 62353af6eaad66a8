/*
 * Tests of the special-offer detail page, opened through ItemDetailActivityTest.open with
 * PageDataKey.specialItemDetail and an item id. The page must show stock and the purchase rule,
 * and buying must lead to the order-pay page with a matching order in backend.db.orders. Off-sale
 * and sold-out items must not be buyable, a chosen spec must be highlighted, and an order error
 * must raise a dialog that reloads the item. Tests that edit seeded items put the fields back in
 * finally.
 */
package com.app.choumei.hairstyle.view.home.item;

import static com.app.choumei.hairstyle.view.home.item.ItemDetailActivityTest.lastPage;
import static com.app.choumei.hairstyle.view.home.item.ItemDetailActivityTest.lastStarted;
import static com.app.choumei.hairstyle.view.home.item.ItemDetailActivityTest.open;
import static com.app.choumei.hairstyle.view.home.item.ItemDetailActivityTest.option;
import static com.app.choumei.hairstyle.view.pay.Buyer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.view.mychoumei.Accounts;
import com.app.choumei.hairstyle.view.pay.Buyer;

import backend.Backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SpecialItemDetailActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	@Test
	public void specialOfferShowsStockAndRulesAndIsBought() {
		Backend backend = TestApp.backend();
		// The buying tests sign in as account 10003 before opening the page.
		Accounts.signIn(backend, "10003");
		Activity page = open(PageDataKey.specialItemDetail, "1008");
		assertEquals("5", text(page, R.id.tv_item_detail_sale_total));
		assertEquals("每人限购1次", text(page, R.id.tv_item_detail_special_rule1));
		assertEquals(View.GONE, page.findViewById(R.id.iv_item_detail_sale_none).getVisibility());
		page.findViewById(R.id.btn_item_detail_buy_immediately).performClick();
		assertTrue(TestApp.waitUntil(() -> PageDataKey.orderPay.equals(lastPage()), 30000));
		// The pay page's intent carries the order number in "ordersn", which is used to look up
		// the new order.
		JSONObject order = backend.db.orders.get(lastStarted().getStringExtra("ordersn"));
		assertEquals("1008", order.optString("itemId"));
		assertEquals("39", order.optString("payMoney"));
	}

	@Test
	public void offSaleOrSoldOutItemCannotBeBought() throws Exception {
		Backend backend = TestApp.backend();
		Accounts.signIn(backend, "10003");
		// The order count before any taps is compared at the end: neither the off-sale tap nor the
		// sold-out tap may add an order.
		int orders = backend.db.orders.size();
		// 已下架但还有库存
		backend.db.item("1008").put("isdown", 1);
		try {
			Activity page = open(PageDataKey.specialItemDetail, "1008");
			page.findViewById(R.id.btn_item_detail_buy_immediately).performClick();
			// The condition is never true, so this only lets 500 ms of pending work run. The
			// return value is ignored.
			TestApp.waitUntil(() -> false, 500);
		} finally {
			// The item is put back on sale even if opening or tapping failed.
			backend.db.item("1008").put("isdown", 0);
		}
		// 今天已售罄
		Activity soldOut = open(PageDataKey.specialItemDetail, "1068");
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.iv_item_detail_sale_none).getVisibility());
		soldOut.findViewById(R.id.btn_item_detail_buy_immediately).performClick();
		TestApp.waitUntil(() -> false, 500);
		assertEquals(orders, backend.db.orders.size());
		// Besides creating no order, the taps must not start any page.
		assertTrue(TestApp.started.isEmpty());
	}

	@Test
	public void pickedSpecShowsAsChosen() throws Exception {
		Backend backend = TestApp.backend();
		// 有规格的特价项目：规格同 1077
		JSONObject item = backend.db.item("1008");
		JSONObject ruled = backend.db.item("1077");
		Object norms = item.get("norms");
		// The previous norms are kept in norms for restoring. Item 1008 then takes 1077's rule
		// flag, price categories and specs, so the special page shows a spec picker.
		item.put("hasRule", 1).put("priceCate", ruled.get("priceCate")).put("norms", ruled.get("norms"));
		try {
			Activity page = open(PageDataKey.specialItemDetail, "1008");
			page.findViewById(R.id.layout_item_detail_style).performClick();
			assertTrue(TestApp.waitUntil(() -> option(page, "中发") != null, 30000));
			option(page, "中发").performClick();
			// A 100 ms pause lets the first choice settle before it is changed.
			TestApp.waitUntil(() -> false, 100);
			// 改选短发：点中的按钮即显示为选中
			TextView shortHair = option(page, "短发");
			shortHair.performClick();
			// Pink text marks the chosen option, and the button just tapped must take it.
			assertEquals(page.getResources().getColor(R.color.pink), shortHair.getCurrentTextColor());
		} finally {
			item.remove("hasRule");
			item.remove("priceCate");
			item.put("norms", norms);
		}
	}

	@Test
	public void orderErrorShowsDialogThatReloadsTheItem() throws Exception {
		Backend backend = TestApp.backend();
		Accounts.signIn(backend, "10003");
		Activity page = open(PageDataKey.specialItemDetail, "1025");
		// 打开后被抢光
		backend.db.item("1025").put("dayInnage", 0).put("stockNum", "0");
		try {
			page.findViewById(R.id.btn_item_detail_buy_immediately).performClick();
			// 等的是错误对话框，不是请求时的加载框
			assertTrue(TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& Buyer.texts(ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).contains("该项目已抢光"), 30000));
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The dialog's content view holds one root. Its child 0 is the message, and its child
			// 1 is a row whose first child is the button pressed below.
			ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals("该项目已抢光", ((TextView) root.getChildAt(0)).getText().toString());
			((Button) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).performClick();
			assertFalse(dialog.isShowing());
			// After the dialog closes, the page reloads the item and must show zero stock together
			// with the sold-out marker.
			assertTrue(TestApp.waitUntil(() -> "0".equals(text(page, R.id.tv_item_detail_sale_total))
					&& page.findViewById(R.id.iv_item_detail_sale_none).getVisibility() == View.VISIBLE, 30000));
		} finally {
			// The stock is reset to 5 so later tests can still buy item 1025.
			backend.db.item("1025").put("dayInnage", 5).put("stockNum", "5");
		}
	}
}
