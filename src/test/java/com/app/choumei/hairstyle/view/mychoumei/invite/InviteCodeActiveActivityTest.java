/*
 * Robolectric tests for the code activation page. Opened from the My page it acts as invite-code
 * activation, and after an SMS login of a new phone number as benefit-code activation. A code goes
 * through a local length check shown as a toast, then a server check shown in a tip line. A
 * confirmation dialog with text from the server follows, and afterwards the test reads the fake
 * backend's db to see the code applied. enterAndConfirm covers the path from typing to confirming.
 */
package com.app.choumei.hairstyle.view.mychoumei.invite;

import static com.app.choumei.hairstyle.view.pay.Buyer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.util.GroupPreference;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.mychoumei.Accounts;
import com.app.choumei.hairstyle.view.mychoumei.LoginActivity;
import com.app.choumei.hairstyle.view.mychoumei.MyChoumeiActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeActiveActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	/** 输入码、点激活，等确认框出来，点确定 */
	private static void enterAndConfirm(InviteCodeActiveActivity page, String code, String dialogText) {
		((EditText) page.findViewById(R.id.et_invite_code)).setText(code);
		page.findViewById(R.id.tv_active_invite_code).performClick();
		// The dialog only appears after the server check, so the test waits for a showing dialog
		// that has the message view; any earlier dialog without that view does not count.
		assertTrue(TestApp.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message) != null, 30000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(dialogText, ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
		dialog.findViewById(R.id.btn_dialog_confirm).performClick();
	}

	@Test
	public void inviteCodeIsCheckedThenUsed() {
		Backend backend = TestApp.backend();
		Accounts.signIn(backend, "10003");
		MyChoumeiActivity my = TestApp.launch(MyChoumeiActivity.class, new Intent());
		TextView nickname = (TextView) my.findViewById(R.id.tv_nickname);
		// A filled nickname shows the My page has loaded the user before the invite row is tapped.
		assertTrue(TestApp.waitUntil(() -> !nickname.getText().toString().isEmpty(), 30000));
		my.findViewById(R.id.layout_invite_code).performClick();
		// The My page stays below, so the activation page is the second live page.
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().size() == 2, 30000));
		InviteCodeActiveActivity page = (InviteCodeActiveActivity) TestApp.alive().get(1);
		assertEquals("邀请码激活", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		EditText code = (EditText) page.findViewById(R.id.et_invite_code);
		// Reports made before this point are skipped by indexing from this count.
		int reports = backend.reports().size();

		code.setText("MF");
		page.findViewById(R.id.tv_active_invite_code).performClick();
		// MF has 2 characters, below the 4 to 6 the toast asks for, so no server answer is waited
		// for.
		assertEquals("请输入4到6位的码", ShadowToast.getTextOfLatestToast());

		code.setText("MF999");
		page.findViewById(R.id.tv_active_invite_code).performClick();
		// MF999 passes the length check but the server has no such code; the report logged for it
		// must be to the consume path.
		assertTrue(TestApp.waitUntil(() -> text(page, R.id.tv_invite_code_tip).equals("邀请码不存在"), 30000));
		assertTrue(TestApp.waitUntil(() -> backend.reports().size() > reports, 30000));
		assertEquals("/v1/anti/user/invite-code/consume.html", backend.reports().get(reports).optString("path"));

		String salon = backend.db.salon("101").optString("salonName");
		// MF101 belongs to salon 101, whose name the dialog repeats.
		enterAndConfirm(page, "MF101", "该邀请码来自" + salon + "，激活后不能更改，确定激活吗？");
		assertTrue(TestApp.waitUntil(() -> page.findViewById(R.id.ll_invite_code_actived).getVisibility() == View.VISIBLE, 30000));
		assertEquals("MF101", text(page, R.id.tv_invite_code_actived));
		assertEquals("邀请店铺：" + salon, text(page, R.id.tv_invite_shop));
		// The code is saved on the user record in the backend, not only shown on the page.
		assertEquals("MF101", backend.db.users.get("10003").optString("inviteCode"));

		// 我的页面再进来：直接是已激活
		page.finish();
		// Clearing the nickname lets the next wait prove the My page loaded again after returning.
		nickname.setText("");
		Accounts.backTo(my);
		assertTrue(TestApp.waitUntil(() -> !nickname.getText().toString().isEmpty(), 30000));
		my.findViewById(R.id.layout_invite_code).performClick();
		// The wait also requires a new instance rather than the finished one.
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().size() == 2 && TestApp.alive().get(1) != page, 30000));
		InviteCodeActiveActivity again = (InviteCodeActiveActivity) TestApp.alive().get(1);
		// An already activated user sees the activated block directly and no activate button.
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_invite_code_actived).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.tv_active_invite_code).getVisibility());
	}

	@Test
	public void newUserUsesAVoucherCodeAndACompanyCodeEachOnce() {
		Backend backend = TestApp.backend();
		LoginActivity login = TestApp.launch(LoginActivity.class, new Intent());
		Accounts.smsLogin(login, "13900000001");
		// The login page closes and the activation page is then the only live page.
		assertTrue(TestApp.waitUntil(() -> login.isDestroyed() && TestApp.alive().size() == 1, 30000));
		InviteCodeActiveActivity page = (InviteCodeActiveActivity) TestApp.alive().get(0);
		assertEquals("权益码激活", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		String userId = UserPreference.getUserId(page);

		enterAndConfirm(page, "DJ2020", "可兑换一张20元代金券，确定兑换吗？");
		// A voucher code closes the page once redeemed, and exactly one voucher of 20 is added for
		// the user.
		assertTrue(TestApp.waitUntil(() -> page.isDestroyed(), 30000));
		List<JSONObject> vouchers = backend.db.listOf(backend.db.vouchers, userId);
		assertEquals(1, vouchers.size());
		assertEquals("20", vouchers.get(0).optString("vUseMoney"));

		PageManage.toPage(PageDataKey.activeInviteCode);
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().size() == 1, 30000));
		InviteCodeActiveActivity second = (InviteCodeActiveActivity) TestApp.alive().get(0);
		enterAndConfirm(second, "QY2016", "激活后成为星光传媒集团的企业用户，享受企业专享价，确定激活吗？");
		// A company code counts as applied once the company name reaches GroupPreference; the
		// backend then holds companyId 502 for the user.
		assertTrue(TestApp.waitUntil(() -> GroupPreference.getCompanyName(second).equals("星光传媒集团"), 30000));
		assertEquals("502", backend.db.users.get(userId).optString("companyId"));

		((EditText) second.findViewById(R.id.et_invite_code)).setText("DJ2020");
		// Entering DJ2020 again gets the used tip, so each code works once per user.
		second.findViewById(R.id.tv_active_invite_code).performClick();
		assertTrue(TestApp.waitUntil(() -> text(second, R.id.tv_invite_code_tip).equals("该权益码已使用过"), 30000));
	}
}
