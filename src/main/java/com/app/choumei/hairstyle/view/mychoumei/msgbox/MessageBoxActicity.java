/*
 * Shows a message box with two tabs: system messages, handled by SystemMessagePager, and the
 * user's own messages, loaded page by page from the server into a RefreshListView. Edit mode
 * (select all, mark read, delete) works only on the system tab. Its title button is shown only
 * while that tab is active and the pager reports content through OnEditEnableListener. Tapping one
 * of the user's messages marks it read locally and on the server, once per message id. onResume
 * reloads both tabs, and the user tab shows a login prompt when no user is logged in.
 */
package com.app.choumei.hairstyle.view.mychoumei.msgbox;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.mychoumei.msgbox.adapter.MessageAdapter;
import com.donson.refresh_list.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息盒子：系统消息（可编辑：全选、标为已读、删除）与我的消息两个标签
 */
public class MessageBoxActicity extends BaseActivity {

	/**
	 * 系统消息有无内容，决定能否编辑
	 */
	public interface OnEditEnableListener {
		/**
		 * Registered on the pager in getCenterView; the activity stores the value and shows or
		 * hides the edit button from it.
		 */
		void onEditEnable(boolean isEnable);
	}

	private RelativeLayout layout_title_right;
	private TextView tv_title_right;
	private TextView tv_sys_msg;
	private TextView tv_my_msg;
	private FrameLayout fl_sys_msg;
	private RelativeLayout rl_my_msg;
	private RefreshListView rlv_my_msg;
	private TextView tv_my_msg_empty;
	private LinearLayout ll_msg_edit;
	private CheckBox cb_select_all;
	private Button btn_mark_read;
	private Button btn_delete;

	private SystemMessagePager systemMessagePager;
	/**
	 * isEdit tracks edit mode, isEditEnable holds the pager's last report, and isSysTab says which
	 * tab is visible; the edit button is visible only when isSysTab and isEditEnable are both
	 * true.
	 */
	private boolean isEdit = false;
	private boolean isEditEnable = false;
	private boolean isSysTab = true;

