/*
 * Login tests against the fake backend. They cover phone validation and SMS-code login, login
 * started from the splash page followed by a cart count for the new user, refresh of an expired
 * access token, and an expired refresh token leading back to login. plainHttpClosed is called
 * after TestApp.backend() so that its proxy port overrides the one backend() sets. Then any
 * request that should use HTTPS but goes over plain HTTP fails instead of reaching the server.
 */
package com.app.choumei.hairstyle.view.mychoumei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import backend.AccountActions;
import backend.Backend;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@After
	public void tearDown() {
		TestApp.backend();// 代理复原
		TestApp.reset();
	}

	/** 明文 HTTP 的代理指向关着的端口：只有走 HTTPS 的请求到得了服务器 */
	public static void plainHttpClosed() throws IOException {
		// Port 0 makes the system pick a free loopback port. The socket is closed when the try
		// block ends, so the recorded port is free but has no listener, and connections to it are
		// refused.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// http.proxyPort is the JVM property for plain HTTP only; HTTPS connections use
			// https.proxyPort, so they are not affected.
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	@Test
	public void wrongPhoneIsRefusedWrongCodeGetsTheBackendsMessageAndTheSmsCodeLogsIn() throws IOException {
		TestApp.backend();
		plainHttpClosed();// 验证码、登录只走 HTTPS
		LoginActivity login = TestApp.launch(LoginActivity.class, new Intent());
		EditText phone = (EditText) login.findViewById(R.id.et_login_phone);
		TextView getCode = (TextView) login.findViewById(R.id.tv_login_get_valid);

		// Ten digits: the field groups them 3-4-3 and the get-code button stays disabled until an
		// eleventh digit is typed.
		Accounts.type(phone, "1380000000");
		assertEquals("138 0000 000", phone.getText().toString());
		assertFalse(getCode.isEnabled());
		getCode.performClick();
		// A condition that never holds makes waitUntil just let 300 ms pass. This gives any
		// request sent by mistake time to reach the backend before the test checks that no code
		// was recorded.
		TestApp.waitUntil(() -> false, 300);
		assertNull(AccountActions.lastCode("1380000000"));

		Accounts.type(phone, "2");
		assertTrue(getCode.isEnabled());
		getCode.performClick();
		assertTrue(TestApp.waitUntil(() -> "验证码已发送，请注意查收短信".equals(ShadowToast.getTextOfLatestToast()), 30000));

		String code = AccountActions.lastCode("13800000002");
		// Picks a code that surely differs from the real one: if the backend issued "0000", "1111"
		// is typed, otherwise "0000".
		Accounts.type((EditText) login.findViewById(R.id.et_login_input_valid), code.equals("0000") ? "1111" : "0000");
		login.findViewById(R.id.btn_login_faster).performClick();
		assertTrue(TestApp.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertFalse(LocalBusiness.getInstance().isLogin(login));

		((EditText) login.findViewById(R.id.et_login_input_valid)).setText(code);
		login.findViewById(R.id.btn_login_faster).performClick();
		assertTrue(TestApp.waitUntil(() -> login.isDestroyed(), 30000));
		// The backend's account for 13800000002 is user 10002.
		assertEquals("10002", UserPreference.getUserId(login));
		assertEquals("阿强", UserPreference.getNickname(login));
		assertFalse(UserPreference.getAccesstoken(login).isEmpty());
	}

	@Test
	public void splashAndCartSeeTheLogin() {
		TestApp.backend();
		UserPreference.setChooseSex(TestApp.app(), 1);
		SplashActivity splash = TestApp.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		View choice = splash.findViewById(R.id.layout_splash_in);
		assertTrue(TestApp.waitUntil(() -> choice.getVisibility() == View.VISIBLE, 30000));

		splash.findViewById(R.id.btn_splash_to_login).performClick();
		// Waits until the login page is on top; smsLogin then takes index 1, which relies on the
		// splash page being at index 0.
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().get(TestApp.alive().size() - 1) instanceof LoginActivity, 30000));
		Accounts.smsLogin((LoginActivity) TestApp.alive().get(1), "13800000001");

		// 回到启动页，已登录，直接进首页
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().size() == 1, 30000));
		Accounts.backTo(splash);
		assertTrue(TestApp.waitUntil(() -> splash.isDestroyed(), 30000));
		// started records launched intents in order: index 0 opened the login page, and index 1 is
		// what the splash page launched after login.
		assertEquals(PageDataKey.myHome, TestApp.started.get(1).getComponent().getClassName());
		// 购物车数量按登录的用户取
		LocalBusiness.shopCartNum = 0;
		LocalBusiness.getInstance().requestShoppingcartNums(TestApp.app(), null, false);
		assertTrue(TestApp.waitUntil(() -> LocalBusiness.shopCartNum > 0, 30000));
		assertEquals(3, LocalBusiness.shopCartNum);
	}

	@Test
	public void expiredAccessTokenIsRefreshedAndTheReportSentAgain() throws IOException {
		Backend backend = TestApp.backend();
		plainHttpClosed();// 刷新令牌只走 HTTPS
		Backend.Tokens tokens = Accounts.signIn(backend, "10001");
		// Only the access token is expired; the refresh token stays valid, so the app can get a
		// new access token.
		backend.expireAccessToken("10001");
		// Counting the reports first lets the new one be read at index reports, whatever earlier
		// tests left there.
		int reports = backend.reports().size();
		LoginActivity login = TestApp.launch(LoginActivity.class, new Intent());

		Accounts.type((EditText) login.findViewById(R.id.et_login_phone), "13800000001");
		login.findViewById(R.id.tv_login_get_valid).performClick();

		// 验证码请求答 10609：换来新的访问令牌，重发上一个 v1 请求（验证码防刷报告）
		assertTrue(TestApp.waitUntil(() -> backend.reports().size() > reports, 30000));
		String accessToken = UserPreference.getAccesstoken(login);
		// A token different from the one signIn saved shows that the refresh stored a new access
		// token.
		assertFalse(accessToken.equals(tokens.accessToken));
		assertEquals("/v1/anti/sms/auth-code/login.html", backend.reports().get(reports).optString("path"));
		assertEquals("13800000001", backend.reports().get(reports).optJSONObject("request").optString("mobilePhone"));
		// 再点一次就能收到验证码
		login.findViewById(R.id.tv_login_get_valid).performClick();
		assertTrue(TestApp.waitUntil(() -> AccountActions.lastCode("13800000001") != null, 30000));
	}

	@Test
	public void expiredRefreshTokenLeadsToLogin() {
		Backend backend = TestApp.backend();
		Accounts.signIn(backend, "10002");
		backend.expireAccessToken("10002");
		backend.expireRefreshToken("10002");
		LoginActivity login = TestApp.launch(LoginActivity.class, new Intent());

		Accounts.type((EditText) login.findViewById(R.id.et_login_phone), "13800000002");
		login.findViewById(R.id.tv_login_get_valid).performClick();

		// With both tokens expired no refresh can succeed, so the only page started is the login
		// page.
		assertTrue(TestApp.waitUntil(() -> TestApp.started.size() == 1, 30000));
		assertEquals(PageDataKey.login, TestApp.started.get(0).getComponent().getClassName());
	}
}
