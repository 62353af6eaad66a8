/*
 * Keeps app-wide session state in static fields and a lazily created instance, and sends a few
 * requests that depend on the logged-in user. Login state comes from UserPreference and group
 * membership from GroupPreference. RequestEntity records each ordinary request here through
 * setRequestAgain. When setErrorCodeFilter sees an access-token error code, it calls
 * requestRefreshToken, which stores the new token and starts the recorded request again. It falls
 * back to the login page after repeated failures, when the refresh token has expired, or when no
 * refresh token exists.
 */
package com.app.choumei.hairstyle.business;

import android.content.Context;
import android.text.TextUtils;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.inject.IBusinessHandle;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.GroupPreference;
import com.app.choumei.hairstyle.util.UserPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalBusiness {
	@SuppressWarnings("unused")
	private static final String TAG = "LoginBusiness";	
	public LocalBusiness(){}
	public static JSONObject cityData;
	private static LocalBusiness localBusiness; 
	/**
	 * Creates the instance on the first call. After exit, the next call builds a new one, which
	 * resets requestAgainEntity and accessTokenRefreshNum; static fields such as cityData and
	 * shopCartNum keep their values.
	 */
	public static LocalBusiness getInstance(){		
		if(localBusiness == null){
			localBusiness = new LocalBusiness();
		}
		return localBusiness;
	}
	public void exit(){		
		localBusiness = null;
	}
	/**
	 * 
	 *<p>Description: 静态变量 </p>
	 *
	 */
	public static String CurrentUserProtraitUrl = "";//用户个人中心头像	
	
	public static String MyLocation = "";//当前定位地址
	public static String city="";//当前城市
	public static String region="";//当前定位区域
	public static double latitude, longitude;//当前定位经纬度
	public static String shopIdInView="";//查看的门店id
	public static String itemIdInView="";//查看的服务id
	public static String bountySn="";//任务订单号
	/**
	 * Set by RequestEntity on the first signed request and kept for the life of the process;
	 * together with requestNum it forms each request's sequence value.
	 */
	public static String startTime="";//第一次请求时间
	public static int requestNum=0;//记录当前请求次数
	
	/**
	 * Updated from data.main.nums by requestShoppingcartNums.
	 */
	public static int shopCartNum = 0;
	public static int shopcartNums = 0;//我的购物车中 立即购买+购物车服务项目数量 总和

	/**
	 * Shows errorInfo as a toast unless the code is 500 or 304, which stay silent; a null errorOn
	 * matches neither, so it is shown.
	 */
	public void setNoConnection(Context context, String errorOn, String errorInfo) {
		if(!"500".equals(errorOn)&&!"304".equals(errorOn)){
			DialogUtils.showToast(context, errorInfo);
		}
	}
	/**
	 * These two codes send setErrorCodeFilter down the token refresh path instead of showing a
	 * toast.
	 */
	public final String ACCESS_TOKEN_ERROR = "10689";//访问令牌错误
	public final String ACCESS_TOKEN_OVER_TIME = "10609";//访问令牌过期
	
	
	public String getUserId(Context context){
		return UserPreference.getUserId(context);
	}
	
	public String getAgent(Context context){
		return "";
	}
	public boolean isLogin(Context context){
		// Logged in means a non-empty stored user id; TextUtils.isEmpty treats null as empty too.
		return !TextUtils.isEmpty(getUserId(context));
	}
	
	public boolean isGroupUser(Context context)
	{
		// Only a stored status of exactly "1" counts; null or any other value means not in a
		// group.
		return TextUtils.equals("1",GroupPreference.getStatus(context));
	}
	
	public String getGroupName(Context context)
	{
		return GroupPreference.getCompanyName(context);
	}
	
	public boolean isFirstJoinGroup(Context context)
	{
		return GroupPreference.isFirstJoin(context);
	}
	
	/**
	 * Does nothing when the user is not logged in, so handle gets no callback in that case. The
	 * request uses the Index type, so unless it is sent as GET, RequestEntity wraps the userId in
	 * the code envelope with to "shopcartNums" and type "Shopcart".
	 */
	public void requestShoppingcartNums(final Context context,final IBusinessHandle handle,boolean isShowLoading){
		if(isLogin(context)){
			RequestEntity request=new RequestEntity(EBusinessType.Index, new IBusinessHandle() {
				
				@Override
				public void onSucceed(EBusinessType businessType, boolean isCache,
						JSONObject response, Object session) {
					// Each callback closes the loading dialog, because RequestEntity opens one
					// when _@isShowLoading is true.
					com.app.choumei.hairstyle.util.DialogUtils.getInstance().closeLoading();
					if(response!=null){
						JSONObject data=response.optJSONObject("data");
						if(data!=null){
							JSONObject main=data.optJSONObject("main");
							if(main!=null){
								// optInt gives 0 when nums is missing, while a missing data or
								// main object leaves the old count unchanged.
								shopCartNum=main.optInt("nums");
							}
						}
					}
					if(handle!=null){
						handle.onSucceed(businessType, isCache, response, session);
					}
				}
				
				@Override
				public void onErrorResult(EBusinessType businessType, String errorOn,
						String errorInfo, Object session) {
					com.app.choumei.hairstyle.util.DialogUtils.getInstance().closeLoading();
					if(handle!=null){
						handle.onErrorResult(businessType, errorOn, errorInfo, session);
					}
				}
				
				@Override
				public void onCancel(EBusinessType businessType, Object session) {
					// A cancel only closes the dialog; handle is not told about it.
					com.app.choumei.hairstyle.util.DialogUtils.getInstance().closeLoading();
				}
				
				@Override
				public Context getContext() {
					return context;
				}
			});
			request.setHost(UrlConst.ORDER);
			JSONObject param=new JSONObject();
			try {
				param.put("userId", getUserId(context));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			request.setRequest("shopcartNums", "Shopcart", param);
			MyBean bean=request.getRequestParam();
			
			// Read by RequestEntity.onStartBusiness; false skips the loading dialog.
			bean.put("_@isShowLoading", isShowLoading);
			PortBusiness.getInstance().startBusiness(request,"shopcartNumsShopcart");
		}
	}
	/**
	 * 功能:选择银行
	 */
	public void requestBank(final Context context,boolean isMission,boolean isSingleItem,String ordersn,String useToPay,IBusinessHandle handle){
		RequestEntity request=new RequestEntity(EBusinessType.place, handle);
		request.setHost(UrlConst.BANK);
		MyBean requestBean = request.getRequestParam();
		// Only one id key is sent, all with the same ordersn value: bountysn takes priority over
		// ordersn, which takes priority over shopcartsn.
		if(isMission){
			requestBean.put("bountysn", ordersn);
		}else if(isSingleItem){
			requestBean.put("ordersn", ordersn);
		}else{
			requestBean.put("shopcartsn", ordersn);
		}
		requestBean.put("amount", useToPay);
		requestBean.put("userId", LocalBusiness.getInstance().getUserId(context));
		PortBusiness.getInstance().startBusiness(request, null);
	}
	
	/**
	 * Holds the last request that RequestEntity recorded, to be started again after a token
	 * refresh; each new request replaces it, so only the latest one is retried.
	 */
	private RequestEntity requestAgainEntity;
	/**
	 * Counts refresh attempts made by setErrorCodeFilter. It starts at 1 and goes back to 1 after
	 * any refresh result, a missing refresh token, or giving up.
	 */
	private int accessTokenRefreshNum = 1;
	public void setRequestAgain(RequestEntity request){
		requestAgainEntity = request;
	}
	
	public RequestEntity getRequestAgainEntity(){
		return requestAgainEntity;
	}
	
	/**
	 * Without a stored refresh token, goes straight to the login page.
	 */
	public void requestRefreshToken(final Context context){
		String refreshToken = UserPreference.getRefreshtoken(context);
		if(!TextUtils.isEmpty(refreshToken)){
			RequestEntity request = new RequestEntity(EBusinessType.getAccessTokenByRefreshToken, new IBusinessHandle() {
				
				@Override
				public void onSucceed(EBusinessType businessType, boolean isCache,
						JSONObject response, Object session) {
					accessTokenRefreshNum = 1;
					if(response != null){
						JSONObject res = response.optJSONObject("response");
						if(res != null){
							String accessToken = res.optString("accessToken");
							UserPreference.setAccessToken(context, accessToken);
							// Stores the new token, then starts the request saved through
							// setRequestAgain again.
							PortBusiness.getInstance().startBusiness(getRequestAgainEntity(), null);
						}
					}
				}
				
				@Override
				public void onErrorResult(EBusinessType businessType, String errorOn,
						String errorInfo, Object session) {
					
					accessTokenRefreshNum = 1;
					// Only code 10614 forces the login page; any other refresh error leaves the
					// user where they are.
					if(TextUtils.equals(errorOn, "10614")){//刷新令牌过期
						PageManage.toPageKeepOldPageState(PageDataKey.login);
					}
				}
				
				@Override
				public void onCancel(EBusinessType businessType, Object session) {
					
				}
				
				@Override
				public Context getContext() {
					return context;
				}
			});
			// RequestEntity doesn't record getAccessTokenByRefreshToken through setRequestAgain,
			// so this call never replaces the request waiting to be retried.
			request.setHost(UrlConst.ANTI);
			MyBean requestBean = request.getRequestParam();
			requestBean.put("userId", getUserId(context));
			requestBean.put("refreshToken", refreshToken);
			requestBean.put("_@isShowLoading", false);
			PortBusiness.getInstance().startBusiness(request, null);
			
		}else{
			accessTokenRefreshNum = 1;
			PageManage.toPageKeepOldPageState(PageDataKey.login);
		}
	}
	/**
	 * 
	* @Title: setErrorCodeFilter 
	* @Description: 错误码拦截
	* @param context
	* @param errorOn
	* @param errorInfo
	 */
	public void setErrorCodeFilter(Context context, String errorOn, String errorInfo){
		// The counter is incremented after each refresh starts. It only reaches 6 when token
		// errors arrive faster than refresh callbacks reset it to 1. For example, five quick
		// errors each start a refresh, and a sixth resets the counter and opens login.
		if(TextUtils.equals(errorOn, ACCESS_TOKEN_ERROR) || TextUtils.equals(errorOn, ACCESS_TOKEN_OVER_TIME)){
			if(accessTokenRefreshNum <= 5){
				requestRefreshToken(context);
				accessTokenRefreshNum++;
			}else{
				accessTokenRefreshNum = 1;
				PageManage.toPageKeepOldPageState(PageDataKey.login);
			}
		}else{
			// Every other code, including 500 and 304, is shown as a toast here.
			DialogUtils.showToast(context, errorInfo);
		}
	}
	
}
