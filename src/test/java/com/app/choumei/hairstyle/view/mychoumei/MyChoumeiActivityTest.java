/*
 * Tests of My page. A signed-in user sees profile figures, and each entry starts its own page in a
 * fixed order, with extras on two of them. A profile without growth shows no star. A logged-out
 * user is sent to login, and a login started from the group entry goes on to the activation page.
 * The tests share the backend's user records, so the one that changes a record puts it back in
 * finally.
 */
package com.app.choumei.hairstyle.view.mychoumei;

import static com.app.choumei.hairstyle.view.pay.Buyer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import backend.Backend;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyChoumeiActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	@Test
	public void showsTheProfileAndOpensEachMyPage() {
		Accounts.signIn(TestApp.backend(), "10001");
		MyChoumeiActivity my = TestApp.launch(MyChoumeiActivity.class, new Intent());

		// Waiting on the nickname shows the profile reply has been applied; the other figures are
		// then read without waiting.
		assertTrue(TestApp.waitUntil(() -> text(my, R.id.tv_nickname).equals("小美"), 30000));
		assertEquals("余额：￥300.00", text(my, R.id.tv_account_balance));
		assertEquals("1", text(my, R.id.tv_ticket_count));
		assertEquals("1", text(my, R.id.tv_evaluate_count));
		assertEquals("2", text(my, R.id.tv_refund_count));
		assertEquals(View.GONE, my.findViewById(R.id.layout_no_login_info).getVisibility());

		// The entries are clicked in this order, and the expected page list below must keep the
		// same order: a new entry needs its page added at the matching place.
		int[] entries = { R.id.layout_login_info, R.id.layout_choumei_ticket, R.id.layout_no_evaluate,
				R.id.layout_my_refund, R.id.layout_my_collect, R.id.layout_vouchers, R.id.layout_invite_code,
				R.id.layout_hair, R.id.layout_group, R.id.layout_more, R.id.layout_url, R.id.layout_title_right };
		for (int i = 0; i < entries.length; i++) {
			my.findViewById(entries[i]).performClick();
			// n is a final copy for the lambda. Waiting until started holds exactly n intents
			// makes each click start one page before the next click.
			int n = i + 1;
			assertTrue(TestApp.waitUntil(() -> TestApp.started.size() == n, 30000));
		}
		List<String> pages = new ArrayList<String>();
		for (Intent intent : TestApp.started) {
			pages.add(intent.getComponent().getClassName());
		}
		assertEquals(Arrays.asList(PageDataKey.personalData, PageDataKey.choumeiTicket, PageDataKey.evaluateList,
				PageDataKey.myRefund, PageDataKey.mycollect, PageDataKey.vouchers, PageDataKey.activeInviteCode,
				PageDataKey.hairstyle, PageDataKey.activationGroup, PageDataKey.more, PageDataKey.testChange,
				PageDataKey.messageBox), pages);
		// Index 5 is the vouchers page, opened with isFromMyChoumei true. Index 6 is the
		// invite-code page, opened with isActivated 2.
		assertTrue(TestApp.started.get(5).getBooleanExtra("isFromMyChoumei", false));
		assertEquals(2, TestApp.started.get(6).getIntExtra("isActivated", 0));
	}

	@Test
	public void aProfileWithoutGrowthShowsNoStars() throws Exception {
		Backend backend = TestApp.backend();
		Accounts.signIn(backend, "10002");
		JSONObject user = backend.db.users.get("10002");
		// remove returns the old value, kept so that finally can restore the shared record even if
		// an assertion fails.
		Object growth = user.remove("growth");
		try {
			MyChoumeiActivity my = TestApp.launch(MyChoumeiActivity.class, new Intent());
			assertTrue(TestApp.waitUntil(() -> text(my, R.id.tv_nickname).equals("阿强"), 30000));
			// With no growth value, the first star icon is hidden.
			assertEquals(View.GONE, my.findViewById(R.id.iv_vip_1).getVisibility());
		} finally {
			user.put("growth", growth);
		}
	}

	@Test
	public void loggedOutEntriesAskForLoginAndTheGroupLoginLeadsToActivation() {
		TestApp.backend();
		// No signIn, so the page opens logged out and shows zero counts.
		MyChoumeiActivity my = TestApp.launch(MyChoumeiActivity.class, new Intent());
		assertEquals(View.VISIBLE, my.findViewById(R.id.layout_no_login_info).getVisibility());
		assertEquals("0", text(my, R.id.tv_ticket_count));

		my.findViewById(R.id.layout_my_collect).performClick();
		assertTrue(TestApp.waitUntil(() -> TestApp.started.size() == 1, 30000));
		assertEquals(PageDataKey.login, TestApp.started.get(0).getComponent().getClassName());
		// Finishing the login page opened by the collect entry returns to My page, so the group
		// click below opens a fresh login page at index 1.
		TestApp.alive().get(1).finish();

		my.findViewById(R.id.layout_group).performClick();
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().size() == 2, 30000));
		LoginActivity login = (LoginActivity) TestApp.alive().get(1);
		// The group entry marks the login intent with isFromGroup, which decides where the app
		// goes after login.
		assertTrue(login.getIntent().getBooleanExtra("isFromGroup", false));
		Accounts.smsLogin(login, "13800000002");

		// 没有企业的用户从企业入口登录后，直接到企业激活页
		assertTrue(TestApp.waitUntil(() -> login.isDestroyed(), 30000));
		// Index 1, above My page, is now the activation page that replaced the closed login page.
		assertTrue(TestApp.alive().get(1) instanceof ActivationGroupActivity);
	}
}
