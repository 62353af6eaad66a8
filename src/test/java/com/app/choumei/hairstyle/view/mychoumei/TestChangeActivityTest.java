/*
 * Tests switching to the test environment. Choosing it on the environment page logs the user out,
 * points URL_INDEX at TEST_URL and leaves only a new home page. The login page then gets SMS codes
 * from the test hosts, and a new My page shows the test label. tearDown puts back FORMAL_URL
 * because URL_INDEX is static and would otherwise carry over into later tests.
 */
package com.app.choumei.hairstyle.view.mychoumei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.AccountActions;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.view.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestChangeActivityTest {

	@After
	public void tearDown() {
		UrlConst.URL_INDEX = UrlConst.FORMAL_URL;
		TestApp.reset();
	}

	@Test
	public void switchingToTheTestServerLogsOutAndTalksToItsHosts() {
		Accounts.signIn(TestApp.backend(), "10001");
		MyChoumeiActivity my = TestApp.launch(MyChoumeiActivity.class, new Intent());
		assertEquals("正式环境", ((TextView) my.findViewById(R.id.tv_url)).getText().toString());
		my.findViewById(R.id.layout_url).performClick();
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().size() == 2, 30000));

		// Index 1 is the environment page opened from the url entry.
		TestApp.alive().get(1).findViewById(R.id.layout_url_test).performClick();
		// 只留下新开的首页
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().size() == 1 && TestApp.alive().get(0) instanceof HomeActivity, 30000));
		assertEquals(UrlConst.TEST_URL, UrlConst.URL_INDEX);
		assertFalse(LocalBusiness.getInstance().isLogin(my));
		// Index 0 opened the environment page; index 1 is the home page started after the switch.
		assertEquals(PageDataKey.myHome, TestApp.started.get(1).getComponent().getClassName());

		// 测试环境的主机同样能取验证码
		assertTrue(UrlConst.getPortUrl(UrlConst.USER).startsWith("http://test-user."));
		LoginActivity login = TestApp.launch(LoginActivity.class, new Intent());
		Accounts.type((EditText) login.findViewById(R.id.et_login_phone), "13800000009");
		login.findViewById(R.id.tv_login_get_valid).performClick();
		assertTrue(TestApp.waitUntil(() -> AccountActions.lastCode("13800000009") != null, 30000));
		// A newly launched My page reads the current environment, so it shows the test label.
		MyChoumeiActivity again = TestApp.launch(MyChoumeiActivity.class, new Intent());
		assertEquals("测试环境", ((TextView) again.findViewById(R.id.tv_url)).getText().toString());
	}
}
