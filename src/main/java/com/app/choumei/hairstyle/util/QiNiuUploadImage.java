/*
 * Uploads a list of local images to Qiniu storage in two steps. requestGetToken asks the app
 * server for one file name and upload token per image, and onSucceed hands that reply to
 * setGetTokenData, which starts one upload per entry. The upload callbacks and a repeating
 * ten-second handler message share counters that decide when to report success or failure to the
 * registered listener. After success, getImageData returns the collected per-image server
 * responses as one JSON array string.
 */
package com.app.choumei.hairstyle.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.model.net.NetUtil;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.IBusinessHandle;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiNiuUploadImage implements IBusinessHandle{
	private Context context;
	/**
	 * Paths are matched to the server's entries by index, so the list must hold at least as many
	 * paths as the token reply has entries.
	 */
	public List<String> filePathList;
	public interface OnQiNiuUploadImageLinstener{
		void onUploadSucceed(JSONObject response);
		void onUploadError(String errorCode,String errorInfo);
	}
	private OnQiNiuUploadImageLinstener onQiNiuUploadImageLinstener;
	

	
	public QiNiuUploadImage(Context context, List<String> filePathList){
		this.context = context;
		this.filePathList = filePathList;
	}
	
	private final int UP_LOAD_OUT_TIME = 10000;//上传图片,超时时间(10秒)
	/**
	 * 上传图片到七牛空间
	 * @param filePath 文件路径
	 * @param key 图片名称
	 * @param uptoken 用户上传七牛的token
	 * @param upCompletionHandler 上传完成后的回调函数
	 */
	public void uploadIamge(String filePath, String key, String uptoken, UpCompletionHandler upCompletionHandler){
		// Performs a single upload outside the batch flow; the given handler receives the outcome.
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(filePath, key, uptoken, upCompletionHandler, null);
	}
	
	public void setOnQiNiuUploadImageLinstener(OnQiNiuUploadImageLinstener onQiNiuUploadImageLinstener){
		this.onQiNiuUploadImageLinstener = onQiNiuUploadImageLinstener;
	}
	
	/**
	 * The type and num values are sent unchanged to the token endpoint. The reply arrives in
	 * onSucceed or onErrorResult on this object.
	 */
	public void requestGetToken(boolean isShowLoading, int type, int num){
		RequestEntity request = new RequestEntity(EBusinessType.token, this);
		request.setHost(UrlConst.QI_NIU_TOKEN);
		request.setUrlCut("get-");
		MyBean param = request.getRequestParam();
		param.put("userId", LocalBusiness.getInstance().getUserId(context));
		param.put("type", type);
		param.put("num", num);
		param.put("_@isShowLoading", isShowLoading);
		PortBusiness.getInstance().startBusiness(request, null);
	}
	
	
	@Override
	public Context getContext() {
		return context;
	}
	
	

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject response, Object session) {
		DialogUtils.getInstance().closeLoading();
		switch (businessType) {
		case token:
			setGetTokenData(response);
			break;
		default:
			break;
		}
		
	}
	
	
	/********************************qiniu start************************************/
	private List<String> imageData;
	/**
	 * Expected number of responses. It starts at the entry count and drops by one for each upload
	 * answered with code 10902.
	 */
	private int currentLen;
	private int dataLen;
	/**
	 * Counts the uploads whose answer carried a response object; the timeout check compares it
	 * with currentLen.
	 */
	private int amount = 0;
	private boolean isSuccess = false;
	private boolean isFailed = false;
	/**
	 * Entries that are not valid JSON objects are logged and skipped. This method reads imageData,
	 * which exists only once a token reply with entries has been handled.
	 */
	public String getImageData(){
		JSONArray ja = new JSONArray();
		for(String item : imageData){
			try {
				ja.put(new JSONObject(item));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ja.toString();
	}
	

	
	/**
	 * 获取到上传签名后，就去上传图片
	 * @param response 到上传图片的签名对象
	 */
	private void setGetTokenData(JSONObject response){
		if (response == null) {
			return ;
		}
		JSONObject resp = response.optJSONObject("response");
		if (resp != null) {
			JSONArray data = resp.optJSONArray("data");
			// A missing or empty data array starts no uploads and makes no listener call.
			dataLen = data != null ? data.length() : 0;
			currentLen = dataLen;
			if (data != null && dataLen > 0) {//服务器返回需要上传的图片签名不为空
				imageData  = new ArrayList<String>();
				UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						if (response != null) {
							String code = response.optString("code");
							if (TextUtils.equals("10902", code)) {
								// For example, with three entries where one returns 10902,
								// currentLen drops to 2, the other two are added, and the size
								// check below then matches at 2.
								currentLen--;
							} else {
								JSONObject resp = response.optJSONObject("response");
								if (resp != null) {
									amount++;
									imageData.add(resp.toString());
								}
							}
							// Fires once, when the collected responses match the expected count,
							// also when the last to come back was refused (10902). The listener
							// gets only the last response; the full set comes from getImageData.
							if ((imageData.size() == currentLen) && (onQiNiuUploadImageLinstener != null)) {//所有的图片上传回来
								isSuccess = true;
								DialogUtils.getInstance().closeLoading();
								onQiNiuUploadImageLinstener.onUploadSucceed(response);
							}
							
						} else {// 上传失败，没有回复
							// A null response only sets this flag; the handler reports the failure
							// on its next tick.
							isFailed = true;
						}
			        }
				};
				UploadManager uploadManager = new UploadManager();
				// The context is cast to Activity here, so this flow needs an Activity as its
				// context.
				DialogUtils.getInstance().showLoading((Activity)context);
	        	for(int i=0; i<dataLen; i++){
	        		JSONObject item = (JSONObject)data.opt(i);
	        		String key = item.optString("fileName");
	        		String uptoken = item.optString("uptoken");
	        		String filePath = filePathList.get(i);
	    			uploadManager.put(filePath, key, uptoken, upCompletionHandler, null);
	        	}
	        	// Starts the timeout loop once, after all the uploads are queued.
	        	handler.sendEmptyMessageDelayed(1, UP_LOAD_OUT_TIME);
	        	return ;
			}
		}
	}
	
	/********************************qiniu end**************************************/
	
	
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Re-arms every 10 s until success. It gives up when the network is unavailable
				// or an upload failed, and fewer responses than expected have arrived.
				if (!isSuccess) {
					if ((!NetUtil.isNetworkAvailable(context) || isFailed) && (amount < currentLen)) {
						// The toast and the listener's onUploadError with empty strings both fire
						// here. The loop stops because no new message is posted.
						cn.com.anaf.util.DialogUtils.showToast(context, context.getString(R.string.no_net));
						DialogUtils.getInstance().closeLoading();
						if (onQiNiuUploadImageLinstener != null) {
							onQiNiuUploadImageLinstener.onUploadError("", "");
						}
					} else {
						handler.sendEmptyMessageDelayed(1, UP_LOAD_OUT_TIME);
					}
				}
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public void onCancel(EBusinessType businessType, Object session) {
		DialogUtils.getInstance().closeLoading();
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session) {
		DialogUtils.getInstance().closeLoading();
		switch (businessType) {
		case token:
			// A failed token request goes through the shared error filter and then to the listener
			// with the server's code and text.
			LocalBusiness.getInstance().setErrorCodeFilter(context, errorCode, errorInfo);
			if (onQiNiuUploadImageLinstener != null) {
				onQiNiuUploadImageLinstener.onUploadError(errorCode, errorInfo);
			}
			break;
		default:
			break;
		}
	}
}
