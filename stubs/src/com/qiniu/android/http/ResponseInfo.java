// 上传替身：代替七牛上传 SDK 的上传结果信息（按调用方写成）
package com.qiniu.android.http;

public final class ResponseInfo {
	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}
}
