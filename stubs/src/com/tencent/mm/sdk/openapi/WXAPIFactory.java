// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory). There is no WeChat app here: the
// intent handed to handleIntent is answered as WeChat would answer a pay round trip, with a pay response (type 5)
// that says not paid (errCode -2, 用户取消). Only tests may make it answer paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	/** 仅测试设置：为 true 时支付结果为成功 (errCode 0)。应用代码不得设置。 */
	public static boolean testAnswersPaid = false;

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return 5;
					}
				};
				if (testAnswersPaid) {
					resp.errCode = 0;
					resp.transaction = appId + "-" + System.currentTimeMillis();
				} else {
					resp.errCode = -2;
					resp.errStr = "用户取消";
				}
				handler.onResp(resp);
				return true;
			}
		};
	}
}
