/*
 * Base for request models. A subclass is set up by init, fills the shared parameter bean through
 * the chainable put and add methods, and is sent by requestData. init must run first: it builds
 * the RequestEntity, caches its parameter bean and the handle's context, then calls the onCreate
 * hook, and every other method reads these fields. The model hands itself to the RequestEntity as
 * the handle, so results reach its onSucceed, onCancel and onErrorResult, which forward them to
 * the handle given to init.
 */
package com.app.choumei.hairstyle.model;

import android.content.Context;

import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.LogUtil;

import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.inject.IBusinessHandle;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;

import org.json.JSONObject;

/**
 * 所有网络请求 需要集成此类 实现业务初始化 参数设置等
 * 
 * Model 初始化 参数设置
 * 
 */
public abstract class BaseModel implements IBusinessHandle {
	
	public static final String TAG = "BaseModel";
	
	/**
	 * Null until init runs, so every method that touches it or requestParam needs init first.
	 */
	protected RequestEntity requestEntity;
	private IBusinessHandle iBusinessHandle;
	private Context iContext;
	/**
	 * The RequestEntity's own parameter bean, taken once in init, so puts made here land in the
	 * request that is actually sent.
	 */
	private MyBean requestParam;

	/**
	 * 此方法虽然是 public 的但是在你的业务模型里面则不要调用此方法
	 * 
	 * @param businessType
	 * @param iBusinessHandle
	 */
	public final void init(EBusinessType businessType, IBusinessHandle iBusinessHandle,
			FRequestEntity.ListRequestParams listRequestParams) {
		this.iBusinessHandle = iBusinessHandle;
		this.iContext = iBusinessHandle.getContext();
		// Passing this instead of the outer handle routes callbacks through this model's overrides
		// before they reach iBusinessHandle.
		requestEntity = new RequestEntity(businessType, this, listRequestParams);
		this.requestParam = requestEntity.getRequestParam();
		// onCreate runs last so an override can already use requestEntity, requestParam and
		// getContext.
		onCreate();
	}

	/**
	 * 设置此次请求是否显示等待 框默认显示
	 * 
	 * @param isShowLoading
	 * @return 综上 参数 原则上 setDES ，setUrlType 这俩个方法在这里没意义
	 */
	public BaseModel setisShowLoading(boolean isShowLoading) {
		// Stored as an ordinary bean entry under the _@isShowLoading key; CountDownManager writes
		// the same key when it builds its own request.
		requestParam.putBoolean("_@isShowLoading", isShowLoading);
		return this;
	}

	/**
	 * 如果你需要 设置此次请求的类型 测试 线上
	 * 
	 * @param testType
	 * @return
	 */
	public BaseModel setUrlType(int testType) {
		return this;
	}

	/**
	 * 是否为 加密快
	 * 
	 * @param isDES
	 * @return
	 */
	public BaseModel setDES(boolean isDES) {
		return this;
	}

	protected void onCreate() {
	};

	/**
	 * Called by requestData with the live parameter bean; a subclass may add or check parameters
	 * here and returns false to keep the request from going out.
	 */
	protected abstract boolean beforeRequestData(MyBean requestParam);

	public BaseModel putReqParam(String key, String value) {
		requestParam.put(key, value);
		return this;
	};

	public BaseModel putReqParam(String key, int value) {
		requestParam.put(key, value);
		return this;
	};

	public BaseModel putReqParam(String key, Object value) {
		requestParam.put(key, value);
		return this;
	};

	/**
	 * 注意这个增加 byte[] 数组 的方法 不能 被 业务 层实现的 setRequest 调用
	 * 
	 * @param imageByte
	 * @return
	 */
	public BaseModel addImageByteParam(final byte[] imageByte) {
		requestEntity.addImageByteParam(imageByte);
		return this;
	}

	/**
	 * 注意这个增加 文件路径 的方法 不能 被 业务 层实现的 setRequest 调用
	 * 
	 * @param imageFilePath
	 * @return
	 */
	public BaseModel addImageFilePathParam(final String imageFilePath) {
		requestEntity.addImageFilePathParam(imageFilePath);
		return this;
	}

	public final void requestData() {
		requestData(null);
	}

	/**
	 * 此方法虽然是 public 的但是在你的业务模型里面则不要调用此方法 请不要在Model中重写此方法
	 * 
	 * @param session
	 */
	public final void requestData(Object session) {
		if (beforeRequestData(requestParam)) {
			PortBusiness.getInstance().startBusiness(requestEntity, session);
		} else {
			// A refused request only logs a warning, and no callback reaches the handle.
			LogUtil.w("net", requestEntity.getBusinessType() + "请求未发出!因为 beforeRequestData 返回 false");
		}
	}

	public final RequestEntity getRequestEntity() {
		return requestEntity;
	}

	@Override
	public Context getContext() {
		// Context captured from the handle at init time, not looked up again.
		return iContext;
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject response, Object session) {
		iBusinessHandle.onSucceed(businessType, isCache, response, session);
		System.out.print("onSucceed");
	}

	@Override
	public void onCancel(EBusinessType businessType, Object session) {
		iBusinessHandle.onCancel(businessType, session);
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
		iBusinessHandle.onErrorResult(businessType, errorCode, errorInfo, session);
	}

}
