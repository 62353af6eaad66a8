/*
 * Walks a new user through the first launch. The splash is left through its go-home button, the
 * guide shows over the sex-choice page, and its start button appears only on the last guide page.
 * Choosing men opens the men's home page and saves choice 2. Then every page is closed and the app
 * is launched again, which must reach home with isWomen false and never start the guide.
 */
package com.app.choumei.hairstyle.view;

import static com.app.choumei.hairstyle.view.home.shop.ShopActivityTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	/**
	 * The empty check comes first so that top() is never called with no live page.
	 */
	private static boolean topIs(String key) {
		return !TestApp.alive().isEmpty() && top().getClass().getName().equals(key);
	}

	/** 结束所有页面，如同退出应用后再从桌面启动 */
	private static void quitApp() {
		// 还在路上的回复可能再打开页面（活动礼包、抢购提醒），一并结束
		assertTrue(TestApp.waitUntil(() -> {
			// clearAll is repeated inside the wait until no page is left, because replies still in
			// flight can open pages again after an earlier clear.
			PageManage.clearAll();
			return TestApp.alive().isEmpty();
		}, 30000));
		// Clearing the recorded starts makes index 0 refer to the first page of the next launch.
		TestApp.started.clear();
	}

	/** 启动页在动画结束后等按钮（未登录）时点“去首页逛逛” */
	private static void launchToHomeButton() {
		SplashActivity splash = TestApp.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		View choice = splash.findViewById(R.id.layout_splash_in);
		// The choice panel becomes visible only when the splash is waiting for a tap, so clicking
		// earlier would have no target.
		assertTrue(TestApp.waitUntil(() -> choice.getVisibility() == View.VISIBLE, 30000));
		splash.findViewById(R.id.btn_splash_to_home).performClick();
		// Waiting for the splash to be destroyed makes sure that the pages checked next are the
		// ones it opened.
		assertTrue(TestApp.waitUntil(() -> splash.isDestroyed(), 30000));
	}

	@Test
	public void newUserChoosesMenHomeSeesTheGuideOnceAndLaterLaunchesGoStraightHome() {
		TestApp.backend();
		launchToHomeButton();
		// 引导页盖在选择首页上
		assertTrue(TestApp.waitUntil(() -> topIs(PageDataKey.guide), 30000));
		// The sex-choice page is at the bottom of the live stack, below the guide.
		assertEquals(PageDataKey.sexChoose, TestApp.alive().get(0).getClass().getName());
		Activity guide = top();
		View start = guide.findViewById(R.id.btn_guide_start);
		// The start button stays hidden until the pager reaches index 2, the third guide page.
		assertEquals(View.GONE, start.getVisibility());
		((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		assertTrue(TestApp.waitUntil(() -> topIs(PageDataKey.sexChoose), 30000));
		// Finishing the guide stores a start state of true, which later launches read to skip the
		// guide.
		assertTrue(UserPreference.getStartState(TestApp.app()));

		top().findViewById(R.id.btn_sex_men).performClick();
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().size() > 0 && TestApp.alive().get(0) instanceof HomeActivity, 30000));
		HomeActivity home = (HomeActivity) TestApp.alive().get(0);
		assertNotNull(home.findViewById(R.id.iv_shouye_nan_washcutblow));// 男士版
		// The men's choice is saved as 2, whereas 1 gives the women's home page.
		assertEquals(2, UserPreference.getChooseSex(TestApp.app()));

		// 下次启动：直接进保存的男士版首页，不再有引导页
		quitApp();
		launchToHomeButton();
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().stream().anyMatch(a -> a instanceof HomeActivity), 30000));
		// quitApp emptied TestApp.started, so index 0 is the home page that the relaunch opened.
		Intent homeIntent = TestApp.started.get(0);
		assertEquals(PageDataKey.myHome, homeIntent.getComponent().getClassName());
		// The default of true makes this fail if the isWomen extra is missing, and not only when
		// it is true.
		assertFalse(homeIntent.getBooleanExtra("isWomen", true));
		assertFalse(TestApp.started.stream().anyMatch(i -> PageDataKey.guide.equals(i.getComponent().getClassName())));
	}
}
