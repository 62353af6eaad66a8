// Stand-in for the WeChat SDK's API interface (com.tencent.mm.sdk.openapi.IWXAPI): handleIntent only.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
