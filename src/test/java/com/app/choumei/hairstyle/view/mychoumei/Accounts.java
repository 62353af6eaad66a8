/*
 * Helpers shared by the account tests. type feeds an EditText one character at a time, smsLogin
 * runs the phone-and-code login on a LoginActivity that is already open, backTo resumes a page
 * that was left under another, and signIn logs a user in with no UI by saving tokens the backend
 * issues. smsLogin reads back the code the backend recorded for the phone, so it must wait for the
 * send to be confirmed before typing the code.
 */
package com.app.choumei.hairstyle.view.mychoumei;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.EditText;

import org.robolectric.shadows.ShadowToast;

import backend.AccountActions;
import backend.Backend;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.util.UserPreference;

/** 账户测试共用：像用户一样输入、用短信验证码登录，或直接让某个用户处于登录状态. */
public final class Accounts {
	private Accounts() {
	}

	/** 逐字输入，如同键盘 */
	public static void type(EditText edit, String text) {
		// Appending each char on its own lets text watchers on the field react to every keystroke,
		// so live formatting applies as it would while typing (LoginActivityTest checks
		// "1380000000" showing as "138 0000 000").
		for (char c : text.toCharArray()) {
			edit.getText().append(c);
		}
	}

	/** 在登录页输入手机号、取短信验证码并登录 */
	public static void smsLogin(LoginActivity login, String phone) {
		type((EditText) login.findViewById(R.id.et_login_phone), phone);
		login.findViewById(R.id.tv_login_get_valid).performClick();
		// 等到验证码的回复到了页面（提示已发送），而不只是服务器发出了验证码
		assertTrue(TestApp.waitUntil(() -> "验证码已发送，请注意查收短信".equals(ShadowToast.getTextOfLatestToast()), 30000));
		// The code is read from the backend only after the toast wait above, so the send request
		// has finished by the time lastCode is asked.
		type((EditText) login.findViewById(R.id.et_login_input_valid), AccountActions.lastCode(phone));
		login.findViewById(R.id.btn_login_faster).performClick();
	}

	/** 上面的页面关闭后，下面的页面回到前台（TestApp 不暂停、不恢复被盖住的页面，这里补上 onResume） */
	public static void backTo(Activity page) {
		new Instrumentation().callActivityOnResume(page);
	}

	/** 已登录的用户（令牌由服务器发出，手机号是服务器记着的） */
	public static Backend.Tokens signIn(Backend backend, String userId) {
		Backend.Tokens tokens = backend.issueTokens(userId);
		// The user id, the mobile phone and both tokens are filled; the other profile fields are
		// empty strings or zeros. The phone is read from the backend's user record so it matches
		// the number the server holds.
		UserPreference.saveUser(TestApp.app(), userId, "", "", "", backend.db.users.get(userId).optString("mobilephone"), "", 0, 0,
				"", "", "", "0", "", tokens.accessToken, tokens.refreshToken);
		return tokens;
	}
}
