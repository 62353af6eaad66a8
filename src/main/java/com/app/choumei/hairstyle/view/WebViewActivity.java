/*
 * A generic web page that reads `name`, `url` and share fields from the intent extras. It shows a
 * title bar with back and an optional share button, and loads the URL with JavaScript on.
 * Subclasses override `getTitleText`, `getUrl` and `isShowShare` to show fixed pages. The extras
 * are read in `getTopView`, so the default hooks depend on that method having run before
 * `getCenterView`.
 */
package com.app.choumei.hairstyle.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;

/**
 * 网页：打开 url，标题为 name；不带 isNotShowShare 时右上角可分享（sharecontent、share_url、img）。
 * 只显示固定网页的页面继承它，给出自己的标题和地址，不分享。
 */
public class WebViewActivity extends BaseActivity {
	private RelativeLayout layout_title_back;
	private RelativeLayout layout_title_right;
	private TextView tv_title;
	private TextView tv_title_right;
	private WebView wv_web;
	/**
	 * Set in `getTopView`. It is protected so subclasses can reach the same extras.
	 */
	protected Bundle extras;

	@Override
	protected View getTopView() {
		// Read before `getTitleText` and `isShowShare` are called just below, since their default
		// forms read this field.
		extras = getIntent().getExtras();
		View topView = inflater.inflate(R.layout.view_title, null);
		layout_title_back = (RelativeLayout) topView.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText(getTitleText());
		// The right-hand layout is looked up and wired only when sharing is shown. Otherwise
		// `layout_title_right` stays null and keeps its layout visibility.
		if (isShowShare()) {
			layout_title_right = (RelativeLayout) topView.findViewById(R.id.layout_title_right);
			layout_title_right.setVisibility(View.VISIBLE);
			layout_title_right.setOnClickListener(this);
			tv_title_right = (TextView) topView.findViewById(R.id.tv_title_right);
			tv_title_right.setText(R.string.webview_share);
		}
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.activity_web_view, null);
		wv_web = (WebView) centerView.findViewById(R.id.wv_web);
		// JavaScript is enabled for every page this activity or its subclasses load.
		wv_web.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		wv_web.setWebViewClient(new WebViewClient());
		wv_web.loadUrl(getUrl());
		return centerView;
	}

	protected String getTitleText() {
		return extras.getString("name");
	}

	protected String getUrl() {
		return extras.getString("url");
	}

	protected boolean isShowShare() {
		// Sharing is on by default. It is off only when the caller passes `isNotShowShare` as
		// true.
		return !extras.getBoolean("isNotShowShare", false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		case R.id.layout_title_right:
			// Reachable only when `isShowShare` was true, because the right layout is not given
			// this click listener otherwise.
			share();
			break;
		}
	}

	// 交给系统的分享：文字为分享内容和分享链接，图片地址随附
	private void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Sent as plain text. The text is the share content, a space, then the share link.
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, extras.getString("name"));
		intent.putExtra(Intent.EXTRA_TEXT, extras.getString("sharecontent") + " " + extras.getString("share_url"));
		// The image address is passed as a plain string under the key `img`, not as a stream
		// attachment, so only receivers that read that key will see it.
		intent.putExtra("img", extras.getString("img"));
		startActivity(Intent.createChooser(intent, getString(R.string.webview_share)));
	}
}
