/*
 * Fills the framework's requestParam map with the URL, header and body just before each business
 * call is sent. Most types put their body under the request key and get a signed query string.
 * Index and app, unless sent as GET, use a code envelope instead, holding version, time, device,
 * to, type and an MD5 seq, with a bare URL. Every request carries the stored access token as a
 * header. All types except Index, app and the token refresh are recorded in LocalBusiness so they
 * can be started again after a refresh.
 */
package com.app.choumei.hairstyle.inject;

import android.os.Build;
import android.text.TextUtils;

import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.manage.PageManage;

import com.alipay.sdk.encrypt.MD5;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.util.DeviceUtils;
import com.app.choumei.hairstyle.util.DialogUtils;
import com.app.choumei.hairstyle.util.NetworkUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.util.Util;

import org.json.JSONObject;

public class RequestEntity extends FRequestEntity<EBusinessType> {
	/**
	 * These are the body keys for the envelope and the standard format; the key used is also
	 * stored as _@data_key.
	 */
	public static final String jsonParamKey = "code";
	public static final String jsonParamKeyV1 = "request";
	/**
	 * Passed to UrlConst.getPortUrl to choose the base URL; it stays 0 unless setHost is called.
	 */
	private int host = 0;
	/**
	 * Inserted between the base URL and the type name.
	 */
	private String cutPath = "";
	private String to = "";
	private String type = "";
	private JSONObject body = null;
	
	public RequestEntity(EBusinessType businessType,IBusinessHandle handle){
		super(businessType, handle);
	}
	
	public RequestEntity(EBusinessType businessType,IBusinessHandle handle,FRequestEntity.ListRequestParams listRequestParams){
		super(businessType, handle,listRequestParams);
		
	}
	
	public void setHost(int host){
		this.host =  host;
	}
	public void setUrlCut(String cut){
		this.cutPath = cut;
	}
	
	/**
	 * to and type are used only in the Index and app envelope.
	 */
	public void setRequest(String to,String type,JSONObject body){
		this.to = to;
		this.type = type;
		this.body = body;
	}
	public void setRequest(JSONObject body){
		this.body = body;
	}
	
	@Override
	public void onStartBusiness() {
		// Follow-up list requests that already have a previous response drop the _@cacheType
		// entry.
		if(listRequestParams != null && listRequestParams.lastRsponse != null){
			requestParam.remove("_@cacheType");
		}
		String time = System.currentTimeMillis() + "";
		if(businessType != EBusinessType.Index && businessType != EBusinessType.app){
			// A request value the caller already set is kept unchanged. Otherwise the userId is
			// added when the user is logged in, and buildRequest is called with the request key.
			if(TextUtils.isEmpty(requestParam.getString("request"))){
				if(LocalBusiness.getInstance().isLogin(getContext())){
					String userId = LocalBusiness.getInstance().getUserId(getContext());
					requestParam.put("userId", userId);
				}
				buildRequest(requestParam, jsonParamKeyV1);
			}			
			
			requestParam.put("_@data_key", jsonParamKeyV1);
		}
		else{
			// GET requests of these types get no envelope and no _@data_key.
			if(!requestParam.getString("_@method").equals("GET")){
				requestParam.put("ver", "1.0");
				requestParam.put("time", time);
				requestParam.put("from", DeviceUtils.getDeviceInfo(getContext()));
				requestParam.put("to", to);
				requestParam.put("type", type);
				// seq is the MD5 of the same time string sent as time.
				requestParam.put("seq", MD5.a(time));
				if(body!=null){
					requestParam.put("body", body);
				}else{
					requestParam.put("body", "");
				}
				
				buildRequest(requestParam, jsonParamKey);
				
				requestParam.put("_@data_key", jsonParamKey);
			}
		}
		
		
		
		// Defaults to true when absent. Setting it to false after showing the dialog means that
		// running this method again on the same entity, as a retry does, opens no second dialog.
		boolean isShowLoading=requestParam.getBoolean("_@isShowLoading",true);
		if(isShowLoading){
			requestParam.put("_@isShowLoading", false);
			DialogUtils.getInstance().showLoading(PageManage.getCurrentPage());
		}
		
		
		String accessToken = UserPreference.getAccesstoken(getContext());
		requestParam.put("_@header_key", "accessToken");
		requestParam.put("_@header_data", accessToken);
		
		
		if(businessType == EBusinessType.Index || businessType == EBusinessType.app) {
			// For example, the app type yields the base URL, then cutPath, then "app". Other types
			// yield something like base + cutPath + "login.html?sign=...".
			requestParam.put("_@url", UrlConst.getPortUrl(host)+cutPath+businessType );
		}
		else{
			requestParam.put("_@url", UrlConst.getPortUrl(host)+cutPath+businessType+".html"+getRequestParam(time));
		}
		if(businessType != EBusinessType.Index && businessType != EBusinessType.app && businessType != EBusinessType.getAccessTokenByRefreshToken){
			// Recorded so that setErrorCodeFilter can have it started again after a token refresh.
			LocalBusiness.getInstance().setRequestAgain(this);
		}
	}
	
	/**
	 * Builds the query string. sign is the MD5 of key=value pairs for the device fields,
	 * timestamp, sequence and the request body; the same pairs follow, except request.
	 */
	private String getRequestParam(String time){
		//sign content: bundle, version, device-type, device-dpi, device-model, device-network,
		//device-uuid, device-cpu, device-os, timestamp, sequence, request
		
		String param = "";
		String bundle = "Q6GAPTWXFSDBREV2";
		String version = DeviceUtils.getAppVersionName(getContext());
		String devicetype = "Android";
		String devicedpi = Util.getWindowWidth(getContext())+""+"*"+Util.getWindowHeight(getContext());
		String devicemodel = android.os.Build.MODEL;
		String devicenetwork = NetworkUtils.getCurrentNetType(getContext());
		String deviceuuid = android.os.Build.ID;
		String devicecpu = Build.CPU_ABI;
		String deviceos = Build.MANUFACTURER+Build.VERSION.RELEASE;
		String timestamp = time;
		// startTime is set only once per process; requestNum grows by one on every signed request.
		if(TextUtils.isEmpty(LocalBusiness.startTime)){
			LocalBusiness.startTime=time;
		}
		LocalBusiness.requestNum++;
		// Plain string concatenation: startTime "1000" with requestNum 3 gives sequence "10003".
		String sequence = LocalBusiness.startTime+LocalBusiness.requestNum;
		
		String sign = "bundle="+bundle+"&version="+version+"&device-type="+devicetype+"&device-dpi="+devicedpi+
				"&device-model="+devicemodel+"&device-network="+devicenetwork+"&device-uuid="+deviceuuid+
				"&device-cpu="+devicecpu+"&device-os="+deviceos+"&timestamp="+timestamp+"&sequence="+sequence+
				"&request="+requestParam.getString("request");
		// Spaces are stripped before hashing, and again from the query, so values such as the
		// device model appear without spaces in both.
		sign = sign.replaceAll(" ", "");
		
		param += "?sign="+MD5.a(sign);
		param += "&bundle="+bundle;
		param += "&version="+version;
		param += "&device-type="+devicetype;
		param += "&device-dpi="+devicedpi;
		param += "&device-model="+devicemodel;
		param += "&device-network="+devicenetwork;
		param += "&device-uuid="+deviceuuid;
		param += "&device-cpu="+devicecpu;
		param += "&device-os="+deviceos;
		param += "&timestamp="+timestamp;
		param += "&sequence="+sequence;
		param = param.replaceAll(" ", "");
		return param;
	}

}
