package com.app.choumei.hairstyle.view.home.item;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.BaseActivity;

/**
 * <br/>功能简述:服务介绍，网页显示项目详情传来的 serviceUrl
 */
public class ItemServiceActivity extends BaseActivity {
	private WebView wv_item_service;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		((TextView) topView.findViewById(R.id.tv_title)).setText(R.string.item_service_title);
		RelativeLayout layout_title_back = (RelativeLayout) topView.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_item_service, null);
		wv_item_service = (WebView) centerView.findViewById(R.id.wv_item_service);
		wv_item_service.getSettings().setJavaScriptEnabled(true);
		// 页面里的链接仍在本页打开
		wv_item_service.setWebViewClient(new WebViewClient());
		wv_item_service.loadUrl(selfData.getString("serviceUrl"));
		return centerView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.layout_title_back) {
			PageManage.goBack();
		}
	}
}
