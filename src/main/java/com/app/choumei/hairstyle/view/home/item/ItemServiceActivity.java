/*
 * Shows a project's service introduction. The title is fixed, the URL comes from `serviceUrl` in
 * `selfData`, and there is no share button.
 */
package com.app.choumei.hairstyle.view.home.item;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.WebViewActivity;

/**
 * 服务介绍：网页显示项目详情传来的 serviceUrl
 */
public class ItemServiceActivity extends WebViewActivity {

	@Override
	protected String getTitleText() {
		return getString(R.string.item_service_title);
	}

	@Override
	protected String getUrl() {
		return selfData.getString("serviceUrl");
	}

	@Override
	protected boolean isShowShare() {
		return false;
	}
}
