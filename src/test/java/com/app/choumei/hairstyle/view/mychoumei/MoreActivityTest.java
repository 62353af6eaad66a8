/*
 * Sends feedback from the More page, reached from My page as signed-in user 10001. A send with
 * empty content only shows the fill-in prompt. A filled send is delivered to the backend with the
 * user id, content and contact, and the content field is cleared.
 */
package com.app.choumei.hairstyle.view.mychoumei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import backend.AccountActions;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	@Test
	public void feedbackIsSent() {
		Accounts.signIn(TestApp.backend(), "10001");
		MyChoumeiActivity my = TestApp.launch(MyChoumeiActivity.class, new Intent());
		my.findViewById(R.id.layout_more).performClick();
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().size() == 2, 30000));
		MoreActivity more = (MoreActivity) TestApp.alive().get(1);
		// The backend's feedback list can already hold entries, so counting them first lets the
		// new entry be read at index before.
		int before = AccountActions.feedbacks().size();

		// Nothing has been typed yet, so the page must refuse to send and show the prompt.
		more.findViewById(R.id.btn_feedback_send).performClick();
		assertTrue(TestApp.waitUntil(() -> "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()), 30000));

		EditText content = (EditText) more.findViewById(R.id.et_feedback_content);
		content.setText("希望能按价格筛选店铺");
		((EditText) more.findViewById(R.id.et_feedback_contact)).setText("13800000001");
		more.findViewById(R.id.btn_feedback_send).performClick();
		assertTrue(TestApp.waitUntil(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()), 30000));
		// The content field is emptied after a successful send, but only the content is checked.
		assertEquals("", content.getText().toString());
		JSONObject feedback = AccountActions.feedbacks().get(before);
		assertEquals("10001", feedback.optString("userId"));
		assertEquals("希望能按价格筛选店铺", feedback.optString("content"));
		assertEquals("13800000001", feedback.optString("contact"));
	}
}
