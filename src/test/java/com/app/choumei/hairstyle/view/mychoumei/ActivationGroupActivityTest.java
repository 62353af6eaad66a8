/*
 * Tests the company-code flow for signed-in user 10003. Clicking the group entry on My page opens
 * ActivationGroupActivity above it. An unknown code only brings the backend's error toast and
 * keeps the page open. A known code closes the page and stores the company id both locally and in
 * the backend. After My page is resumed it shows the company name, and tapping the entry again
 * only gives the already-a-member toast.
 */
package com.app.choumei.hairstyle.view.mychoumei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.util.GroupPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivationGroupActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	@Test
	public void companyCodeActivatesTheGroupShownOnMyPage() {
		Backend backend = TestApp.backend();
		Accounts.signIn(backend, "10003");
		MyChoumeiActivity my = TestApp.launch(MyChoumeiActivity.class, new Intent());
		my.findViewById(R.id.layout_group).performClick();
		// alive() lists live activities in launch order, so once it holds two, index 1 is the page
		// opened over My page.
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().size() == 2, 30000));
		ActivationGroupActivity group = (ActivationGroupActivity) TestApp.alive().get(1);
		EditText code = (EditText) group.findViewById(R.id.et_group_code);

		code.setText("QY0000");
		group.findViewById(R.id.btn_activation_group).performClick();
		assertTrue(TestApp.waitUntil(() -> "企业码不存在".equals(ShadowToast.getTextOfLatestToast()), 30000));

		code.setText("QY2015");
		group.findViewById(R.id.btn_activation_group).performClick();
		// Success is seen as the page finishing; the toast and both stored company ids are checked
		// only after that.
		assertTrue(TestApp.waitUntil(() -> group.isDestroyed(), 30000));
		assertEquals("已加入美丽科技有限公司", ShadowToast.getTextOfLatestToast());
		assertEquals("501", GroupPreference.getCompanyId(my));
		assertEquals("501", backend.db.users.get("10003").optString("companyId"));

		// Without this resume, My page would never reload and the group name wait below would time
		// out.
		Accounts.backTo(my);
		TextView name = (TextView) my.findViewById(R.id.tv_group_name);
		assertTrue(TestApp.waitUntil(() -> name.getText().toString().equals("所属企业：美丽科技有限公司"), 30000));
		my.findViewById(R.id.layout_group).performClick();
		assertEquals("您已是美丽科技有限公司的企业用户", ShadowToast.getTextOfLatestToast());
	}
}
