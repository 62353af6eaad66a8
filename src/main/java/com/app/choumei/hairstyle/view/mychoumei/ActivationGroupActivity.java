/*
 * Lets the user activate a company membership with a code. Tapping the button sends the trimmed
 * code with the stored user id under the session tag "activationGroupUser". On a matching reply
 * the data.main fields are saved through GroupPreference, a toast names the company and the page
 * closes. Failures go to the shared error-code filter and leave the page open, so the code can be
 * sent again.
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
import com.app.choumei.hairstyle.util.GroupPreference;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业激活：输入企业码，激活成功后保存企业信息并返回
 */
public class ActivationGroupActivity extends BaseActivity {

	private RelativeLayout layout_title_back;

	private EditText et_group_code;

	private Button btn_activation_group;

	@Override
	protected View getTopView() {
		View view = getLayoutInflater().inflate(R.layout.view_title, null);
		layout_title_back = (RelativeLayout) view
				.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.activation_group_title));
		return view;
	}

	@Override
	protected View getCenterView() {
		View view = getLayoutInflater().inflate(
				R.layout.activity_activation_group, null);
		et_group_code = (EditText) view.findViewById(R.id.et_group_code);
		btn_activation_group = (Button) view
				.findViewById(R.id.btn_activation_group);
		btn_activation_group.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_activation_group:
			// Surrounding spaces are removed, but no empty check is made here, so an empty string
			// is sent as is.
			requestActivationGroup(et_group_code.getText().toString().trim());
			break;
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}

	/** 激活企业 */
	private void requestActivationGroup(String code) {
		RequestEntity requestEntity = new RequestEntity(EBusinessType.Index,
				this);
		requestEntity.setHost(UrlConst.USER);
		JSONObject body = new JSONObject();
		try {
			body.put("userId", LocalBusiness.getInstance().getUserId(this));
			body.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestEntity.setRequest("activationGroup", "User", body);
		// This tag must equal the string checked in onSucceed, or the success branch never runs.
		PortBusiness.getInstance().startBusiness(requestEntity,
				"activationGroupUser");
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		// Replies with any other tag get only the base class handling above.
		if ("activationGroupUser".equals(session)) {
			JSONObject main = response.optJSONObject("data").optJSONObject(
					"main");
			// Each value is read with optString, so a missing key is stored as an empty string;
			// all five are stored before the page is left below.
			GroupPreference.setStatus(this, main.optString("status"));
			GroupPreference.setCompanyId(this, main.optString("companyId"));
			GroupPreference.setCompanyName(this, main.optString("companyName"));
			GroupPreference.setCompanyUrl(this, main.optString("companyUrl"));
			GroupPreference.setCompanyIcon(this, main.optString("companyIcon"));
			DialogUtils.showToast(this, getString(
					R.string.activation_group_success,
					main.optString("companyName")));
			// Only the success path closes this page.
			PageManage.goBack();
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