	/**
	 * Page of my messages last requested: set to 1 on refresh and on resume, incremented on
	 * load-more, and stepped back when a load-more fails.
	 */
	private int page = 1;
	/**
	 * Last my-messages response; requests for later pages pass it to ListRequestParams with the
	 * "main" key.
	 */
	private JSONObject myMessage;
	private JSONArray myMsgList;
	private MessageAdapter myMsgAdapter;
	/**
	 * Ids of my messages tapped in this activity; the adapter uses it to show them as read, and
	 * its contents stay through refreshes.
	 */
	private List<String> myReadList = new ArrayList<String>();

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		((TextView) topView.findViewById(R.id.tv_title)).setText(getString(R.string.message_box_title));
		topView.findViewById(R.id.layout_title_back).setOnClickListener(this);
		layout_title_right = (RelativeLayout) topView.findViewById(R.id.layout_title_right);
		tv_title_right = (TextView) topView.findViewById(R.id.tv_title_right);
		tv_title_right.setText(getString(R.string.message_box_edit));
		layout_title_right.setOnClickListener(this);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_message_box, null);
		tv_sys_msg = (TextView) centerView.findViewById(R.id.tv_sys_msg);
		tv_my_msg = (TextView) centerView.findViewById(R.id.tv_my_msg);
		fl_sys_msg = (FrameLayout) centerView.findViewById(R.id.fl_sys_msg);
		rl_my_msg = (RelativeLayout) centerView.findViewById(R.id.rl_my_msg);
		rlv_my_msg = (RefreshListView) centerView.findViewById(R.id.rlv_my_msg);
		tv_my_msg_empty = (TextView) centerView.findViewById(R.id.tv_my_msg_empty);
		ll_msg_edit = (LinearLayout) centerView.findViewById(R.id.ll_msg_edit);
		cb_select_all = (CheckBox) centerView.findViewById(R.id.cb_select_all);
		btn_mark_read = (Button) centerView.findViewById(R.id.btn_mark_read);
		btn_delete = (Button) centerView.findViewById(R.id.btn_delete);
		tv_sys_msg.setOnClickListener(this);
		tv_my_msg.setOnClickListener(this);
		cb_select_all.setOnClickListener(this);
		btn_mark_read.setOnClickListener(this);
		btn_delete.setOnClickListener(this);

		systemMessagePager = new SystemMessagePager(this);
		systemMessagePager.setOnEditEnableListener(new OnEditEnableListener() {
			@Override
			public void onEditEnable(boolean isEnable) {
				isEditEnable = isEnable;
				// The button stays hidden on the my-messages tab even when the pager has content.
				layout_title_right.setVisibility(isSysTab && isEnable ? View.VISIBLE : View.GONE);
			}
		});
		fl_sys_msg.addView(systemMessagePager.getView());

		// Matches the pageSize of 20 that requestMyMsg sends.
		rlv_my_msg.setPageCount(20);
		rlv_my_msg.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				requestMyMsg();
			}
		});
		rlv_my_msg.setonLoadListener(new RefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				page++;
				requestMyMsg();
			}
		});
		rlv_my_msg.setOnItemClickListener(myMsgClick);
		// Mark-read and delete start disabled until setDetAndMarkState(true) is called.
		setDetAndMarkState(false);
		return centerView;
	}

	/**
	 * 有选中的消息时才能标为已读、删除
	 */
	public void setDetAndMarkState(boolean isEnable) {
		btn_mark_read.setEnabled(isEnable);
		btn_delete.setEnabled(isEnable);
	}

	/**
	 * 退出编辑状态
	 */
	public void initEidtRefState() {
		// Resets only the edit UI and the select-all box; callers clear the pager's selection
		// first with onSelectAll(false), and the mark-read and delete buttons keep their enabled
		// state.
		isEdit = false;
		systemMessagePager.onEdit(false);
		tv_title_right.setText(getString(R.string.message_box_edit));
		ll_msg_edit.setVisibility(View.GONE);
		cb_select_all.setChecked(false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		case R.id.layout_title_right:
			if (isEdit) {
				// Selections are cleared before leaving edit mode so that none remain when edit
				// mode is entered again.
				systemMessagePager.onSelectAll(false);
				initEidtRefState();
			} else {
				isEdit = true;
				systemMessagePager.onEdit(true);
				tv_title_right.setText(getString(R.string.message_box_done));
				ll_msg_edit.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.cb_select_all:
			systemMessagePager.onSelectAll(cb_select_all.isChecked());
			break;
		case R.id.btn_mark_read:
			// The pager stores the change first, then refreshData(true) redraws the list; edit
			// mode stays on afterwards.
			systemMessagePager.saveSysMsgRead();
			systemMessagePager.refreshData(true);
			break;
		case R.id.btn_delete:
			systemMessagePager.savaSysMsgDetele();
			systemMessagePager.refreshData(true);
			break;
		case R.id.tv_sys_msg:
			showTab(true);
			break;
		case R.id.tv_my_msg:
			showTab(false);
			break;
		default:
			break;
		}
	}

	// 编辑只用于系统消息
	private void showTab(boolean isSys) {
		// Any tab tap, even on the current tab, leaves edit mode and clears the selection.
		if (isEdit) {
			systemMessagePager.onSelectAll(false);
			initEidtRefState();
		}
		isSysTab = isSys;
		tv_sys_msg.setTextColor(getResources().getColor(isSys ? R.color.pink : R.color.light_gray));
		tv_my_msg.setTextColor(getResources().getColor(isSys ? R.color.light_gray : R.color.pink));
		fl_sys_msg.setVisibility(isSys ? View.VISIBLE : View.GONE);
		rl_my_msg.setVisibility(isSys ? View.GONE : View.VISIBLE);
		layout_title_right.setVisibility(isSys && isEditEnable ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录回来后重新加载系统消息
		systemMessagePager.isRefreshData();
		// While logged in, the my-messages tab reloads from page 1 on every resume; otherwise the
		// empty text becomes a login prompt and the list is left as it was.
		if (LocalBusiness.getInstance().isLogin(this)) {
			page = 1;
			requestMyMsg();
		} else {
			tv_my_msg_empty.setText(getString(R.string.message_box_login));
			tv_my_msg_empty.setVisibility(View.VISIBLE);
		}
	}

	private AdapterView.OnItemClickListener myMsgClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 第0行是列表头部
			String msgId = myMsgList.optJSONObject(position - 1).optString("msgId");
			// Only the first tap on a message id sends the upMsg request, and later taps on the
			// same message do nothing. The id stays in myReadList even if that request fails,
			// since errors from upMyMsgUser are not handled in this class.
			if (!myReadList.contains(msgId)) {
				myReadList.add(msgId);
				myMsgAdapter.setReadState(myReadList);
				requestUpMyMsg(msgId);
			}
		}
	};

	private void requestMyMsg() {
		// Page 1 is sent without list parameters; later pages pass the previous response and its
		// "main" key to ListRequestParams.
		RequestEntity request = new RequestEntity(EBusinessType.Index, this,
				page == 1 ? null : new FRequestEntity.ListRequestParams(myMessage, "main"));
		request.setHost(UrlConst.USER);
		JSONObject body = new JSONObject();
		try {
			body.put("userId", LocalBusiness.getInstance().getUserId(this));
			body.put("page", page);
			body.put("pageSize", 20);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.getRequestParam().put("_@isShowLoading", false);
		request.setRequest("myMsg", "User", body);
		// onSucceed and onErrorResult match on the session "myMsgUser", which differs from the
		// endpoint name myMsg.
		PortBusiness.getInstance().startBusiness(request, "myMsgUser");
	}

	// 我的消息标为已读（upType 1）
	private void requestUpMyMsg(String msgId) {
		RequestEntity request = new RequestEntity(EBusinessType.Index, this);
		request.setHost(UrlConst.USER);
		JSONObject body = new JSONObject();
		try {
			body.put("userId", LocalBusiness.getInstance().getUserId(this));
			body.put("upType", 1);
			body.put("msgIdStr", msgId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.getRequestParam().put("_@isShowLoading", false);
		request.setRequest("upMsg", "User", body);
		PortBusiness.getInstance().startBusiness(request, "upMyMsgUser");
	}

	@Override
	public void onSucceed(EBusinessType type, boolean isFormCache, JSONObject response, Object session) {
		super.onSucceed(type, isFormCache, response, session);
		if ("myMsgUser".equals(session)) {
			myMessage = response;
			myMsgList = response.optJSONObject("data").optJSONArray("main");
			// On page 1 a new adapter is built over the returned array and given the read ids; on
			// later pages the existing adapter is only notified and the list is told the load
			// finished.
			if (page == 1) {
				myMsgAdapter = new MessageAdapter(this, myMsgList);
				myMsgAdapter.setReadState(myReadList);
				rlv_my_msg.setAdapter(myMsgAdapter);
				rlv_my_msg.onRefreshComplete(page);
			} else {
				myMsgAdapter.notifyDataSetChanged();
				rlv_my_msg.onLoadComplete(page);
			}
			tv_my_msg_empty.setText(getString(R.string.empty_no_msg));
			// The empty note depends on the array in the latest response, so it shows whenever
			// that array is empty.
			tv_my_msg_empty.setVisibility(myMsgList.length() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onErrorResult(EBusinessType type, String errorCode, String errorInfo, Object session) {
		super.onErrorResult(type, errorCode, errorInfo, session);
		if ("myMsgUser".equals(session)) {
			// 加载更多失败时页码退回，下次仍请求这一页
			if (page > 1) {
				page--;
			}
			// Both completion calls run because this handler cannot tell whether a refresh or a
			// load-more failed. Example: a failed load of page 3 sets page back to 2, so the next
			// load-more asks for page 3 again.
			rlv_my_msg.onRefreshComplete(page);
			rlv_my_msg.onLoadComplete(page);
			LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode, errorInfo);
		}
	}
}
