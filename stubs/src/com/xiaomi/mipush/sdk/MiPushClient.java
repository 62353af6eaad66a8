// Stand-in for the Xiaomi push SDK's MiPushClient (push stand-in): keeps the registration state.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
	static Context sContext;
	static String sAppId;
	static String sAppKey;

	/**
	 * 注册推送：记录应用及其appId、appKey
	 */
	public static void registerPush(Context context, String appId, String appKey) {
		sContext = context.getApplicationContext();
		sAppId = appId;
		sAppKey = appKey;
	}
}
