/*
 * Drives the evaluation flow under Robolectric: the list of used tickets, the page that rates a
 * ticket and attaches photos, the details page and the page that changes a rating, all fed from
 * the backend that TestApp hands out. Tests seed users, tickets and evaluations straight into
 * backend.db, open a page, and use TestApp.waitUntil to wait for its asynchronous loads. They then
 * check both the views and the evaluation records the pages wrote back. Photo picking is played
 * out by answering the page's startActivityForResult intents with PNG files written to the cache
 * directory, and uploads are checked by fetching the stored image URLs. The helpers
 * addFromGallery, addFromCamera, image and fetch are public static so other page tests can reuse
 * them.
 */
package com.app.choumei.hairstyle.view.mychoumei.evaluate;

import static com.app.choumei.hairstyle.view.home.shop.ScreeningShopActivityTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.bean.ImageBean;
import com.app.choumei.hairstyle.view.mychoumei.Accounts;
import com.donson.refresh_list.RefreshListView;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {
	/**
	 * Tests write seed data into backend.db and read evaluations back from it, so an assertion on
	 * db.evaluations sees what a page submitted.
	 */
	private final Backend backend = TestApp.backend();

	/** 系统媒体库的扫描（相机意图的 file: 输出地址由系统换成媒体库地址）：这里原样交回文件地址 */
	public static class MediaScan extends ContentProvider {
		/**
		 * Takes arg as a file path and returns its file: Uri under EXTRA_STREAM, ignoring method
		 * and extras, so whatever path the page names comes back unchanged.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/** 媒体库里没有本机文件的照片（如只在云端的）：路径为空 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The cursor takes its columns from the caller's projection and gets one all-null row;
			// addRow throws IllegalArgumentException unless the projection has exactly one column,
			// so the page must ask for a single column.
			MatrixCursor row = new MatrixCursor(projection);
			row.addRow(new Object[] { null });
			return row;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes are not modeled: insert hands back no Uri, and delete and update below report
		 * zero rows touched.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@After
	public void tearDown() {
		// Runs after every test, pass or fail, so each test starts from whatever TestApp.reset
		// restores rather than from the previous test's sign-in, pages and seed data.
		TestApp.reset();
	}

	@Test
	public void listShowsTheTicketsToEvaluateAndTheEvaluatedOnes() {
		// Seed user 10001 already has one unevaluated and one evaluated ticket, which is why the
		// list must hold exactly two rows.
		Accounts.signIn(backend, "10001");
		RefreshListView list = openList();

		// Child 0 of the list is not a data row, so the two rows are read at children 1 and 2.
		assertEquals(2, rows(list));
		View first = list.getChildAt(1);// 使用时间新的在前：69042718 未评价
		// Everything but digits and spaces is stripped and the ends trimmed, so only the number
		// and its four-digit grouping are compared, not any label around it.
		assertEquals("6904 2718", text(first, R.id.tv_evaluate_choumei_ticket_pwd).replaceAll("[^0-9 ]", "").trim());
		assertEquals(backend.db.salon("106").optString("salonName"), text(first, R.id.tv_evalue_salon_name));
		assertEquals("未评价", text(first, R.id.tv_evaluate_msg));
		assertEquals("评价", text(first, R.id.tv_btn_evaluate));
		View second = list.getChildAt(2);
		assertEquals("非常满意", text(second, R.id.tv_evaluate_msg));
		assertEquals("查看评价", text(second, R.id.tv_btn_evaluate));
	}

	@Test
	public void evaluatingATicketWithPhotosUploadsThemAndShowsTheEvaluation() throws Exception {
		// A fresh user with a single used ticket keeps the list to one row, so child 1 is that
		// ticket.
		String user = newUser();
		JSONObject ticket = usedTicket(user, "2015-08-01 10:00:00");
		RefreshListView list = openList();
		list.getChildAt(1).findViewById(R.id.tv_btn_evaluate).performClick();
		EvaluateActivity page = waitFor(EvaluateActivity.class);
		// The title comes from item 1034, the item every usedTicket seeds.
		assertEquals(backend.db.item("1034").optString("itemName"), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		ListView stylists = (ListView) page.findViewById(R.id.lv_hairstyle);
		// At least two stylist rows must be laid out, because the picks below click rows 1 and 0.
		assertTrue(TestApp.waitUntil(() -> stylists.getAdapter() != null && stylists.getChildCount() > 1, 30000));

		// 选发型师：换选后只有新选的一行高亮
		page.findViewById(R.id.layout_choose_hairstyle).performClick();
		pickStylist(page, stylists, 1);
		pickStylist(page, stylists, 0);
		// Row 1 was picked first; a null head-icon background shows that picking row 0 took the
		// highlight off it.
		assertNull(stylists.getChildAt(1).findViewById(R.id.layout_head_icon).getBackground());
		assertEquals(backend.db.stylistsOf("106").get(0).optString("stylistName"), text(page, R.id.tv_name));

		// Satisfied is stored as satisfyType 2; a rating must be chosen before the comment box
		// appears.
		page.findViewById(R.id.layout_satisfied).performClick();
		assertTrue(TestApp.waitUntil(() -> page.findViewById(R.id.layout_evaluate_content).getVisibility() == View.VISIBLE, 30000));
		((EditText) page.findViewById(R.id.et_consumption_content)).setText("剪得很利落，下次还来");
		File fromGallery = image("gallery.png", 300);
		// The gallery photo is 300 pixels wide and the camera photo 400, so the two uploads differ
		// in content.
		addFromGallery(page, fromGallery);
		byte[] fromCamera = addFromCamera(page);

		// Releasing uploads both photos and then shows the details page; the wait below also
		// requires the evaluate page to have been destroyed.
		page.findViewById(R.id.layout_title_right).performClick();
		EvaluateDetails details = waitFor(EvaluateDetails.class);
		assertTrue(TestApp.waitUntil(() -> page.isDestroyed() && ((LinearLayout) details.findViewById(R.id.layout_salon_photo)).getChildCount() == 2, 30000));
		assertEquals("满意", text(details, R.id.tv_evaluate_info));
		assertEquals("剪得很利落，下次还来", text(details, R.id.tv_content));
		// Evaluations are keyed by ticketNo, not by orderTicketId.
		JSONObject evaluation = backend.db.evaluations.get(ticket.optString("ticketNo"));
		assertEquals(2, evaluation.getInt("satisfyType"));
		assertEquals(backend.db.stylistsOf("106").get(0).optString("stylistId"), evaluation.optString("hairstylistId"));
		List<byte[]> served = new ArrayList<byte[]>();
		// Each of the two stored entries has a full image URL under img and a thumbnail URL under
		// thumbimg; every thumbnail must come back 120 pixels wide whatever the source width.
		for (int i = 0; i < 2; i++) {
			served.add(fetch(evaluation.getJSONArray("img").getJSONObject(i).getString("img")));
			assertEquals(120, ImageIO.read(new URL(evaluation.getJSONArray("img").getJSONObject(i).getString("thumbimg")).openStream()).getWidth());
		}
		// anyMatch leaves the upload order open: each original must appear byte for byte among the
		// two served files.
		assertTrue(served.stream().anyMatch(b -> java.util.Arrays.equals(b, fromCamera)));
		assertTrue(served.stream().anyMatch(b -> java.util.Arrays.equals(b, read(fromGallery))));

		// 回到列表：这一行已评价
		backTo((Activity) list.getContext());
		assertTrue(TestApp.waitUntil(() -> "满意".equals(text(list.getChildAt(1), R.id.tv_evaluate_msg)), 30000));
		assertEquals("查看评价", text(list.getChildAt(1), R.id.tv_btn_evaluate));
	}

	@Test
	public void detailsShowTheEvaluationItsPhotosAndTheSalonsReply() {
		Accounts.signIn(backend, "10001");
		RefreshListView list = openList();
		// Child 2 is the older ticket that already has an evaluation, so its button opens the
		// details page instead of the evaluate page.
		list.getChildAt(2).findViewById(R.id.tv_btn_evaluate).performClick();
		EvaluateDetails details = waitFor(EvaluateDetails.class);
		// The details load asynchronously; a non-empty salon name marks that the answer has been
		// applied.
		assertTrue(TestApp.waitUntil(() -> !text(details, R.id.tv_salon_name).isEmpty(), 30000));

		assertEquals(backend.db.salon("104").optString("salonName"), text(details, R.id.tv_salon_name));
		assertEquals("非常满意", text(details, R.id.tv_evaluate_info));
		assertEquals("护理效果很好，头发顺滑了很多。", text(details, R.id.tv_content));
		assertEquals("谢谢您的支持！", text(details, R.id.tv_reply));
		// The change button stays hidden for this very satisfied evaluation; the dissatisfied one
		// in the change test shows it.
		assertEquals(View.GONE, details.findViewById(R.id.layout_title_right).getVisibility());
		LinearLayout photos = (LinearLayout) details.findViewById(R.id.layout_salon_photo);
		assertEquals(1, photos.getChildCount());

		// Tapping a photo starts the big-image page; the wait's result is not asserted, so the
		// component check below is what catches a missing launch.
		photos.getChildAt(0).performClick();
		TestApp.waitUntil(() -> TestApp.started.size() > 1, 30000);
		Intent big = TestApp.started.get(TestApp.started.size() - 1);
		assertEquals(PageDataKey.bigImage, big.getComponent().getClassName());
		Bundle extras = big.getExtras();
		// The Bundle needs the class loader that knows ImageBean before it can unparcel the
		// userImg list.
		extras.setClassLoader(ImageBean.class.getClassLoader());
		ArrayList<ImageBean> images = extras.getParcelableArrayList("userImg");
		assertEquals("http://img.hairapp.example/comment/10001-1.jpg", images.get(0).getImg());
		assertEquals(0, extras.getInt("imgIndex"));
	}

	@Test
	public void aDissatisfiedEvaluationIsChangedToSatisfied() throws Exception {
		String user = newUser();
		JSONObject ticket = usedTicket(user, "2015-08-01 10:00:00");
		// The evaluation is put straight into the db as dissatisfied (satisfyType 3, satisfyRemark
		// 1), which shows as dissatisfied with service and leaves the change button visible.
		backend.db.evaluations.put(ticket.optString("ticketNo"), new JSONObject().put("ticketNo", ticket.optString("ticketNo"))
				.put("orderTicketId", ticket.optString("orderTicketId")).put("userId", user).put("salonId", "106").put("itemId", "1034")
				.put("satisfyType", 3).put("satisfyRemark", 1).put("content", "等了很久").put("hairstylistId", "")
				.put("img", new JSONArray()).put("reply", "").put("addTime", "2015-08-01 12:00:00"));
		Intent intent = new Intent();
		intent.putExtra("orderTicketId", ticket.optString("orderTicketId"));
		// Only orderTicketId is passed; the details page finds the evaluation from it.
		EvaluateDetails details = TestApp.launch(EvaluateDetails.class, intent);
		assertTrue(TestApp.waitUntil(() -> "不满意-服务差".equals(text(details, R.id.tv_evaluate_info)), 30000));
		assertEquals(View.VISIBLE, details.findViewById(R.id.layout_title_right).getVisibility());

		details.findViewById(R.id.layout_title_right).performClick();
		ChangeEvaluateActivity change = waitFor(ChangeEvaluateActivity.class);
		assertEquals("2015-08-01 12:00:00", text(change, R.id.tv_add_time));
		// The change page fills its rating counts from the server; the rating is tapped only once
		// they are shown.
		assertTrue(TestApp.waitUntil(() -> !text(change, R.id.tv_satisfied_count).isEmpty(), 30000));
		change.findViewById(R.id.layout_very_satisfied).performClick();
		((EditText) change.findViewById(R.id.et_consumption_content)).setText("店长回电话道歉了，发型也不错");
		change.findViewById(R.id.layout_title_right).performClick();

		// 修改页和旧的详情页都关掉，只剩新的详情页
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().size() == 1 && TestApp.alive().get(0) instanceof EvaluateDetails
				&& "非常满意".equals(text(TestApp.alive().get(0), R.id.tv_evaluate_info)), 30000));
		assertEquals(View.GONE, TestApp.alive().get(0).findViewById(R.id.layout_title_right).getVisibility());
		JSONObject evaluation = backend.db.evaluations.get(ticket.optString("ticketNo"));
		// Very satisfied is satisfyType 1, and the earlier reason is cleared to satisfyRemark 0
		// once the rating is no longer dissatisfied.
		assertEquals(1, evaluation.getInt("satisfyType"));
		assertEquals(0, evaluation.getInt("satisfyRemark"));
		assertEquals("店长回电话道歉了，发型也不错", evaluation.getString("content"));
	}

	@Test
	public void ratingRulesReleaseOnlyAfterARatingAndADissatisfiedRatingNeedsAReason() throws Exception {
		String user = newUser();
		JSONObject ticket = usedTicket(user, "2015-08-01 10:00:00");
		EvaluateActivity page = openEvaluate(ticket);
		View release = page.findViewById(R.id.layout_title_right);
		// Release stays disabled and the dissatisfied count hidden until some rating is picked.
		assertFalse(release.isEnabled());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_dissatisfaction_count).getVisibility());

		// Choosing dissatisfied enables release at once but keeps the comment box hidden and opens
		// the reasons popup.
		page.findViewById(R.id.layout_dissatisfaction).performClick();
		assertTrue(release.isEnabled());
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_dissatisfaction_count).getVisibility());
		PopupWindow reasons = shadowOf(TestApp.app()).getLatestPopupWindow();
		assertTrue(reasons.isShowing());
		assertEquals(View.GONE, page.findViewById(R.id.layout_evaluate_content).getVisibility());

		// 没选原因就发布：服务器拒绝
		reasons.dismiss();
		// Dismissing the popup without choosing a reason leaves release enabled, so this tap does
		// send.
		release.performClick();
		assertTrue(TestApp.waitUntil(() -> "请选择不满意的原因".equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertNull(backend.db.evaluations.get(ticket.optString("ticketNo")));

		page.findViewById(R.id.layout_dissatisfaction).performClick();
		// The reasons popup is fetched anew, since tapping dissatisfied again opens the latest
		// one.
		TextView hairStyle = (TextView) shadowOf(TestApp.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_dissatisfaction_hair_style);
		hairStyle.performClick();
		// A chosen reason turns pink, and only then does the comment box show.
		assertEquals(page.getResources().getColor(R.color.pink), hairStyle.getCurrentTextColor());
		assertTrue(TestApp.waitUntil(() -> page.findViewById(R.id.layout_evaluate_content).getVisibility() == View.VISIBLE, 30000));

		// 最多 140 字：还剩 5 字以内时计数变粉
		EditText content = (EditText) page.findViewById(R.id.et_consumption_content);
		// 140 − 137 leaves 3 characters, within the last five, so the counter reads 3 in pink.
		content.setText("差".repeat(137));
		assertEquals("3", text(page, R.id.tv_count));
		assertEquals(page.getResources().getColor(R.color.pink), ((TextView) page.findViewById(R.id.tv_count)).getCurrentTextColor());
		content.setText("发型和说好的不一样");

		// With hair style as the reason the evaluation is saved with satisfyRemark 2 and shown as
		// dissatisfied with the hairstyle.
		release.performClick();
		EvaluateDetails details = waitFor(EvaluateDetails.class);
		assertTrue(TestApp.waitUntil(() -> "不满意-发型差".equals(text(details, R.id.tv_evaluate_info)), 30000));
		assertEquals(2, backend.db.evaluations.get(ticket.optString("ticketNo")).getInt("satisfyRemark"));
	}

	@Test
	public void photoRulesAtMostFivePhotosEachUploadedWithItsOwnToken() throws Exception {
		String user = newUser();
		JSONObject ticket = usedTicket(user, "2015-08-01 10:00:00");
		EvaluateActivity page = openEvaluate(ticket);
		page.findViewById(R.id.layout_very_satisfied).performClick();
		assertTrue(TestApp.waitUntil(() -> page.findViewById(R.id.layout_evaluate_content).getVisibility() == View.VISIBLE, 30000));
		GridView grid = (GridView) page.findViewById(R.id.gv_evaluate);
		// 相册：用户自己的照片在外部存储的媒体库里；选了没有本机文件的照片：提示无效路径，不加入
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		ShadowActivity.IntentForResult pick = openMenu(page, R.id.menu_localphoto);
		// The gallery pick targets the external images collection.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("无效路径！", ShadowToast.getTextOfLatestToast());
		// After the refused pick the grid still holds just the add cell.
		assertEquals(1, grid.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			// Widths 200, 210, 220, 230 and 240 make each photo recognizable after upload.
			addFromGallery(page, image("p" + i + ".png", 200 + i * 10));
		}
		// 满 5 张：不再有添加格
		assertEquals(5, grid.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			// The add cell is the empty-string item, so no position may hold it.
			assertFalse("".equals(grid.getAdapter().getItem(i)));
		}

		page.findViewById(R.id.layout_title_right).performClick();
		waitFor(EvaluateDetails.class);
		assertTrue(TestApp.waitUntil(() -> backend.db.evaluations.containsKey(ticket.optString("ticketNo")), 30000));
		JSONArray img = backend.db.evaluations.get(ticket.optString("ticketNo")).getJSONArray("img");
		assertEquals(5, img.length());
		List<Integer> widths = new ArrayList<Integer>();
		for (int i = 0; i < 5; i++) {
			widths.add(ImageIO.read(new URL(img.getJSONObject(i).getString("img")).openStream()).getWidth());
		}
		// Upload order is not fixed, so the widths are sorted before being compared.
		widths.sort(null);
		assertArrayEquals(new Integer[] { 200, 210, 220, 230, 240 }, widths.toArray(new Integer[0]));
	}

	@Test
	public void aPhotoTheUploadHostRefusesIsLeftOutAndTheOthersArePublished() throws Exception {
		String user = newUser();
		JSONObject ticket = usedTicket(user, "2015-08-01 10:00:00");
		EvaluateActivity page = openEvaluate(ticket);
		page.findViewById(R.id.layout_very_satisfied).performClick();
		assertTrue(TestApp.waitUntil(() -> page.findViewById(R.id.layout_evaluate_content).getVisibility() == View.VISIBLE, 30000));
		addFromGallery(page, image("small.png", 200));
		// 超过 5M 的照片：上传服务器答 10902，它最后回来
		BufferedImage big = new BufferedImage(1400, 1400, BufferedImage.TYPE_INT_RGB);
		Random noise = new Random(7);
		int[] px = ((DataBufferInt) big.getRaster().getDataBuffer()).getData();
		for (int i = 0; i < px.length; i++) {
			px[i] = noise.nextInt();
		}
		File large = new File(TestApp.app().getCacheDir(), "large.png");
		ImageIO.write(big, "png", large);
		// The large photo is added after the small one, so its refused upload is the last answer
		// the page waits for.
		addFromGallery(page, large);

		page.findViewById(R.id.layout_title_right).performClick();
		assertTrue(TestApp.waitUntil(() -> backend.db.evaluations.containsKey(ticket.optString("ticketNo")), 30000));
		// Only the small photo survives; the refused one is left out rather than failing the whole
		// evaluation.
		assertEquals(1, backend.db.evaluations.get(ticket.optString("ticketNo")).getJSONArray("img").length());
	}

	@Test
	public void aFailedUploadEndsTheWaitAndReleaseCanBeTappedAgain() throws Exception {
		String user = newUser();
		JSONObject ticket = usedTicket(user, "2015-08-01 10:00:00");
		EvaluateActivity page = openEvaluate(ticket);
		page.findViewById(R.id.layout_very_satisfied).performClick();
		assertTrue(TestApp.waitUntil(() -> page.findViewById(R.id.layout_evaluate_content).getVisibility() == View.VISIBLE, 30000));
		File photo = image("gone.png", 200);
		addFromGallery(page, photo);
		assertTrue(photo.delete());// 照片在发表前被删掉：上传失败，没有回复

		// 每 10 秒的检查：上传失败后不再等待，提示并关掉加载框
		BooleanSupplier failed = () -> {
			// Each poll moves the main looper's clock 10 seconds on, so the page's timed check
			// runs without real waiting.
			ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
			return page.getString(R.string.no_net).equals(ShadowToast.getTextOfLatestToast());
		};
		page.findViewById(R.id.layout_title_right).performClick();
		assertTrue(TestApp.waitUntil(failed, 30000));
		// The loading dialog must be dismissed after the failure, not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// No evaluation reaches the db after the failed upload.
		assertFalse(backend.db.evaluations.containsKey(ticket.optString("ticketNo")));
		// 可以再点发表
		ShadowToast.reset();
		page.findViewById(R.id.layout_title_right).performClick();
		// The busy toast would mean the first attempt still counted as in progress.
		assertFalse("正在提交，请稍等~".equals(ShadowToast.getTextOfLatestToast()));
		// The photo is still missing, so the second attempt must fail and recover the same way.
		assertTrue(TestApp.waitUntil(failed, 30000));
	}

	@Test
	public void pagingLoadsMoreAndAReloadAfterEvaluatingStartsAgainAtPageOne() throws Exception {
		String user = newUser();
		// Twenty-five tickets with use times one day apart make the first page hold 20 and the
		// second 5.
		for (int i = 0; i < 25; i++) {
			usedTicket(user, String.format("2015-07-%02d 10:00:00", i + 1));
		}
		RefreshListView list = openList();
		assertEquals(20, rows(list));
		list.setSelection(list.getCount() - 2);// 滚到最后一行（底部不可选）
		assertTrue(TestApp.waitUntil(() -> rows(list) == 25, 30000));

		list.setSelection(0);
		// A condition that never holds turns waitUntil into a plain 200 ms pause for the list to
		// settle after scrolling.
		TestApp.waitUntil(() -> false, 200);
		// The displayed ticket text of the newest row is kept to find the same row after the
		// reload.
		String ticketNo = text(list.getChildAt(1), R.id.tv_evaluate_choumei_ticket_pwd);
		list.getChildAt(1).findViewById(R.id.tv_btn_evaluate).performClick();
		EvaluateActivity page = waitFor(EvaluateActivity.class);
		page.findViewById(R.id.layout_very_satisfied).performClick();
		// Release goes out without any comment text; a rating alone is enough.
		page.findViewById(R.id.layout_title_right).performClick();
		waitFor(EvaluateDetails.class);
		backTo((Activity) list.getContext());

		// 重新载入第 1 页：不重复行，刚评价的一行已更新
		assertTrue(TestApp.waitUntil(() -> rowOf(list, ticketNo) != null && "非常满意".equals(text(rowOf(list, ticketNo), R.id.tv_evaluate_msg)), 30000));
		// Reloading replaces the 25 rows with page one instead of appending to them.
		assertEquals(20, rows(list));
	}

	@Test
	public void pullingAnEmptyListAgainShowsATicketUsedSince() throws Exception {
		String user = newUser();
		// The page is launched directly, since openList waits for rows that an empty list never
		// has.
		EvaluateListActivity page = TestApp.launch(EvaluateListActivity.class, new Intent());
		RefreshListView list = (RefreshListView) page.findViewById(R.id.rlv_choumei_ticket);
		View empty = page.findViewById(R.id.layout_evaluate_empty);
		assertTrue(TestApp.waitUntil(() -> empty.getVisibility() == View.VISIBLE, 30000));
		empty.setVisibility(View.GONE);// 下拉的回答又是空的：空白页再显示出来
		TestApp.pull(list);
		assertTrue(TestApp.waitUntil(() -> empty.getVisibility() == View.VISIBLE, 30000));

		// A ticket added between pulls must appear on the next pull, so the refresh asks the
		// server again rather than reusing the empty answer.
		usedTicket(user, "2015-08-01 10:00:00");
		TestApp.pull(list);
		assertTrue(TestApp.waitUntil(() -> rows(list) == 1, 30000));
	}

	@Test
	public void aLoadMoreThatFailedLoadsTheSamePageOnTheNextScroll() throws Exception {
		String user = newUser();
		for (int i = 0; i < 25; i++) {
			usedTicket(user, String.format("2015-06-%02d 10:00:00", i + 1));
		}
		RefreshListView list = openList();
		// 这次加载更多时断网
		TestApp.offline(() -> {
			list.setSelection(list.getCount() - 2);
			assertTrue(TestApp.waitUntil(() -> "正在加载…".equals(foot(list)), 30000));
		}, () -> !"正在加载…".equals(foot(list)));
		// Scrolling away and back to the bottom asks again; reaching 25 rows shows the failed page
		// was retried, not skipped.
		list.setSelection(0);
		TestApp.waitUntil(() -> false, 100);
		list.setSelection(list.getCount() - 2);
		assertTrue(TestApp.waitUntil(() -> rows(list) == 25, 30000));
	}

	// ---- 帮助 ----
	/** 列表底部（滚到底时）的文字 */
	private static String foot(RefreshListView list) {
		// Only the footer is expected to be a TextView child; when the last visible child is a
		// row, the result is an empty string.
		View last = list.getChildAt(list.getChildCount() - 1);
		return last instanceof TextView ? ((TextView) last).getText().toString() : "";
	}

	/** A new logged-in user with no tickets. */
	private String newUser() throws Exception {
		String userId = "9" + backend.db.newId();// 不与种子用户 100xx 重号
		backend.db.users.put(userId, new JSONObject().put("userId", userId).put("nickname", "评价用户" + userId));
		// Signing in as the new user makes pages opened later load this user's tickets.
		Accounts.signIn(backend, userId);
		return userId;
	}

	/** A used ticket of salon 106's item 1034, not evaluated. */
	private JSONObject usedTicket(String userId, String useTime) throws Exception {
		// A fresh ticketNo and orderTicketId per call, so tickets seeded in a loop never collide.
		String ticketNo = backend.db.newTicketNo();
		// addTime and useTime both take the caller's string, which orders the tickets in the list.
		JSONObject ticket = new JSONObject().put("ticketNo", ticketNo).put("orderTicketId", backend.db.newId()).put("orderSn", "")
				.put("userId", userId).put("salonId", "106").put("itemId", "1034").put("salonNormsId", "").put("normsStr", "")
				.put("price", "228").put("status", "used").put("addTime", useTime).put("useTime", useTime).put("limitTime", "2030-12-31");
		backend.db.tickets.put(ticketNo, ticket);
		return ticket;
	}

	/** 屏幕上显示这张臭美券的一行，或 null */
	private static View rowOf(RefreshListView list, String ticketText) {
		// Only laid-out children are searched; a child without the ticket view is skipped, and the
		// match is on the exact displayed text.
		for (int i = 0; i < list.getChildCount(); i++) {
			View ticket = list.getChildAt(i).findViewById(R.id.tv_evaluate_choumei_ticket_pwd);
			if (ticket != null && ticketText.equals(((TextView) ticket).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private RefreshListView openList() {
		EvaluateListActivity page = TestApp.launch(EvaluateListActivity.class, new Intent());
		RefreshListView list = (RefreshListView) page.findViewById(R.id.rlv_choumei_ticket);
		// Waiting for more than two children makes sure rows are laid out, not just the list's own
		// extra views.
		assertTrue(TestApp.waitUntil(() -> rows(list) > 0 && list.getChildCount() > 2, 30000));
		return list;
	}

	/** The evaluate page as the list's row opens it. */
	private EvaluateActivity openEvaluate(JSONObject ticket) {
		Intent intent = new Intent();
		// These extras match what the list row passes when it opens the page.
		intent.putExtra("itemId", ticket.optString("itemId"));
		intent.putExtra("salonId", ticket.optString("salonId"));
		intent.putExtra("itemName", backend.db.item(ticket.optString("itemId")).optString("itemName"));
		intent.putExtra("orderTicketId", ticket.optString("orderTicketId"));
		EvaluateActivity page = TestApp.launch(EvaluateActivity.class, intent);
		// The rating counts come from the server; a non-empty very satisfied count marks that the
		// page finished loading.
		assertTrue(TestApp.waitUntil(() -> !text(page, R.id.tv_very_satisfied_count).isEmpty(), 30000));
		return page;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T waitFor(Class<T> page) {
		// Waits until the top of TestApp.alive is an instance of page, so the unchecked cast below
		// cannot fail.
		assertTrue(TestApp.waitUntil(() -> page.isInstance(TestApp.alive().get(TestApp.alive().size() - 1)), 30000));
		return (T) TestApp.alive().get(TestApp.alive().size() - 1);
	}

	/** 返回：关掉顶上的页面；下面的页面如在设备上一样经过 onPause、onResume */
	private static void backTo(Activity below) {
		// PageManage.goBack closes the top page; the wait confirms below is now on top.
		PageManage.goBack();
		assertTrue(TestApp.waitUntil(() -> TestApp.alive().get(TestApp.alive().size() - 1) == below, 30000));
		// Calling onPause then onResume by hand gives the page its resume step, which the tests
		// rely on to see updated rows.
		Instrumentation system = new Instrumentation();
		system.callActivityOnPause(below);
		system.callActivityOnResume(below);
	}

	private void pickStylist(EvaluateActivity page, ListView stylists, int row) {
		assertTrue(TestApp.waitUntil(() -> page.findViewById(R.id.layout_hairstyle).getVisibility() == View.VISIBLE, 30000));
		// Position and id are both the row index.
		stylists.performItemClick(stylists.getChildAt(row), row, row);
		// The 100 ms pause lets the click take effect before the chooser is tapped, which must
		// leave the stylist panel visible for the next call's wait.
		TestApp.waitUntil(() -> false, 100);
		page.findViewById(R.id.layout_choose_hairstyle).performClick();
	}

	/** The add cell, then the menu's 从相册选择, then the gallery's answer: the file picked (the reward evaluation page has the same grid). */
	public static void addFromGallery(Activity page, File file) {
		ShadowActivity.IntentForResult pick = openMenu(page, R.id.menu_localphoto);
		// The gallery is opened with ACTION_PICK; the answer carries the file as a file: Uri.
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// A short pause lets the page handle the result before the next step.
		TestApp.waitUntil(() -> false, 50);
	}

	/** The add cell, then 拍照: the camera writes its photo to the file the page named. */
	public static byte[] addFromCamera(Activity page) throws Exception {
		// Registering MediaScan lets the page's media-store call on the output path come back with
		// that same file.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		ShadowActivity.IntentForResult capture = openMenu(page, R.id.menu_camera);
		// The page chooses the output Uri; the photo is written there as the camera would.
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] photo = read(image("camera.png", 400));
		Files.write(new File(output.getPath()).toPath(), photo);
		// The result carries no data, matching a camera that was told where to write.
		shadowOf(page).receiveResult(capture.intent, Activity.RESULT_OK, null);
		TestApp.waitUntil(() -> false, 50);
		// The written bytes are returned so callers can compare them with the uploaded copy.
		return photo;
	}

	private static ShadowActivity.IntentForResult openMenu(Activity page, int button) {
		GridView grid = (GridView) page.findViewById(R.id.gv_evaluate);
		// Waiting until every adapter item is laid out guarantees the last child is the last cell.
		assertTrue(TestApp.waitUntil(() -> grid.getChildCount() == grid.getAdapter().getCount(), 30000));
		// The last cell is taken as the add cell, which holds only while fewer than five photos
		// are in the grid.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_pic_gradview).performClick();
		PopupWindow menu = shadowOf(TestApp.app()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(button).performClick();
		// Returns the intent the menu button started for a result, so the caller can answer it.
		return shadowOf(page).getNextStartedActivityForResult();
	}

	public static File image(String name, int width) throws Exception {
		// The height is three quarters of the width: 300 gives 300 × 225.
		BufferedImage img = new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB);
		// The first pixel is set from the name's hash so files with different names differ in
		// content, which the byte comparisons need.
		img.setRGB(0, 0, name.hashCode() & 0xffffff);
		// A second call with the same name overwrites the earlier file.
		File file = new File(TestApp.app().getCacheDir(), name);
		ImageIO.write(img, "png", file);
		return file;
	}

	private static byte[] read(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (java.io.IOException e) {
			// Wrapping the IOException lets read be called inside lambdas, where a checked
			// exception cannot be thrown.
			throw new AssertionError(e);
		}
	}

	public static byte[] fetch(String url) throws Exception {
		// The whole body is read into memory and the stream is closed by try-with-resources.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity page, int id) {
		// Searching the decor view reaches every view in the page's window.
		return text(page.getWindow().getDecorView(), id);
	}
}
