// Stand-in for the fraudmetrix anti-fraud SDK's FMAgent: init keeps the context, onEvent gives a
// fresh device token string for each event.
package cn.fraudmetrix.android;

import android.content.Context;

import java.util.UUID;

public class FMAgent {
	static Context sContext;

	public static void init(Context context, boolean isProduction) {
		sContext = context;
	}

	/**
	 * 本次事件的设备令牌
	 */
	public static String onEvent() {
		return sContext.getPackageName() + "-" + UUID.randomUUID().toString();
	}
}
