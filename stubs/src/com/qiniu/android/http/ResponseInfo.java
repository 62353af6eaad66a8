// 上传替身：代替七牛上传 SDK 的上传结果信息（按调用方写成；调用方只用到类型）
package com.qiniu.android.http;

public final class ResponseInfo {
}
