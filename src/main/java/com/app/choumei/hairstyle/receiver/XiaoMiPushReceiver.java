/*
 * Handles push SDK callbacks. After a successful register command it sets the signed-in user's id
 * as the device alias, and for each incoming message it posts a system notification. A message
 * goes on only if it has content and its alias is among the device's aliases. Its JSON content
 * then overrides the title and description and picks which activity the notification opens, and it
 * is saved through PushPreference together with whether this app's activity is in front. The
 * static count gives each notification its own request code and id within one process.
 */
package com.app.choumei.hairstyle.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.com.anaf.util.LogUtil;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.util.PushPreference;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoMiPushReceiver extends PushMessageReceiver {
	/**
	 * Static, so it keeps counting across receiver instances. The request code is the old value
	 * and the notify id the new one, e.g. 0 and 1 for the first message.
	 */
	public static int count = 0;
	private Vibrator vibrator = null;
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();

		// Only the register command is acted on; other command results are ignored.
		if (MiPushClient.COMMAND_REGISTER.equals(command)) {
			// The alias is the user id from LocalBusiness, and incoming messages are later matched
			// against it.
			MiPushClient.setAlias(context,LocalBusiness.getInstance().getUserId(context) , null);
			LogUtil.d("push", "register success");
		}


	}

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		String push = message.getContent();
		// Aliases currently set on this device, used both for the log lines and for the filter
		// below.
		List<String> allAlias=MiPushClient.getAllAlias(context);
		if(allAlias!=null&&allAlias.size()>0){
			LogUtil.d("push", "alias:"+allAlias.get(0)+",message alias:"+message.getTitle());
		}else{
			LogUtil.d("push", "alias:no alias ,message alias:"+message.getTitle());
		}
		
		LogUtil.d("push", "title content:"+message.getTitle());
		LogUtil.d("push", "description content:"+message.getDescription());
		LogUtil.d("push", "push content:"+push);
		// Empty messages, and messages whose alias is not among this device's aliases (or when it has
		// none), are dropped before any notification is built.
		if (TextUtils.isEmpty(push)||allAlias==null||!allAlias.contains(message.getAlias())) {
			return;
		}
		try {
			JSONObject obj=new JSONObject(push);
			if(obj!=null){
				// The content's title and desc fields replace the message's own text, even when
				// those fields are missing. If the content is not JSON the exception is printed
				// and the original title and description stay.
				message.setTitle(obj.optString("title"));
				message.setDescription(obj.optString("desc"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String contentTitle = message.getTitle();
		String contentText = message.getDescription();
		
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = context.getString(R.string.app_name);
		long when = System.currentTimeMillis();

		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(when);
		// Starts as a plain launcher intent with no component, and keeps that form when the
		// content has no data object or fails to parse.
		Intent notificationIntent = new Intent();
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The full raw content is stored on every message that reaches this point.
		PushPreference.savePushContent(context, push);
		if (!TextUtils.isEmpty(push)) {
			try {
				JSONObject json = new JSONObject(push);
				if (json != null) {
					JSONObject data = json.optJSONObject("data");
					if (data != null) {

						
						// msgType is read from the top level beside data, not from inside data.
						// Values 4 and 6 open SplashActivity; any other value, including a missing
						// one that optInt reads as 0, opens NotificationActivity.
						int msgType = json.optInt("msgType");
						if (msgType == 4
								|| msgType == 6) {
							notificationIntent
									.setComponent(new ComponentName(
											"com.app.choumei.hairstyle",
											"com.app.choumei.hairstyle.view.SplashActivity"));
						} else {
							notificationIntent
									.setComponent(new ComponentName(
											"com.app.choumei.hairstyle",
											"com.app.choumei.hairstyle.view.NotificationActivity"));
						}
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		notificationIntent.putExtra("notify", true);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// The app counts as loaded only when the top task's top activity class name starts with
		// this package name; a null package or an empty task list counts as not loaded.
		if (context.getPackageName() == null || getTopActivityName(context) == null || !getTopActivityName(context).startsWith(context.getPackageName())) {
			PushPreference.setAppLoad(context, false);
		}else {
			PushPreference.setAppLoad(context, true);
		}
		// With flags 0, equal intents under one request code would share a PendingIntent, so the
		// per-message request code keeps each notification's intent separate.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				count++, notificationIntent, 0);

		Notification notification = builder.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
		// Only sound comes from defaults; vibration is done separately below. FLAG_AUTO_CANCEL
		// removes the notification when it is tapped.
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		mNotificationManager.notify(count, notification);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates 600 ms for every notification shown.
		vibrator.vibrate(600);

	}
	/**
	 * Returns the class name of the top activity in the most recent task, or null when the task
	 * list is null or empty.
	 */
	public static String getTopActivityName(Context context) {
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most one task, the most recent.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		String topActivityClassName=null;
		if(runningTaskInfos != null && !runningTaskInfos.isEmpty()){
			ComponentName topActivity=runningTaskInfos.get(0).topActivity;
			topActivityClassName=topActivity.getClassName();
		}
		return topActivityClassName;
	}

}
