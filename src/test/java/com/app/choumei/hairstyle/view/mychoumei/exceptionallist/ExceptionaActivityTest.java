/*
 * Checks the reward ranking pages under Robolectric against bounties seeded into backend.db. Users
 * are created and each rewarded bounty is stored for district 5. The page is then switched between
 * districts and between the single-reward and total rankings, with assertRow reading back rank,
 * amount, name and colour. A second test opens the pager activity, finds the single-ranking page
 * by its heading and checks that a pull made while offline closes its header again.
 */
package com.app.choumei.hairstyle.view.mychoumei.exceptionallist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import backend.Backend;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.donson.refresh_list.RefreshListView;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExceptionaActivityTest {
	/**
	 * Seed data goes into backend.db before any page is launched, so the first load already sees
	 * it.
	 */
	private final Backend backend = TestApp.backend();

	@After
	public void tearDown() {
		TestApp.reset();
	}

	@Test
	public void rankingByDistrictSingleAndOverall() throws Exception {
		// 丰台区（tId 5）已打赏的悬赏：一人两次
		String a = user("打赏达人"), b = user("阿文"), c = user("小林");
		// Amounts per user: the first gets 900 and 700, the second 800, the third 50; the single
		// ranking is 900, 800, 700, 50 and the total ranking puts the first user on 1600.
		rewarded(a, "900");
		rewarded(b, "800");
		rewarded(a, "700");
		rewarded(c, "50");
		ExceptionaActivity page = TestApp.launch(ExceptionaActivity.class, new Intent());
		RefreshListView list = (RefreshListView) page.findViewById(R.id.lv_exceptional_list);
		// Button 5006 is looked up by a numeric id; waiting until it exists makes sure the
		// district buttons are in place before it is clicked.
		assertTrue(TestApp.waitUntil(() -> page.findViewById(5006) != null && list.getChildCount() > 2, 30000));
		assertEquals("丰台区", ((Button) page.findViewById(5006)).getText().toString());

		page.findViewById(5006).performClick();
		// Four ranking rows plus the list's header and footer make a count of six.
		assertTrue(TestApp.waitUntil(() -> list.getCount() == 4 + 2 && list.getChildCount() >= 4 + 1, 30000));
		assertEquals(View.VISIBLE, page.findViewById(R.id.exception_rl_top_title_once).getVisibility());
		assertRow(list.getChildAt(1), "冠军", "￥900", "打赏达人", R.color.excepitonal);
		assertRow(list.getChildAt(3), "季军", "￥700", "打赏达人", R.color.excepitonal);
		// 第 4 名起显示名次，颜色是平常的；复用前三名的行时也一样
		assertRow(list.getChildAt(4), "4", "￥50", "小林", R.color.black);
		ExceptionallistAdapter adapter = (ExceptionallistAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Passing the view made for the champion as convertView checks that a recycled top-three
		// row drops its trophy and colour when it shows rank 4.
		assertRow(adapter.getView(3, adapter.getView(0, null, list), list), "4", "￥50", "小林", R.color.black);

		// 全部城区的总榜：每人合计
		ListAdapter district = list.getAdapter();
		page.findViewById(5001).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.exception_rl_top_title).getVisibility());
		// The old adapter is kept so the wait can tell when the new answer has replaced the list's
		// data.
		assertTrue(TestApp.waitUntil(() -> list.getAdapter() != district, 30000));// 全部城区的单次榜已回来
		page.findViewById(R.id.exception_btn_all_exceptional_new).performClick();
		assertTrue(TestApp.waitUntil(() -> ((TextView) page.findViewById(R.id.end_time)).getText().toString().startsWith("总榜")
				&& list.getChildCount() > 2, 30000));
		assertRow(list.getChildAt(1), "冠军", "￥1600", "打赏达人", R.color.excepitonal);

		// 点城区按钮回到单次榜：切换按钮也选在单次榜上
		page.findViewById(5001).performClick();
		assertTrue(TestApp.waitUntil(() -> ((TextView) page.findViewById(R.id.end_time)).getText().toString().startsWith("单次榜"), 30000));
		assertEquals(page.getResources().getColor(R.color.black),
				((Button) page.findViewById(R.id.exception_btn_once_exceptional_new)).getCurrentTextColor());
	}

	@Test
	public void theOlderRankingPageEndsARefreshThatFailed() throws Exception {
		ExceptionaListActivity page = TestApp.launch(ExceptionaListActivity.class, new Intent());
		ViewPager pager = (ViewPager) page.findViewById(R.id.pager_exceptionallist);
		assertTrue(TestApp.waitUntil(() -> pager.getChildCount() == 2 && onceList(pager) != null, 30000));
		RefreshListView once = onceList(pager);

		// The pull is made while offline, so the refresh ends in failure.
		TestApp.offline(() -> TestApp.pull(once));
		// 下拉头部收起，不再停在“正在刷新”
		assertEquals("下拉刷新", ((TextView) ((ViewGroup) once.getChildAt(0)).getChildAt(0)).getText().toString());
	}

	/** 单次榜那一页的列表（统计时段以“单次榜”开头） */
	private static RefreshListView onceList(ViewPager pager) {
		// The page is found by its heading, not by child index, among the pager's children.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (((TextView) pager.getChildAt(i).findViewById(R.id.end_time)).getText().toString().startsWith("单次榜")) {
				return (RefreshListView) pager.getChildAt(i).findViewById(R.id.lv_exceptionallist);
			}
		}
		return null;
	}

	private String user(String nickname) throws Exception {
		String userId = "8" + backend.db.newId();
		backend.db.users.put(userId, new JSONObject().put("userId", userId).put("nickname", nickname));
		return userId;
	}

	private void rewarded(String userId, String money) throws Exception {
		// Each call stores one bounty for district 5 and zone 501 with status 4, isComment 1 and
		// getMoney equal to the amount, so the rankings count it.
		String sn = backend.db.newSn();
		backend.db.tasks.put(sn, new JSONObject().put("bountySn", sn).put("userId", userId).put("money", money)
				.put("district", "5").put("zone", "501").put("status", 4).put("isComment", 1).put("getMoney", money)
				.put("addTime", "2015-08-01 09:00:00"));
	}

	/**
	 * A two-character rank is taken as one of the trophy titles, so only the trophy's visibility
	 * is checked; any other rank is compared as text.
	 */
	private static void assertRow(View row, String no, String money, String name, int color) {
		TextView noStr = (TextView) row.findViewById(R.id.excepiton_nostr);
		if (no.length() == 2) {// 冠军、亚军、季军：奖杯代替名次
			assertEquals(View.VISIBLE, row.findViewById(R.id.iv_exceptional).getVisibility());
			assertEquals(View.INVISIBLE, noStr.getVisibility());
		} else {
			assertEquals(no, noStr.getText().toString());
		}
		TextView moneyView = (TextView) row.findViewById(R.id.exceptionallist_money);
		assertEquals(money, moneyView.getText().toString());
		assertEquals(name, ((TextView) row.findViewById(R.id.exceptionallist_user)).getText().toString());
		// The amount's colour marks the row: the trophy colour for the top three, black from rank
		// 4 on.
		assertEquals(row.getResources().getColor(color), moneyView.getCurrentTextColor());
	}
}
