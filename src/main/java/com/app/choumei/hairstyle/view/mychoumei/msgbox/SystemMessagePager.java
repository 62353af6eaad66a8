/*
 * Shows the signed-in user's system messages in a pull-to-refresh list that loads 20 per page,
 * with tap-to-open and an edit mode for picking messages. Each list request goes through
 * PortBusiness, and its reply returns to onSucceed or onErrorResult tagged "sysMsgUser", where
 * setSystemMsgData renders it. Read and deleted ids are kept in UserPreference as comma-terminated
 * strings and sent back with every list request. The canRequest flag lets only one list request
 * run at a time. The context must be a MessageBoxActicity, since several methods cast it to update
 * that screen's delete and mark buttons.
 */
package com.app.choumei.hairstyle.view.mychoumei.msgbox;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.IBusinessHandle;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.DialogUtils;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.mychoumei.msgbox.adapter.MessageAdapter;
import com.donson.refresh_list.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessagePager implements IBusinessHandle {
	private View view;
	private RefreshListView rlv_not_service_list;
	private Context context;
	/**
	 * One-based page number. It goes down again when a load-more request fails.
	 */
	protected int page = 1;
	/**
	 * Cleared when a list request starts and set again only when a "sysMsgUser" reply arrives, so
	 * a refresh or load-more during a request just ends its indicator.
	 */
	private boolean canRequest = true;
	/**
	 * Set when the pager was built with no user signed in, so that isRefreshData reloads once
	 * after sign-in.
	 */
	private boolean isRefresh = false;
	private RelativeLayout layout_message_empty;
	private TextView tv_message_empty;
	private MessageAdapter adapter;
	private boolean isEditState = false;
	/**
	 * Ids marked read in this session. They are passed to the adapter to show read state.
	 */
	private List<String> isReadList = new ArrayList<String>();
	/**
	 * Ids picked in edit mode. Their emptiness drives the activity's delete/mark buttons.
	 */
	private List<String> sysMsgSelectIdList = new ArrayList<String>();
	private MessageBoxActicity.OnEditEnableListener onEditEnableListener;
	public void setOnEditEnableListener(MessageBoxActicity.OnEditEnableListener onEditEnableListener) {
		this.onEditEnableListener = onEditEnableListener;
	}

	public void clearSelectData(){
		this.sysMsgSelectIdList.clear();
	}
	/**
	 * The first request runs before the login check, so an empty-state message shown here can be
	 * replaced once the reply is rendered.
	 */
	public SystemMessagePager(Context context) {
		this.context = context;
		init();
		setListener();
		if (canRequest) {
			requestSystemMsg(false);
		}
		if (!LocalBusiness.getInstance().isLogin(context)) {
			tv_message_empty.setText(context.getString(R.string.empty_no_msg));
			layout_message_empty.setVisibility(View.VISIBLE);
			isRefresh = true;
		} else {
			layout_message_empty.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Latest list reply, in the form {"data":{"main":[...]}}. For later pages it is passed back as
	 * the list base of the next request.
	 */
	protected JSONObject systemMessage;
	private boolean isEditEnable = false;
	private void init() {
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_not_service_list, null);
		rlv_not_service_list = (RefreshListView) view
				.findViewById(R.id.rlv_not_service_list);
		layout_message_empty = (RelativeLayout) view
				.findViewById(R.id.layout_message_empty);
		tv_message_empty = (TextView) view.findViewById(R.id.tv_message_empty);
		// Matches the pageSize of 20 sent in requestSystemMsg.
		rlv_not_service_list.setPageCount(20);
	}
	
	
	
	
	public View getView() {
		return view;
	}

	private void setListener() {
		rlv_not_service_list.setOnItemClickListener(itemClick);
		rlv_not_service_list.setonRefreshListener(refresh);
		rlv_not_service_list.setonLoadListener(load);

	}

	private RefreshListView.OnLoadListener load = new RefreshListView.OnLoadListener() {

		@Override
		public void onLoad() {
			if (canRequest) {
				// The page goes up before the request, and onErrorResult takes it back if the
				// request fails.
				page = page + 1;
				requestSystemMsg(false);
			} else {
				rlv_not_service_list.onLoadComplete(page);
			}

		}
	};

	private RefreshListView.OnRefreshListener refresh = new RefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			refreshData(false);

		}
	};
	
	/**
	 * Selecting all rebuilds the selection from every msgId in the last reply's "main" array.
	 * Deselecting leaves the list empty. The button state is set even when no adapter exists yet.
	 */
	public void onSelectAll(boolean isSelectAll){
		if(adapter!=null){
			sysMsgSelectIdList.clear();
    		if(isSelectAll){
    			if(null == systemMessage){
        			return ;
        		}
        		JSONObject data = systemMessage.optJSONObject("data");
        		if(null == data ){
        			return ;
        		}
        		JSONArray main = data.optJSONArray("main");
        		for (int i = 0; i < main.length(); i++) {
        			String msgId = main.optJSONObject(i).optString("msgId");
					sysMsgSelectIdList.add(msgId);
				}
    		}
			adapter.chooseItem(sysMsgSelectIdList);
		}
		((MessageBoxActicity)context).setDetAndMarkState(sysMsgSelectIdList.isEmpty()?false:true);
	}
	public void onEdit(boolean isEdit){
		isEditState = isEdit;
		if(adapter!=null){
			adapter.edit(isEdit);
		}
		((MessageBoxActicity)context).setDetAndMarkState(sysMsgSelectIdList.isEmpty()?false:true);
	}
	/**
	 * Clears any selection and resets the activity's edit controls before reloading from page 1.
	 * The flag decides whether a loading dialog is shown.
	 */
	public void refreshData(boolean isShowLoding) {
		sysMsgSelectIdList.clear();
		((MessageBoxActicity)context).setDetAndMarkState(false);
		((MessageBoxActicity)context).initEidtRefState();
		if (canRequest) {
			page = 1;
			requestSystemMsg(isShowLoding);
		} else {
			rlv_not_service_list.onRefreshComplete(page);
		}
	}
	/**
	 * Runs only after a signed-out start and once a user is signed in. It clears isRefresh, so
	 * later calls do nothing.
	 */
	public void isRefreshData() {
		if (isRefresh && LocalBusiness.getInstance().isLogin(context)) {
			isRefresh = false;
			layout_message_empty.setVisibility(View.GONE);
			refreshData(true);
		}
	}
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		    // Positions below 1 are not message rows. A row at position 3 maps to adapter item 2.
		    if (position < 1) {
		    	return;
		    }
		    
			JSONObject object = (JSONObject) adapter.getItem(position - 1);
			String msgId = object.optString("msgId");
			String link =  object.optString("link");
			int isRead =  object.optInt("isRead");//是否已经阅读
			// In edit mode a tap toggles the id in the selection instead of opening the message.
			if(isEditState){
				if(!sysMsgSelectIdList.contains(msgId)){
					sysMsgSelectIdList.add(msgId);
				}else{
					sysMsgSelectIdList.remove(msgId);
				}
				adapter.chooseItem(sysMsgSelectIdList);
			}else{//非编辑状态
				Intent intent = new Intent();
				intent.putExtra("url", link);
				intent.putExtra("isNotShowShare", true);
				PageManage.toPageKeepOldPageState(PageDataKey.webview, intent);
				// A message is recorded as read when it is not yet in isReadList, or when its
				// isRead field is 2. It is saved locally as "msgId," and reported with upType 1.
				if(!isReadList.contains(msgId)||isRead==2){//所点击的消息不在阅读列表中
					isReadList.add(msgId);
					String oldSysMsgRead = UserPreference.getSysMsgRead(context);
					UserPreference.setSysMsgRead(context, oldSysMsgRead+msgId+",");
					adapter.setReadState(isReadList);
					requestUpMsgUser(true,1,msgId);//msgId读到的消息ID
				}
			}
			//根据是否有选择的来决定现实标记为已读还是现实删除
			((MessageBoxActicity)context).setDetAndMarkState(sysMsgSelectIdList.isEmpty()?false:true);
		}
	};

	
	/**
	 * Builds an upMsg body with the user id, update type and message id. The "upMsgUser" tag comes
	 * back as param, and onSucceed and onErrorResult do nothing with it.
	 */
	public void requestUpMsgUser(boolean isShowLoading, int upType,
			String singleMsgId){

		
		RequestEntity request = new RequestEntity(EBusinessType.Index,
				this);
		
		request.setHost(UrlConst.USER);
		
		
		JSONObject object = new JSONObject();
		try {
			object.put("userId", LocalBusiness.getInstance().getUserId(context));
			object.put("upType", upType);
			object.put("msgIdStr", singleMsgId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyBean rootobj = request.getRequestParam();
		// Request parameter that decides whether a loading dialog is shown. Every callback closes
		// it.
		rootobj.put("_@isShowLoading", isShowLoading);
		
		request.setRequest("upMsg", "User", object);
		
		PortBusiness.getInstance().startBusiness(request, "upMsgUser");
	}
	
	
	@Override
	public Context getContext() {
		return context;
	}

	public void requestSystemMsg(boolean isShowLoading) {
		canRequest = false;
		// Page 1 starts a new list. Later pages pass the previous reply and its "main" key as list
		// parameters, and setSystemMsgData then only notifies the existing adapter.
		RequestEntity request = new RequestEntity(EBusinessType.Index,
				this, page == 1 ? null
						: new FRequestEntity.ListRequestParams(systemMessage, "main"));
		
		request.setHost(UrlConst.USER);
		
        JSONObject object = new JSONObject();
		try {
			object.put("page", page);
			object.put("pageSize", 20);
			// The stored read and deleted id strings go with every page request.
			object.put("readIdStr", UserPreference.getSysMsgRead(context));
			object.put("delIdStr", UserPreference.getSysMsgDetele(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyBean rootobj = request.getRequestParam();
		rootobj.put("_@isShowLoading", isShowLoading);
		request.setRequest("sysMsg", "User", object);
		PortBusiness.getInstance().startBusiness(request, "sysMsgUser");
	}
	/**
	 * Joins with a trailing comma: ["a","b"] gives "a,b,", and an empty list gives "". This is the
	 * same form as the single "msgId," appended on tap.
	 */
	private String getStr(List<String>list){
		StringBuilder sb = new StringBuilder();
		for (String itemString : list) {
			sb.append(itemString);
			sb.append(",");
		}
		return sb.toString();
	}
	//保存已读
	public void saveSysMsgRead(){
		isReadList.addAll(sysMsgSelectIdList);
		String oldRead = UserPreference.getSysMsgRead(context);
		UserPreference.setSysMsgRead(context, oldRead+getStr(isReadList));
	}
	//保存删除
	public void savaSysMsgDetele(){
		String oldDetele = UserPreference.getSysMsgDetele(context);
		UserPreference.setSysMsgDetele(context, oldDetele+getStr(sysMsgSelectIdList));
	}

	@Override
	public void onSucceed(EBusinessType type, boolean isFromCache,
			JSONObject response, Object param) {
		DialogUtils.getInstance().closeLoading();
		// The param is the tag string given to startBusiness, and it tells the two request kinds
		// apart.
		CharSequence session = (CharSequence) param;
		if (TextUtils.equals(session, "sysMsgUser")) {
			canRequest = true;
			systemMessage = response;
			setSystemMsgData();

		}else if(TextUtils.equals(session, "upMsgUser")){
		}
	}
	private void setSystemMsgData(){
		if(null == systemMessage){
			return ;
		}
		JSONObject data = systemMessage.optJSONObject("data");
		if(null == data ){
			return ;
		}
		JSONArray main = data.optJSONArray("main");
		// A first page builds a new adapter and applies the current edit mode to it. An empty or
		// missing "main" array disables editing and shows the empty message.
		if (page == 1) {
			if(null != main && main.length()>0){
				if (onEditEnableListener != null) {
					onEditEnableListener.onEditEnable(true);
				}
				adapter = new MessageAdapter(context, main);
				rlv_not_service_list.setAdapter(adapter);
				adapter.edit(isEditState);
				rlv_not_service_list.onRefreshComplete(page);
				layout_message_empty.setVisibility(View.GONE);
			}else{
				if (onEditEnableListener != null) {
					onEditEnableListener.onEditEnable(false);
				}
				tv_message_empty.setText(context.getString(R.string.empty_no_msg));
				layout_message_empty.setVisibility(View.VISIBLE);
				rlv_not_service_list.onRefreshComplete(page);
			}
		} else {
			// Later pages use the existing adapter, which is only set after a non-empty first
			// page.
			adapter.notifyDataSetChanged();
			rlv_not_service_list.onLoadComplete(page);
		}
	
	}

	@Override
	public void onCancel(EBusinessType type, Object param) {
		DialogUtils.getInstance().closeLoading();
	}

	@Override
	public void onErrorResult(EBusinessType type, String errorCode,
			String errorString, Object param) {
		DialogUtils.getInstance().closeLoading();
		CharSequence session = (CharSequence) param;
		// Only list requests are handled here. Both the refresh and the load-more indicators are
		// ended, since the failed request may have come from either one. A failed load-more
		// takes its page back, so the next load asks for it again.
		if (TextUtils.equals(session, "sysMsgUser")) {
			// Clearing local read ids means a later tap on those rows reports them read again.
			isReadList.clear();
			canRequest = true;
			if (page > 1)
				page--;
			rlv_not_service_list.onRefreshComplete(page);
			rlv_not_service_list.onLoadComplete(page);
			cn.com.anaf.util.DialogUtils.showToast(context, errorString);
		}else if(TextUtils.equals(session, "upMsgUser")){
			//没有成功也不作任何操作
		}
	}

}
