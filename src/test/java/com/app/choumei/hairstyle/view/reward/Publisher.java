package com.app.choumei.hairstyle.view.reward;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;
import backend.Db;
import backend.PayActions;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.view.mychoumei.Accounts;
import com.app.choumei.hairstyle.view.pay.Buyer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** A user of the reward tests, logged in on the app, and the steps of publishing a task on the page. */
final class Publisher {
	final Backend backend = TestApp.backend();
	final Db db = backend.db;
	final String userId;

	/** A seed user (10001 has served stylists and no task in progress). */
	Publisher(String userId) {
		this.userId = userId;
		Accounts.signIn(backend, userId);
	}

	/** A new user of the test's own. */
	Publisher() throws Exception {
		this(new Buyer("0").userId);
	}

	/** The newest task of this user. */
	JSONObject lastTask() {
		return db.ofUser(db.tasks, userId).get(0);
	}

	/** A paid task (selectType 1, 朝阳区) as the publish page and the payment company leave it. */
	String paidTask(String money) throws Exception {
		String sn = unpaidTask();
		db.tasks.get(sn).put("money", money);
		PayActions.paidOutside(backend, sn, 1);
		return sn;
	}

	/** The same task before it is paid. */
	String unpaidTask() throws Exception {
		String sn = db.newSn() + "001";// 17 位：长过 double 能精确表示的整数
		db.tasks.put(sn, new JSONObject().put("bountySn", sn).put("userId", userId).put("money", "200").put("needsStr", "烫,染")
				.put("district", "3").put("zone", "0").put("remark", "自然一些").put("selectType", "1").put("requests", new JSONArray())
				.put("stylistId", "").put("status", 0).put("isComment", 1).put("getMoney", "0").put("satisfyType", 0)
				.put("satisfyRemark", "").put("payType", 0).put("addTime", Db.now()).put("payTime", "").put("selectTime", "")
				.put("serviceTime", "").put("endTime", "").put("comment", JSONObject.NULL));
		return sn;
	}

	/** The publish page, once its zone (and the loading with it) has come. */
	static ReleaseRewardActivity open() {
		ReleaseRewardActivity page = TestApp.launch(ReleaseRewardActivity.class, new Intent());
		assertTrue(TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing(), 30000));
		return page;
	}

	/** Amount, one need, then the confirm dialog's confirm button; the confirm dialog. */
	static Dialog publish(ReleaseRewardActivity page, String amount, int need) {
		((EditText) page.findViewById(R.id.et_amount)).setText(amount);
		page.findViewById(need).performClick();
		page.findViewById(R.id.btn_confirm).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_mission_confirm).performClick();
		return confirm;
	}

	/** Taps rows (list id, row, …) on a page started for a result and hands its answer back as the system does. */
	static void choose(Activity page, Class<? extends Activity> chooser, int... listAndRow) {
		assertTrue(TestApp.waitUntil(() -> Buyer.alive(chooser) != null, 30000));
		Activity choose = Buyer.alive(chooser);
		Intent asked = TestApp.started.get(TestApp.started.size() - 1);
		for (int i = 0; i < listAndRow.length; i += 2) {
			ListView list = (ListView) choose.findViewById(listAndRow[i]);
			int row = listAndRow[i + 1];
			assertTrue(TestApp.waitUntil(() -> list.getChildCount() > row, 30000));
			list.performItemClick(list.getChildAt(row), row, row);
		}
		assertTrue(choose.isFinishing());
		shadowOf(page).receiveResult(asked, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}
}
