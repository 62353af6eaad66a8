package com.app.choumei.hairstyle.view.home;

import static com.app.choumei.hairstyle.view.pay.Buyer.alive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.db.service.ActivityGiftService;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.WebViewActivity;
import com.app.choumei.hairstyle.view.home.item.ItemDetailActivity;
import com.app.choumei.hairstyle.view.home.gift.ActivityGiftBagActivity;
import com.app.choumei.hairstyle.view.mychoumei.Accounts;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	/**
	 * True when any recorded start names the class key.
	 */
	private static boolean opened(String key) {
		return TestApp.started.stream().anyMatch(i -> key.equals(i.getComponent().getClassName()));
	}

	@Test
	public void cartBadgeRedDotAndActivitiesComeFromTheBackend() {
		Backend backend = TestApp.backend();
		// User "10001" is signed in so that the cart count and the messages come from that user's
		// data in the backend.
		Accounts.signIn(backend, "10001");
		UserPreference.setIsEnterGroupState(TestApp.app(), true);
		HomeActivity home = TestApp.launch(HomeActivity.class, new Intent());
		TextView badge = (TextView) home.findViewById(R.id.tv_shoppingcart_num);
		View tip = home.findViewById(R.id.tv_shouye_my_tip);
		// 购物车两行，共3件
		assertTrue(TestApp.waitUntil(() -> badge.getVisibility() == View.VISIBLE, 30000));
		assertEquals("3", badge.getText().toString());
		// 有未读的系统消息：小红点
		assertTrue(TestApp.waitUntil(() -> UserPreference.getSysIsRead(TestApp.app()) == 1, 30000));
		assertEquals(View.VISIBLE, tip.getVisibility());

		// 活动礼包：三个活动，翻页，打开即已读
		home.findViewById(R.id.rl_activity).performClick();
		// Waits for both the page and its adapter, because the adapter is only set once the
		// activity data is ready.
		assertTrue(TestApp.waitUntil(() -> alive(ActivityGiftBagActivity.class) != null
				&& ((ViewPager) alive(ActivityGiftBagActivity.class).findViewById(R.id.vp_gift_bag)).getAdapter() != null, 30000));
		ActivityGiftBagActivity gift = alive(ActivityGiftBagActivity.class);
		ViewPager pager = (ViewPager) gift.findViewById(R.id.vp_gift_bag);
		TextView index = (TextView) gift.findViewById(R.id.tv_gift_bag_index);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("1/3", index.getText().toString());
		pager.setCurrentItem(1);
		assertEquals("2/3", index.getText().toString());
		String[] editTimes = { "1435708800", "1436918400", "1438387200" };
		// These three keys belong to the activities in the gift bag; just opening it leaves none
		// of them unread.
		assertEquals(0, new ActivityGiftService(TestApp.app()).hasUnReadActivity(editTimes).size());
		// 点活动图打开它的网页（最新的在前）
		pager.getChildAt(1).performClick();
		assertTrue(TestApp.waitUntil(() -> alive(WebViewActivity.class) != null, 30000));
		WebViewActivity web = alive(WebViewActivity.class);
		assertEquals("http://m.hairapp.example/module/activity/wednesday-care.html",
				shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
		assertEquals("周三护理半价", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
		// The title-bar right area is shown for the activity page.
		assertEquals(View.VISIBLE, web.findViewById(R.id.layout_title_right).getVisibility());// 可分享
	}

	@Test
	public void aChoumeiLinkReachesHomeAndOpensTheItem() {
		Backend backend = TestApp.backend();
		// The BROWSABLE category is what a link from a browser carries, and resolveActivity checks
		// that the manifest routes this link to HomeActivity.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("choumei://app/item/1024")).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo resolved = TestApp.app().getPackageManager().resolveActivity(link, 0);
		assertEquals(HomeActivity.class.getName(), resolved.activityInfo.name);
		TestApp.launch(HomeActivity.class, link);
		// Done once an item detail page is alive and its name matches item 1024 in the backend db.
		assertTrue(TestApp.waitUntil(() -> alive(ItemDetailActivity.class) != null && backend.db.item("1024").optString("itemName")
				.equals(((TextView) alive(ItemDetailActivity.class).findViewById(R.id.tv_item_detail_name)).getText().toString()), 30000));
	}

	@Test
	public void readAndDeletedSystemMessagesLeaveNoRedDotAndNoBadgeWhenLoggedOut() {
		TestApp.backend();
		UserPreference.setIsEnterGroupState(TestApp.app(), true);
		// The read and deleted lists are comma-terminated id strings in the same format that
		// opening a message writes.
		UserPreference.setSysMsgRead(TestApp.app(), "501,503,");
		UserPreference.setSysMsgDetele(TestApp.app(), "502,");
		HomeActivity home = TestApp.launch(HomeActivity.class, new Intent());
		// The flash-sale page being opened is the point the test waits for before checking the dot
		// and the badge.
		assertTrue(TestApp.waitUntil(() -> opened(PageDataKey.scareBuy), 30000));
		assertEquals(0, UserPreference.getSysIsRead(TestApp.app()));
		assertEquals(View.GONE, home.findViewById(R.id.tv_shouye_my_tip).getVisibility());
		// With nobody signed in, the cart badge stays hidden.
		assertEquals(View.GONE, home.findViewById(R.id.tv_shoppingcart_num).getVisibility());
	}

	@Test
	public void entriesOpenTheirPagesSwitchIsSavedAndDoubleBackQuits() {
		TestApp.backend();
		UserPreference.setChooseSex(TestApp.app(), 1);
		HomeActivity home = TestApp.launch(HomeActivity.class, new Intent());
		// With no isWomen extra, the saved choice 1 gives the women's layout.
		assertNotNull(home.findViewById(R.id.sv_hairstyle_type));// 女士版（无 isWomen 时读保存的选择）
		// 整点抢开抢中：提醒只弹一次
		assertTrue(TestApp.waitUntil(() -> alive(ScareBuyActivity.class) != null, 30000));
		alive(ScareBuyActivity.class).findViewById(R.id.btn_scarebuy).performClick();
		assertTrue(TestApp.waitUntil(() -> opened("com.app.choumei.hairstyle.view.home.item.ScareBuyListActivity"), 30000));
		// These five clicks, the haircut card and the two men's entries after the switch make
		// eight starts, in the same order as keys below.
		int[] ids = { R.id.rl_duyue, R.id.ll_shopping_cart, R.id.rl_shop_push, R.id.btn_reward_task, R.id.iv_my };
		for (int id : ids) {
			home.findViewById(id).performClick();
		}
		((android.widget.LinearLayout) home.findViewById(R.id.ll_image_container)).getChildAt(2).performClick();// 剪发卡片
		home.findViewById(R.id.iv_sex_switcher).performClick();
		// The switcher turns choice 1 into 2 and saves it at once.
		assertEquals(2, UserPreference.getChooseSex(TestApp.app()));
		home.findViewById(R.id.iv_shouye_nan_15fenzhong).performClick();
		home.findViewById(R.id.iv_shouye_nan_permcolor).performClick();
		// The condition is never true, so this only lets 300 ms pass for the starts to be
		// recorded.
		TestApp.waitUntil(() -> false, 300);
		List<Intent> started = TestApp.started;
		String[] keys = { PageDataKey.bet, PageDataKey.shoppingCart, PageDataKey.screeningShop, PageDataKey.rewardActivity,
				PageDataKey.myChoumei, PageDataKey.itemlist, PageDataKey.quickCutSplash, PageDataKey.itemlist };
		// Only the last eight starts are compared, which skips the flash-sale pages opened
		// earlier.
		int from = started.size() - keys.length;
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], started.get(from + i).getComponent().getClassName());
		}
		// Index from+5 is the haircut card with itemId "1"; index from+7 is the perm-and-colour
		// entry with "2,3".
		assertEquals("1", started.get(from + 5).getStringExtra("itemId"));
		assertEquals("2,3", started.get(from + 7).getStringExtra("itemId"));
		BetActivity bet = alive(BetActivity.class);
		assertTrue(shadowOf((WebView) bet.findViewById(R.id.wv_web)).getLastLoadedUrl().startsWith("http"));
		// The flash-sale reminder is started only once, however the page reloads.
		assertEquals(1, started.stream().filter(i -> PageDataKey.scareBuy.equals(i.getComponent().getClassName())).count());

		// 两次返回退出
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press does not finish the page.
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
		// The second press finishes the page and kills the process, as ShadowProcess records.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
