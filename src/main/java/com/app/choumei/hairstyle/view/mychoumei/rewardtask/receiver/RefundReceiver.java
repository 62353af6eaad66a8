/*
 * A BroadcastReceiver that forwards every broadcast it receives to a single listener set through
 * setOnFundRceiver. The listener must be set before the receiver can get a broadcast, because
 * onReceive calls it without a null check.
 */
package com.app.choumei.hairstyle.view.mychoumei.rewardtask.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 评价成功的本地广播：通知悬赏记录页面刷新
 */
public class RefundReceiver extends BroadcastReceiver {

	private OnFundRceiver onFundRceiver;

	public interface OnFundRceiver {
		void onFundReciver();
	}

	public void setOnFundRceiver(OnFundRceiver onFundRceiver) {
		this.onFundRceiver = onFundRceiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's contents are ignored; receiving any broadcast triggers the callback.
		onFundRceiver.onFundReciver();
	}
}
