/*
 * Opens the appraisals of salon 101 from its shop page and checks paging, filtering and photos.
 * The first page holds 10 rows, and the filter buttons show the count for each level of
 * satisfaction. A fetch that failed while offline does not stop the second page from loading on
 * the next scroll. The unsatisfied filter leaves 2 rows, and tapping a second photo opens the
 * full-screen viewer at index 1.
 */
package com.app.choumei.hairstyle.view.home.appraise;

import static com.app.choumei.hairstyle.view.home.shop.ScreeningShopActivityTest.field;
import static com.app.choumei.hairstyle.view.home.shop.ScreeningShopActivityTest.rows;
import static com.app.choumei.hairstyle.view.home.shop.ShopActivityTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.com.anaf.manage.DataManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.bean.ImageBean;
import com.app.choumei.hairstyle.view.home.shop.ShopActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllAppraiseActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	@Test
	public void salonAppraisalsPagedFilteredBySatisfactionAndPhotosOpenFullScreen() throws Exception {
		TestApp.backend();
		// The shop page reads shopId from its page data, so the id has to be put there before
		// launching it.
		DataManage.LookupPageData(PageDataKey.shop).putString("shopId", "101");
		ShopActivity shop = TestApp.launch(ShopActivity.class, new Intent());
		assertTrue(TestApp.waitUntil(() -> shop.findViewById(R.id.layout_shop_comment).getVisibility() == View.VISIBLE, 30000));
		shop.findViewById(R.id.layout_shop_comment).performClick();
		// The first page holds 10 rows.
		assertTrue(TestApp.waitUntil(() -> top() instanceof AllAppraiseActivity && rows(list()) == 10, 30000));
		Activity page = top();

		// 筛选按钮带各满意度的条数
		assertEquals("全部(15)", ((Button) page.findViewById(1001)).getText().toString());
		assertEquals("非常满意(10)", ((Button) page.findViewById(1002)).getText().toString());
		assertEquals("满意(3)", ((Button) page.findViewById(1003)).getText().toString());
		assertEquals("不满意(2)", ((Button) page.findViewById(1004)).getText().toString());

		// 第二页：断网失败后再滚到底，仍加载第二页
		TestApp.offline(() -> list().setSelection(list().getCount() - 2));
		list().setSelection(list().getCount() - 2);
		assertTrue(TestApp.waitUntil(() -> rows(list()) == 15, 30000));

		// 只看不满意
		page.findViewById(1004).performClick();
		assertTrue(TestApp.waitUntil(() -> rows(list()) == 2, 30000));
		for (int i = 0; i < 2; i++) {
			// Both rows show the unsatisfied label.
			assertEquals("不满意", field(list(), i, R.id.tv_appraise));
		}

		// 点评价里的图片看大图
		page.findViewById(1001).performClick();
		// Going back to all reloads the first page of 10 rows.
		assertTrue(TestApp.waitUntil(() -> rows(list()) == 10, 30000));
		View photo = null;
		for (int i = 0; i < 10 && photo == null; i++) {
			// Adapter positions include the list headers, so the header count is added to reach
			// data row i; the loop stops at the first row whose second image is shown.
			View row = list().getAdapter().getView(i + list().getHeaderViewsCount(), null, list());
			if (row.findViewById(R.id.iv_image2).getVisibility() == View.VISIBLE) {
				photo = row.findViewById(R.id.iv_image2);
			}
		}
		assertNotNull(photo);
		photo.performClick();
		assertTrue(TestApp.waitUntil(() -> !TestApp.started.isEmpty()
				&& PageDataKey.bigImage.equals(TestApp.started.get(TestApp.started.size() - 1).getComponent().getClassName()), 30000));
		Intent big = TestApp.started.get(TestApp.started.size() - 1);
		// The second image of a row was tapped, so the zero-based index is 1.
		assertEquals(1, big.getIntExtra("imgIndex", -1));
		ArrayList<ImageBean> images = big.getParcelableArrayListExtra("userImg");
		assertTrue(images.size() >= 3);
	}

	private static ListView list() {
		// The list is looked up again on every call from whichever page is on top.
		return top().findViewById(R.id.lv_appraise_list);
	}
}
