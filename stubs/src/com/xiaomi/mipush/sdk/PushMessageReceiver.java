// Stand-in for the Xiaomi push SDK's PushMessageReceiver (push stand-in): a BroadcastReceiver that
// turns the stand-in's own broadcast into onReceiveMessage (a push message delivered on this device)
// and onCommandResult (the result of a command such as registration). deliver() is the push arriving.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	private static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	private static final String KEY_MESSAGE = "key_message";

	/**
	 * 推送送达本机：发给别名alias的消息交给本应用的接收器
	 */
	public static void deliver(Context context, String alias, String title, String description, String content) {
		send(context, new MiPushMessage(alias, title, description, content));
	}

	static void send(Context context, Serializable message) {
		Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(KEY_MESSAGE, message);
		context.sendBroadcast(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Serializable message = intent.getSerializableExtra(KEY_MESSAGE);
		if (message instanceof MiPushMessage) {
			onReceiveMessage(context, (MiPushMessage) message);
		} else {
			onCommandResult(context, (MiPushCommandMessage) message);
		}
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}
