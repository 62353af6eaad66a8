// 框架替身：cn.com.anaf 的业务回调接口（应用内自有框架，此处按调用方写成）
package cn.com.anaf.inject;

import android.content.Context;

import org.json.JSONObject;

/**
 * 请求的回调，回调在主线程上进行；应用的 IBusinessHandle 以自己的业务类型继承它。
 */
public interface IFBusinessHandle<T> {
	void onSucceed(T businessType, boolean isCache, JSONObject response, Object session);

	void onErrorResult(T businessType, String errorCode, String errorInfo, Object session);

	void onCancel(T businessType, Object session);

	Context getContext();
}
