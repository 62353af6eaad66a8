// Stand-in for the WeChat SDK's response base class (com.tencent.mm.sdk.modelbase.BaseResp): the fields and type the app reads.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;
	public String transaction;

	/** 5: 支付结果 */
	public abstract int getType();
}
