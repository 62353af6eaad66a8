// Stand-in for the fraudmetrix anti-fraud SDK's FMAgent: init keeps the settings, onEvent gives a
// fresh device token string for each event.
package cn.fraudmetrix.android;

import android.content.Context;

import java.util.UUID;

public class FMAgent {
	static Context sContext;
	static boolean sProduction;

	public static void init(Context context, boolean isProduction) {
		sContext = context;
		sProduction = isProduction;
	}

	/**
	 * 本次事件的设备令牌
	 */
	public static String onEvent() {
		return sContext.getPackageName() + "-" + UUID.randomUUID().toString();
	}
}
