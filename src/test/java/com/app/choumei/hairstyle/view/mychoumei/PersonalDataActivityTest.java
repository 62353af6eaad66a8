/*
 * Tests editing the profile of user 10003. The test opens the personal data page from My page and
 * waits for the loaded nickname, phone and sex. It answers the gallery pick with a temporary file
 * and checks that the uploaded bytes can be downloaded unchanged. Then it changes the fields,
 * saves, and compares the backend's user record field by field. Resuming My page at the end shows
 * the new nickname.
 */
package com.app.choumei.hairstyle.view.mychoumei;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.Backend;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.util.UserPreference;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	@Test
	public void personalDataAndHeadPictureAreChanged() throws Exception {
		Backend backend = TestApp.backend();
		Accounts.signIn(backend, "10003");
		MyChoumeiActivity my = TestApp.launch(MyChoumeiActivity.class, new Intent());
		my.findViewById(R.id.layout_login_info).performClick();
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().size() == 2, 30000));
		PersonalDataActivity page = (PersonalDataActivity) TestApp.alive().get(1);
		EditText nickname = (EditText) page.findViewById(R.id.et_nickname);
		// The profile must be loaded before the phone and sex are read, so the test waits on the
		// nickname first.
		assertTrue(TestApp.waitUntil(() -> nickname.getText().toString().equals("新用户"), 30000));
		assertEquals("13800000003", ((TextView) page.findViewById(R.id.tv_mobilephone)).getText().toString());
		assertEquals(R.id.rb_women, ((RadioGroup) page.findViewById(R.id.rg_sex)).getCheckedRadioButtonId());

		// 从相册选一张图作头像
		page.findViewById(R.id.layout_head).performClick();
		// Robolectric records the pick request instead of opening a gallery; the test answers it
		// itself with receiveResult.
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = File.createTempFile("head", ".png");
		// The bytes only need to come back unchanged; they are compared byte for byte after the
		// upload.
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		Files.write(picture.toPath(), bytes);
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The upload is done once the stored image URL contains this user's head path.
		assertTrue(TestApp.waitUntil(() -> UserPreference.getImg(page).contains("/user/head/10003_"), 30000));
		// Downloading from the stored URL and comparing the bytes proves the server kept exactly
		// the picked file.
		try (InputStream in = new URL(UserPreference.getImg(page)).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}

		nickname.setText("小新");
		((RadioGroup) page.findViewById(R.id.rg_sex)).check(R.id.rb_men);
		((EditText) page.findViewById(R.id.et_birthday)).setText("1995-06-01");
		((EditText) page.findViewById(R.id.et_area)).setText("朝阳区");
		((RadioGroup) page.findViewById(R.id.rg_hair_type)).check(R.id.rb_hair_short);
		// The page finishes only after the save succeeds, so the toast and the backend fields are
		// checked after it is destroyed.
		page.findViewById(R.id.btn_personal_save).performClick();
		assertTrue(TestApp.waitUntil(() -> page.isDestroyed(), 30000));
		assertEquals("资料已保存", ShadowToast.getTextOfLatestToast());
		JSONObject user = backend.db.users.get("10003");
		assertEquals("小新", user.optString("nickname"));
		// The backend stores the checked options as numbers: men is 2 and short hair is 3.
		assertEquals(2, user.optInt("sex"));
		assertEquals("1995-06-01", user.optString("birthday"));
		assertEquals("朝阳区", user.optString("area"));
		assertEquals(3, user.optInt("hairType"));
		// The backend's img must equal the URL stored locally after the upload.
		assertEquals(UserPreference.getImg(my), user.optString("img"));

		// The resumed My page reloads the profile, so the new nickname appears there.
		Accounts.backTo(my);
		TextView shown = (TextView) my.findViewById(R.id.tv_nickname);
		assertTrue(TestApp.waitUntil(() -> shown.getText().toString().equals("小新"), 30000));
	}
}
