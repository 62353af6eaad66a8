// Stand-in for the fraudmetrix anti-fraud SDK's FMAgent: init has nothing to start here, onEvent
// gives a fresh device token string for each event.
package cn.fraudmetrix.android;

import android.content.Context;

import java.util.UUID;

public class FMAgent {
	public static void init(Context context, boolean isProduction) {
	}

	/**
	 * 本次事件的设备令牌
	 */
	public static String onEvent() {
		return UUID.randomUUID().toString();
	}
}
