/*
 * Sends user feedback. The content and contact fields are posted with the stored user id under the
 * session tag "feedbackUser". On a matching reply a toast confirms and both fields are emptied
 * while the page stays open. Errors go to the shared error-code filter and keep the typed text.
 */
package com.app.choumei.hairstyle.view.mychoumei;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多：意见反馈
 */
public class MoreActivity extends BaseActivity {

	private RelativeLayout layout_title_back;

	private EditText et_feedback_content;

	private EditText et_feedback_contact;

	private Button btn_feedback_send;

	@Override
	protected View getTopView() {
		View view = getLayoutInflater().inflate(R.layout.view_title, null);
		layout_title_back = (RelativeLayout) view
				.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.more_title));
		return view;
	}

	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(R.layout.activity_more, null);
		et_feedback_content = (EditText) view
				.findViewById(R.id.et_feedback_content);
		et_feedback_contact = (EditText) view
				.findViewById(R.id.et_feedback_contact);
		btn_feedback_send = (Button) view.findViewById(R.id.btn_feedback_send);
		// The title's back area and this button share onClick, which tells them apart by view id.
		btn_feedback_send.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_feedback_send:
			// Both texts are sent untrimmed and without an empty check, so blank feedback goes
			// into the request as is.
			requestFeedback(et_feedback_content.getText().toString(),
					et_feedback_contact.getText().toString());
			break;
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}

	/** 意见反馈 */
	private void requestFeedback(String content, String contact) {
		RequestEntity requestEntity = new RequestEntity(EBusinessType.Index,
				this);
		requestEntity.setHost(UrlConst.USER);
		JSONObject body = new JSONObject();
		try {
			body.put("userId", LocalBusiness.getInstance().getUserId(this));
			body.put("content", content);
			body.put("contact", contact);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestEntity.setRequest("feedback", "User", body);
		// The tag must match the one checked in onSucceed.
		PortBusiness.getInstance().startBusiness(requestEntity, "feedbackUser");
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		if ("feedbackUser".equals(session)) {
			DialogUtils.showToast(this, getString(R.string.feedback_sent));
			// Fields are cleared only after the server confirms, so a failed send leaves the text
			// in place for another try.
			et_feedback_content.setText("");
			et_feedback_contact.setText("");
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode,
				errorInfo);
	}
}
