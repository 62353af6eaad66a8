package com.app.choumei.hairstyle.view.reward;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.view.BaseActivity;

/**
 * 悬赏规则：网页
 */
public class ExceptionalRuleActivity extends BaseActivity {
	private RelativeLayout layout_title_back;
	private TextView tv_title;
	private WebView wv_web;

	@Override
	protected View getTopView() {
		View topView = inflater.inflate(R.layout.view_title, null);
		layout_title_back = (RelativeLayout) topView.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.reward_rule_title);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.activity_web_view, null);
		wv_web = (WebView) centerView.findViewById(R.id.wv_web);
		wv_web.getSettings().setJavaScriptEnabled(true);
		wv_web.setWebViewClient(new WebViewClient());
		wv_web.loadUrl(UrlConst.getUrlRule());
		return centerView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		}
	}
}
