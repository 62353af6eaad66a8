/*
 * Test helper that creates its own user in the in-memory backend, signs that user in, and then
 * adds carts, unpaid orders and vouchers straight into the backend's tables for that user. The
 * static helpers read what a page shows: one text by id, every visible text under a view, or the
 * newest open page of a class. The backend and Db are taken once, when the buyer is built, so
 * every record it writes goes into the same store the app then reads.
 */
package com.app.choumei.hairstyle.view.pay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;
import backend.Db;

import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.view.mychoumei.Accounts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** A new buyer of the tests' own, logged in on the app, with the backend records the tests give it. */
public final class Buyer {
	public final Backend backend = TestApp.backend();
	public final Db db = backend.db;
	public final String userId = "8" + db.newId();// newId alone can equal a seed userId (10001…)
	public final JSONObject user;

	/**
	 * Stores the user record with the given balance string before signing in, so the sign-in finds
	 * an existing user.
	 */
	public Buyer(String money) throws Exception {
		user = new JSONObject().put("userId", userId).put("mobilephone", "139" + userId).put("nickname", "买家" + userId)
				.put("money", money).put("growth", "0");
		db.users.put(userId, user);
		Accounts.signIn(backend, userId);
	}

	/**
	 * Adds one line to this user's cart with no norms, stamped with the current time, and returns
	 * its new scId.
	 */
	public String cartLine(String salonId, String itemId, int nums) throws Exception {
		String scId = db.newId();
		db.listOf(db.carts, userId).add(new JSONObject().put("scId", scId).put("salonId", salonId).put("itemId", itemId)
				.put("salonNormsId", "").put("nums", nums).put("addTime", Db.now()));
		return scId;
	}

	/** An unpaid single order, as the item page's submitOrder/Order leaves it. */
	public String order(String salonId, String itemId, String priceAll) throws Exception {
		String orderSn = db.newSn();
		db.orders.put(orderSn, new JSONObject().put("orderSn", orderSn).put("userId", userId).put("salonId", salonId)
				.put("itemId", itemId).put("salonNormsId", "").put("normsStr", "").put("nums", 1).put("priceAll", priceAll)
				.put("priceOri", priceAll).put("vId", "").put("useMoneyByVoucher", "0").put("payMoney", "0").put("payType", 0)
				.put("shopcartSn", "").put("status", "unpaid").put("addTime", Db.now()).put("payTime", ""));
		return orderSn;
	}

	/**
	 * The threshold text is built from needMoney, for example "100" becomes "满100元可用". An empty
	 * types string marks the voucher as good for all items. The orderSn starts empty, so the
	 * voucher is not yet tied to any order.
	 */
	public JSONObject voucher(String title, String money, String needMoney, String types, String status, String end) throws Exception {
		JSONObject v = new JSONObject().put("vId", db.newId()).put("vSn", "CM" + db.newSn()).put("vcTitle", title)
				.put("vUseMoney", money).put("vUseNeedMoney", needMoney).put("limit", "满" + needMoney + "元可用")
				.put("vUseStart", "2015-08-01").put("vUseEnd", end).put("vUseItemTypes", types)
				.put("vUseItemTypesMsg", types.isEmpty() ? "全部项目可用" : "部分项目可用").put("vUseLimitTypesMsg", "全部店铺可用")
				.put("status", status).put("orderSn", "");
		db.listOf(db.vouchers, userId).add(v);
		return v;
	}

	/** The tickets the backend holds for an order. */
	public List<JSONObject> tickets(String orderSn) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		// Scans every ticket in the store, so the result follows the store's own iteration order.
		for (JSONObject t : db.tickets.values()) {
			if (t.optString("orderSn").equals(orderSn)) {
				out.add(t);
			}
		}
		return out;
	}

	public static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Every text shown under a view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// Only TextViews that are shown are collected, so hidden fields add no entries and the
		// indexes tests use stay fixed.
		if (view instanceof TextView && view.isShown()) {
			out.add(((TextView) view).getText().toString());
		}
		// Children are walked depth-first in child order, which gives the on-screen reading order
		// the tests compare against.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** The page of this class on top of the app's started pages, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T alive(Class<T> page) {
		T found = null;
		for (Activity a : TestApp.alive()) {
			// The loop does not stop at the first match, so the last non-finishing page of the
			// class in TestApp.alive() order wins.
			if (page.isInstance(a) && !a.isFinishing()) {
				found = (T) a;
			}
		}
		return found;
	}
}
