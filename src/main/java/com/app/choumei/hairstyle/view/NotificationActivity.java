/*
 * Invisible activity opened from a notification tap. It looks at the push content saved in
 * preferences and, when the tap is marked as a notification, routes the user. If the app has not
 * loaded yet, the launching intent is forwarded to the splash screen. Otherwise the stored JSON is
 * parsed, toPage picks a destination from its message type, and the stored content is cleared.
 * Either way the notification is cancelled and the activity finishes at once. toPage is static so
 * other code can dispatch the same payload.
 */
package com.app.choumei.hairstyle.view;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.util.LogUtil;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.receiver.XiaoMiPushReceiver;
import com.app.choumei.hairstyle.util.PushPreference;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.home.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击通知栏，显示此页面
 */
public class NotificationActivity extends Activity {

	private static final String TAG = "NotificationActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and before any content is set, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// An empty view with no background is enough, since the activity finishes within onCreate.
		View view = new View(this);
		view.setBackgroundResource(0);
		setContentView(view);
		getPushInfo();
	}

	private void getPushInfo() {
		LogUtil.d("push", "notify content:"
				+ PushPreference.getPushContent(this) + ",notify = "
				+ getIntent().getBooleanExtra("notify", false));
		// Navigation happens only when stored push content exists and the intent carries
		// notify=true; otherwise the activity just cancels the notification and finishes.
		if (!TextUtils.isEmpty(PushPreference.getPushContent(this))
				&& getIntent().getBooleanExtra("notify", false)) {
			// If the app has not loaded yet, the same intent, extras included, is redirected to
			// SplashActivity and the stored content is left in place.
			if (!PushPreference.isAppLoad(this)) {
				Intent intent = getIntent();
				intent.setClass(this, SplashActivity.class);
				startActivity(intent);
			} else {
				String content = PushPreference.getPushContent(this);
				LogUtil.d("push", "content:" + content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject result = new JSONObject(content);
						if (result != null) {
							JSONObject data = result.optJSONObject("data");
							if (data != null) {
								// msgType is read from the top-level object, not from data. A
								// missing msgType yields 0 and falls to the default branch.
								int msgType = result.optInt("msgType");
								toPage(this, msgType, data);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Cleared whether or not parsing succeeded, so the same stored push is not
				// dispatched a second time.
				PushPreference.savePushContent(NotificationActivity.this, "");
			}

		}
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The receiver's static count serves as the notification id to cancel.
		mNotificationManager.cancel(XiaoMiPushReceiver.count);
		finish();

	}

	/**
	 * Maps a push type to a page: 1 mission detail, 2 ticket detail, 3 vouchers, 5 evaluation, 10
	 * web page, anything else home. Missing string fields become empty strings and a missing
	 * commentId becomes 0, so each page gets blank values rather than null.
	 */
	public static void toPage(Context context, int msgType, JSONObject data) {
		String bountySn = data.optString("bountySn");
		String ticketNo = data.optString("ticketNo");
		String link = data.optString("link");
		String itemId = data.optString("itemId");
		String salonId = data.optString("salonId");
		String itemName = data.optString("itemName");
		String orderTicketId = data.optString("orderTicketId");
		int commentId = data.optInt("commentId");
		Intent intent = null;
		switch (msgType) {

		case 1:
			intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("bountySn", bountySn);
			intent.putExtras(bundle);
			LocalBusiness.getInstance().bountySn = bountySn;
			PageManage.toPage(PageDataKey.missionDetail, intent);
			break;

		case 2:
			intent = new Intent();
			intent.putExtra("ticketNo", ticketNo);
			PageManage.toPage(PageDataKey.choumeiTicketDetails, intent);
			break;

		case 3:
			intent = new Intent();
			intent.putExtra("isFromMyChoumei", true);
			PageManage.toPage(PageDataKey.vouchers, intent);
			break;

		case 5:

			intent = new Intent();
			intent.putExtra("itemId", itemId);
			intent.putExtra("salonId", salonId);
			intent.putExtra("itemName", itemName);
			intent.putExtra("orderTicketId", orderTicketId);
			// A positive commentId opens the evaluation details: commentId 12 opens details, while
			// 0 opens the evaluate form.
			if (commentId > 0) {
				PageManage.toPage(PageDataKey.evaluateDetails, intent);
			} else {
				PageManage.toPage(PageDataKey.evaluate, intent);
			}
			break;

		case 10:
			String msgId = data.optString("msgId");
			// Read ids are kept as a comma-terminated list: with 4,7, stored and msgId 9 it
			// becomes 4,7,9,. Preferences go through the current page as context, not the context
			// argument.
			String readMsgIds = UserPreference.getSysMsgRead((PageManage
					.getCurrentPage()));
			UserPreference.setSysMsgRead(PageManage.getCurrentPage(), readMsgIds
					+ msgId + ",");
			intent = new Intent();
			intent.putExtra("url", link);
			intent.putExtra("isNotShowShare", true);
			PageManage.toPage(PageDataKey.webview, intent);

			break;

		default:
			toHome(context, intent);
			break;
		}
	}

	/**
	 * Opens HomeActivity only when no back page key is set and a current page exists that is not
	 * the home page; otherwise it does nothing.
	 */
	private static void toHome(Context context, Intent intent) {
		if (!TextUtils.isEmpty(PageManage.getBackPageKey())) {
			return;
		} else {
			if (PageManage.getCurrentPage() == null
					|| TextUtils.equals(PageManage.getCurrentPage().getClass()
							.getName(), PageDataKey.myHome)) {
				return;
			}
			// 跳转到首页
			Intent mIntent = new Intent();
			mIntent.setClass(context, HomeActivity.class);
			context.startActivity(mIntent);
		}

	}

}
