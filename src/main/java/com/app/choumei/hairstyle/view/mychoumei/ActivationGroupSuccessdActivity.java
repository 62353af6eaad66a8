/*
 * Shows the company's page in the shared web view screen, with the title for a successful
 * activation and sharing turned off.
 */
package com.app.choumei.hairstyle.view.mychoumei;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.WebViewActivity;

/**
 * 企业激活成功：显示企业的活动网页（companyUrl）
 */
public class ActivationGroupSuccessdActivity extends WebViewActivity {

	@Override
	protected String getTitleText() {
		return getString(R.string.activation_group_successd_title);
	}

	@Override
	protected String getUrl() {
		// This is null when the launching intent has no "companyUrl" extra.
		return getIntent().getStringExtra("companyUrl");
	}

	@Override
	protected boolean isShowShare() {
		return false;
	}
}
