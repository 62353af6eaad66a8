/*
 * Shows the gold-egg activity page, with a fixed title, the URL from `UrlConst.getUrlBet`, and no
 * share button.
 */
package com.app.choumei.hairstyle.view.home;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.view.WebViewActivity;

/**
 * 埋金蛋活动：网页
 */
public class BetActivity extends WebViewActivity {

	@Override
	protected String getTitleText() {
		return getString(R.string.home_bet);
	}

	@Override
	protected String getUrl() {
		return UrlConst.getUrlBet();
	}

	@Override
	protected boolean isShowShare() {
		return false;
	}
}
