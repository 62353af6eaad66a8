/*
 * Checks how pushes sent to a user alias become system notifications and which pages open when one
 * is tapped. Each test delivers JSON pushes through PushMessageReceiver.deliver, waits for the
 * shadow notification manager to hold a notification, fires its content intent as a tap, and reads
 * the chain of pages from the intents recorded in TestApp.started. The first test covers a closed
 * app: the tap goes through NotificationActivity and SplashActivity to the home page, which then
 * opens the pushed page and clears the stored push and the notification. The second test fakes a
 * running task so the app counts as open, and maps each msgType to the page that follows
 * NotificationActivity.
 */
package com.app.choumei.hairstyle.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.com.anaf.view.BasePage;

import com.app.choumei.hairstyle.MyApplication;
import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.util.PushPreference;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.NotificationActivity;
import com.app.choumei.hairstyle.view.SplashActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class XiaoMiPushReceiverTest {
	/** 应用正在运行时屏幕上的某个页面（非首页） */
	public static class OpenPage extends BasePage {
	}

	private final Application app = TestApp.app();
	/**
	 * Every check on shown or cleared notifications goes through this shadow, and JUnit builds a
	 * new test instance for each test method, so each test gets it afresh.
	 */
	private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/**
	 * JUnit runs this after every test, including one that failed, so the state a test leaves in
	 * TestApp does not leak into the next one.
	 */
	@After
	public void tearDown() {
		TestApp.reset();
	}

	@Test
	public void pushForTheUserIsShownAndTappingOpensThroughTheSplashWhileTheAppIsClosed() throws Exception {
		TestApp.backend();
		// Signs in user "10001", which is the alias the pushes below are sent to.
		UserPreference.saveUser(app, "10001", "", "", "", "", "", 1, 0, "", "", "", "", "", "", "");
		UserPreference.setChooseSex(app, 1);
		MiPushClient.registerPush(app, MyApplication.APP_ID, MyApplication.APP_KEY);
		// Registration has to bind the alias "10001" before any delivery, because pushes are
		// matched against that alias; the wait allows up to 30 seconds.
		assertTrue(TestApp.waitUntil(() -> MiPushClient.getAllAlias(app).contains("10001"), 30000));

		String push = "{\"msgType\":2,\"title\":\"臭美券到账\",\"desc\":\"您有一张新的臭美券\",\"data\":{\"ticketNo\":\"12345678\"}}";
		// A push for alias "10002" with a different title is delivered first, so the count of
		// exactly one below shows that it was dropped and was not only slow.
		PushMessageReceiver.deliver(app, "10002", "", "", push.replace("臭美券到账", "别人的券"));
		PushMessageReceiver.deliver(app, "10001", "", "", push);
		assertTrue(TestApp.waitUntil(() -> notifications.size() > 0, 30000));
		assertEquals(1, notifications.size());// 别名不符的推送被丢弃
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("臭美券到账", shadowOf(notification).getContentTitle().toString());
		assertEquals("您有一张新的臭美券", shadowOf(notification).getContentText().toString());

		// Sending the content intent acts as a tap on the notification.
		notification.contentIntent.send();
		// A closed app needs three starts: NotificationActivity, then SplashActivity, then the
		// home page.
		assertTrue(TestApp.waitUntil(() -> TestApp.started.size() >= 3, 30000));
		assertEquals(NotificationActivity.class.getName(), TestApp.started.get(0).getComponent().getClassName());
		assertEquals(SplashActivity.class.getName(), TestApp.started.get(1).getComponent().getClassName());
		Intent home = TestApp.started.get(2);
		assertEquals(PageDataKey.myHome, home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("notify", false));
		// 首页打开推送的页面，并清掉推送
		assertTrue(TestApp.waitUntil(() -> TestApp.started.stream().anyMatch(i -> PageDataKey.choumeiTicketDetails.equals(i.getComponent().getClassName())), 30000));
		// Once the pushed page is open, the stored push content is an empty string and the
		// notification is gone.
		assertEquals("", PushPreference.getPushContent(app));
		assertEquals(0, notifications.size());
	}

	@Test
	public void tappingAPushWhileTheAppRunsOpensThePageOfItsType() throws Exception {
		TestApp.backend();
		UserPreference.saveUser(app, "10001", "", "", "", "", "", 1, 0, "", "", "", "", "", "", "");
		// Sets the alias directly instead of registering, because this test does not wait on
		// registration.
		MiPushClient.setAlias(app, "10001", null);
		OpenPage page = TestApp.launch(OpenPage.class, new Intent());
		// A task whose top activity is OpenPage is put into the shadow ActivityManager, so the
		// receiver finds the app running and skips the splash.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = page.getComponentName();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));

		// msgType 7 leads back to the home page.
		assertEquals(PageDataKey.myHome, open("{\"msgType\":7,\"data\":{}}").getComponent().getClassName());

		Intent mission = open("{\"msgType\":1,\"data\":{\"bountySn\":\"B20\"}}");
		assertEquals(PageDataKey.missionDetail, mission.getComponent().getClassName());
		assertEquals("B20", mission.getStringExtra("bountySn"));
		// Besides the intent extra, the bounty number is also kept in the static
		// LocalBusiness.bountySn.
		assertEquals("B20", LocalBusiness.bountySn);

		Intent ticket = open("{\"msgType\":2,\"data\":{\"ticketNo\":\"12345678\"}}");
		assertEquals(PageDataKey.choumeiTicketDetails, ticket.getComponent().getClassName());
		assertEquals("12345678", ticket.getStringExtra("ticketNo"));

		Intent vouchers = open("{\"msgType\":3,\"data\":{}}");
		assertEquals(PageDataKey.vouchers, vouchers.getComponent().getClassName());
		assertTrue(vouchers.getBooleanExtra("isFromMyChoumei", false));

		Intent evaluate = open("{\"msgType\":5,\"data\":{\"itemId\":\"3\",\"salonId\":\"4\",\"itemName\":\"洗剪吹\",\"orderTicketId\":\"9\"}}");
		assertEquals(PageDataKey.evaluate, evaluate.getComponent().getClassName());
		assertEquals("9", evaluate.getStringExtra("orderTicketId"));
		assertEquals("洗剪吹", evaluate.getStringExtra("itemName"));
		// The same msgType 5 leads to the evaluation details page instead of the evaluate page
		// when the data carries a commentId.
		Intent details = open("{\"msgType\":5,\"data\":{\"orderTicketId\":\"9\",\"commentId\":6}}");
		assertEquals(PageDataKey.evaluateDetails, details.getComponent().getClassName());

		Intent web = open("{\"msgType\":10,\"data\":{\"link\":\"http://cmweb.hairapp.example/news/8\",\"msgId\":\"8\"}}");
		assertEquals(PageDataKey.webview, web.getComponent().getClassName());
		assertEquals("http://cmweb.hairapp.example/news/8", web.getStringExtra("url"));
		// Opening a type-10 push appends its msgId to the read list with a trailing comma, so
		// msgId "8" gives "8,".
		assertEquals("8,", UserPreference.getSysMsgRead(app));// 标为已读

		// 4、6：通知直接打开启动页
		PushMessageReceiver.deliver(app, "10001", "", "", "{\"msgType\":4,\"data\":{}}");
		assertTrue(TestApp.waitUntil(() -> notifications.size() > 0, 30000));
		// getSavedIntent reads the target of the pending intent without firing it; type 4 points
		// straight at SplashActivity.
		Intent splash = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
	}

	/** 推送给当前用户，点开通知，返回通知页打开的页面 */
	private Intent open(String push) throws Exception {
		// Delivers to the signed-in alias "10001", so the push is shown.
		PushMessageReceiver.deliver(app, "10001", "", "", push);
		assertTrue(TestApp.waitUntil(() -> notifications.size() > 0, 30000));
		// The count is taken just before the tap, so only the starts that this tap causes are
		// examined.
		int before = TestApp.started.size();
		notifications.getAllNotifications().get(0).contentIntent.send();
		// A tap while the app runs causes exactly two starts of interest: NotificationActivity at
		// index before, then the target page at before + 1.
		assertTrue(TestApp.waitUntil(() -> TestApp.started.size() >= before + 2, 30000));
		assertEquals(NotificationActivity.class.getName(), TestApp.started.get(before).getComponent().getClassName());
		// The tap clears the notification, so the next call's get(0) finds the new push and not a
		// stale one.
		assertEquals(0, notifications.size());
		return TestApp.started.get(before + 1);
	}
}
