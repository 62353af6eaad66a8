/*
 * Checks that "my vouchers", opened from the personal area, draws one row per voucher with its
 * amount, title, threshold, scope, validity and state. A fresh buyer with zero balance is given
 * three vouchers. The third voucher is stored as unused but ended in 2015, so the page must work
 * out the expired state from the end date.
 */
package com.app.choumei.hairstyle.view.mychoumei.vouchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.view.pay.Buyer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VouchersActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	@Test
	public void myVouchersShowEachWithItsState() throws Exception {
		Buyer buyer = new Buyer("0");
		buyer.voucher("立减券", "20", "0", "", "unused", "2030-12-31");
		buyer.voucher("护理券", "10", "100", "", "used", "2030-12-31");
		buyer.voucher("五一券", "30", "150", "", "unused", "2015-05-31");// 已过了有效期
		Intent intent = new Intent();
		intent.putExtra("isFromMyChoumei", true);
		VouchersActivity page = TestApp.launch(VouchersActivity.class, intent);
		ListView list = (ListView) page.findViewById(R.id.lv_vouchers);
		// Three rows, one for each voucher the buyer was given and in the order they were added.
		assertTrue(TestApp.waitUntil(() -> list.getChildCount() == 3, 30000));
		// The validity text starts on 2015-08-01 because Buyer.voucher writes that fixed start
		// into every voucher.
		assertEquals(Arrays.asList("￥20", "立减券", "满0元可用", "全部项目可用 全部店铺可用", "有效期：2015-08-01 至 2030-12-31", "未使用"),
				Buyer.texts(list.getChildAt(0)));
		assertEquals("已使用", Buyer.texts(list.getChildAt(1)).get(5));
		assertEquals("已过期", Buyer.texts(list.getChildAt(2)).get(5));
		// The empty-list message must stay hidden once vouchers exist.
		assertEquals(false, page.findViewById(R.id.tv_vouchers_none).isShown());
	}
}
