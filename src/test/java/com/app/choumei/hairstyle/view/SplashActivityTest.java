/*
 * Checks when the splash hands over to the home page for a signed-in user with a saved choice. In
 * the first test the splash finishes by itself, home opens with isWomen true, the guide is started
 * over it, and the three fetched activities are all counted as unread. In the second test the
 * activities request fails offline only after the animation, and home must still be opened exactly
 * once.
 */
package com.app.choumei.hairstyle.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.db.service.ActivityGiftService;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.home.gift.provider.ActivitiesProvider;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	@Test
	public void loggedInUserIsTakenHomeOnceAnimationAndActivitiesAreDone() {
		TestApp.backend();
		UserPreference.saveUser(TestApp.app(), "10001", "", "", "", "", "", 1, 0, "", "", "", "", "", "", "");
		// A choice of 1 means the women's home page, checked below as isWomen true.
		UserPreference.setChooseSex(TestApp.app(), 1);
		SplashActivity splash = TestApp.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));

		assertTrue(TestApp.waitUntil(() -> splash.isDestroyed(), 30000));
		Intent home = TestApp.started.get(0);
		assertEquals(PageDataKey.myHome, home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("isWomen", false));
		// 引导页未显示过：盖在首页上
		assertEquals(PageDataKey.guide, TestApp.started.get(1).getComponent().getClassName());

		ActivitiesProvider provider = ActivitiesProvider.getInstance(TestApp.app());
		// The activities fetched during the splash are three; their indexes are collected to ask
		// the gift service which ones are unread.
		assertEquals(3, provider.getActivitiesList().size());
		String[] indexes = new String[3];
		for (int i = 0; i < 3; i++) {
			indexes[i] = provider.getActivitiesList().get(i).getIndex();
		}
		// All three are unread, since none has been opened yet.
		assertEquals(3, new ActivityGiftService(TestApp.app()).hasUnReadActivity(indexes).size());
	}

	@Test
	public void activitiesAnsweringAfterTheAnimationTakeTheUserHomeOnce() throws Exception {
		TestApp.backend();
		UserPreference.saveUser(TestApp.app(), "10001", "", "", "", "", "", 1, 0, "", "", "", "", "", "", "");
		UserPreference.setChooseSex(TestApp.app(), 1);
		// Marking the guide as seen keeps it out, so the only page counted is home.
		UserPreference.setStartState(TestApp.app(), true);
		// 活动请求的回复迟到：动画播完后才断网失败（请求失败也算完成）
		SplashActivity[] splash = new SplashActivity[1];
		// The one-element array lets the lambda hand the launched splash out. After 300 ms of
		// main-looper time the splash must not be finishing yet, because the activities request
		// has not completed.
		TestApp.offline(() -> {
			splash[0] = TestApp.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
			assertFalse(splash[0].isFinishing());
		}, () -> splash[0].isDestroyed());
		// One more second of looper time lets the check that runs 800 ms after the animation also
		// fire, which is the point where home could be opened twice.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);// 动画结束 800ms 后的检查也到了
		// The condition is never true, so this only lets 300 ms pass.
		TestApp.waitUntil(() -> false, 300);
		assertEquals(1, TestApp.started.stream().filter(i -> PageDataKey.myHome.equals(i.getComponent().getClassName())).count());
	}
}
