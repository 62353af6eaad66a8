/*
 * Robolectric tests for the hair-style record page. The first test enters edit mode with the
 * title's right button and fills the big image from a faked camera through choosePhoto. It fills
 * small image 2 from a faked gallery, renames the record on the rename page, picks a date, saves
 * and closes. It then launches a fresh page and checks through bigImages that name, date and
 * images came back from storage. The second test seeds MyHairStyleDao before launch and checks the
 * date fallback, and that a cancelled camera answer leaves the stored image alone.
 */
package com.app.choumei.hairstyle.view.mychoumei.hair;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.bean.ImageBean;
import com.app.choumei.hairstyle.db.dao.MyHairStyleDao;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HairStyleActivityTest {
	/**
	 * Content written for both the camera shot and the gallery pick; the last assertion compares a
	 * stored image file with it byte for byte.
	 */
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3 };

	@After
	public void tearDown() {
		TestApp.reset();
	}

	// 点更换遮罩，在弹框里选拍照（btn_first）或相册（btn_second），返回系统收到的请求
	private static ShadowActivity.IntentForResult choosePhoto(Activity page, int overlay, int button) {
		// The overlay click must open the source dialog first. The button is looked up in the most
		// recent dialog, and the returned request is the one the caller later answers with
		// receiveResult.
		page.findViewById(overlay).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		return shadowOf(page).getNextStartedActivityForResult();
	}

	private static ArrayList<ImageBean> bigImages(Activity page) {
		page.findViewById(R.id.iv_bigimage).performClick();
		// The condition never holds, so this only waits out 50 ms for the click to start its page
		// before the last started intent is read.
		TestApp.waitUntil(() -> false, 50);
		Intent big = TestApp.started.get(TestApp.started.size() - 1);
		assertEquals(PageDataKey.bigImage, big.getComponent().getClassName());
		// The big-image page receives the record's images in this list: index 0 is the big image,
		// then the small images follow.
		return big.getParcelableArrayListExtra("hairImg");
	}

	@Test
	public void recordWithPhotosNameAndDateIsThereOnTheNextVisit() throws Exception {
		// Set before launch so the page reads storage as mounted from its first step.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HairStyleActivity page = TestApp.launch(HairStyleActivity.class, new Intent());
		// The right title button enters edit mode; the change overlay on the big image only shows
		// while editing.
		page.findViewById(R.id.layout_title_right).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_change_bigimage).getVisibility());

		// 相机把照片写进给它的文件
		ShadowActivity.IntentForResult camera = choosePhoto(page, R.id.iv_change_bigimage, R.id.btn_first);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera is faked: the test writes the bytes to the file the page named in
		// EXTRA_OUTPUT, creating its folders first. It answers RESULT_OK with no data, so the page
		// must find the photo by that path.
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		Files.write(shot.toPath(), PNG);
		shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// 相册给回一张图片的地址
		File picked = new File(TestApp.app().getCacheDir(), "gallery.png");
		Files.write(picked.toPath(), PNG);
		ShadowActivity.IntentForResult gallery = choosePhoto(page, R.id.iv_change_image2, R.id.btn_second);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		page.findViewById(R.id.ll_hair_name_change).performClick();
		// Renaming happens on a separate page: the test waits for it to become current, types,
		// confirms, and waits for it to close.
		assertTrue(TestApp.waitUntil(() -> PageManage.getCurrentPage() instanceof ChangeNameActivity, 30000));
		ChangeNameActivity rename = (ChangeNameActivity) PageManage.getCurrentPage();
		((EditText) rename.findViewById(R.id.et_change_name)).setText("夏日短发");
		rename.findViewById(R.id.layout_title_right).performClick();
		assertTrue(TestApp.waitUntil(() -> rename.isDestroyed(), 30000));
		// 改名页盖住时发型页暂停，回到它时系统再恢复它
		new Instrumentation().callActivityOnPause(page);
		new Instrumentation().callActivityOnResume(page);
		// The new name is only expected after resume, so the page must read it again when it comes
		// back to the front.
		assertEquals("夏日短发", ((TextView) page.findViewById(R.id.tv_hair_name)).getText().toString());

		page.findViewById(R.id.ll_change_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 7 is August and the expected text is
		// 2015-08-20.
		picker.updateDate(2015, 7, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestApp.waitUntil(() -> ((TextView) page.findViewById(R.id.tv_change_date)).getText()
				.toString().equals("2015-08-20"), 30000));
		page.findViewById(R.id.layout_title_right).performClick();// 完成：存入数据库
		// Saving also leaves edit mode, which hides the overlay.
		assertEquals(View.GONE, page.findViewById(R.id.iv_change_bigimage).getVisibility());
		// Closing and waiting for destruction means the next instance can only get its data from
		// storage.
		page.findViewById(R.id.layout_title_back).performClick();
		assertTrue(TestApp.waitUntil(() -> page.isDestroyed(), 30000));

		HairStyleActivity again = TestApp.launch(HairStyleActivity.class, new Intent());
		assertEquals("夏日短发", ((TextView) again.findViewById(R.id.tv_hair_name)).getText().toString());
		assertEquals("2015-08-20", ((TextView) again.findViewById(R.id.tv_change_date)).getText().toString());
		ArrayList<ImageBean> images = bigImages(again);
		assertEquals("file://" + shot.getAbsolutePath(), images.get(0).getImg());
		// 没有照片的小图1放的是它自己的大图
		assertEquals("drawable://" + R.drawable.myhair_default_1, images.get(1).getImg());
		// One big image and four small ones.
		assertEquals(5, images.size());
		// Image 2, the gallery pick, must lead to a file holding the same bytes as the picked one.
		File copied = new File(Uri.parse(images.get(2).getImg()).getPath());
		assertArrayEquals(PNG, Files.readAllBytes(copied.toPath()));
	}

	@Test
	public void emptyStoredDateShowsTodayAndCancelledPhotoChangesNothing() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HashMap<Integer, String> stored = new HashMap<Integer, String>();
		stored.put(0, "");
		// Seeds a record whose value under key 0 is empty; the page must then show today's date
		// formatted yyyy-MM-dd.
		new MyHairStyleDao(TestApp.app()).add(stored);
		HairStyleActivity page = TestApp.launch(HairStyleActivity.class, new Intent());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				((TextView) page.findViewById(R.id.tv_change_date)).getText().toString());

		page.findViewById(R.id.layout_title_right).performClick();
		ShadowActivity.IntentForResult camera = choosePhoto(page, R.id.iv_change_image3, R.id.btn_first);
		shadowOf(page).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertEquals("drawable://" + R.drawable.myhair_default_3,
				new MyHairStyleDao(TestApp.app()).find().get(R.id.image3));
	}
}
