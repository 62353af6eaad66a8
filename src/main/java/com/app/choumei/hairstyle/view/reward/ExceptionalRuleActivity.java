/*
 * A WebViewActivity set up only through its three hooks: the title comes from reward_rule_title,
 * the address from UrlConst.getUrlRule(), and sharing is turned off.
 */
package com.app.choumei.hairstyle.view.reward;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.view.WebViewActivity;

/**
 * 悬赏规则：网页
 */
public class ExceptionalRuleActivity extends WebViewActivity {

	@Override
	protected String getTitleText() {
		return getString(R.string.reward_rule_title);
	}

	@Override
	protected String getUrl() {
		return UrlConst.getUrlRule();
	}

	@Override
	protected boolean isShowShare() {
		return false;
	}
}
