/*
 * Developer page for switching the backend environment. Each of the four rows writes its UrlConst
 * index into the static UrlConst.URL_INDEX. It then clears the local session: the MiPush alias for
 * the current user id is unset, user and group preferences are wiped, and the static cart counters
 * are zeroed. Finally it returns to the home page. MyChoumeiActivity reads the same static field
 * to label its environment row.
 */
package com.app.choumei.hairstyle.view.mychoumei;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.UrlConst;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.util.GroupPreference;
import com.app.choumei.hairstyle.util.UserPreference;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

public class TestChangeActivity extends BaseActivity {

	private RelativeLayout layout_title_back;
	// 标题
	private TextView tv_title;

	private RelativeLayout layout_url_dev;
	private RelativeLayout layout_url_test;
	private RelativeLayout layout_url_uat;
	private RelativeLayout layout_url_formal;

	@Override
	protected View getTopView() {
		View titleView = getLayoutInflater().inflate(
				R.layout.view_title_my_choumei, null);
		initTop(titleView);
		return titleView;
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_url_change, null);
		init(centerView);
		return centerView;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.layout_url_dev:
			urlChange(UrlConst.DEV_URL);
			break;
		case R.id.layout_url_test:
			urlChange(UrlConst.TEST_URL);
			break;
		case R.id.layout_url_uat:
			urlChange(UrlConst.IMITATE_URL);
			break;
		case R.id.layout_url_formal:
			urlChange(UrlConst.FORMAL_URL);
			break;
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}

	private void initTop(View topView) {
		layout_title_back = (RelativeLayout) topView
				.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText("切换环境");
	}

	private void init(View centerView) {
		layout_url_dev = (RelativeLayout) centerView
				.findViewById(R.id.layout_url_dev);
		layout_url_dev.setOnClickListener(this);
		layout_url_test = (RelativeLayout) centerView
				.findViewById(R.id.layout_url_test);
		layout_url_test.setOnClickListener(this);
		layout_url_uat = (RelativeLayout) centerView
				.findViewById(R.id.layout_url_uat);
		layout_url_uat.setOnClickListener(this);
		layout_url_formal = (RelativeLayout) centerView
				.findViewById(R.id.layout_url_formal);
		layout_url_formal.setOnClickListener(this);
	}

	/**
	 * The choice is held only in the static UrlConst field; this method stores it nowhere else.
	 */
	private void urlChange(int urlIndex) {
		UrlConst.URL_INDEX = urlIndex;
		clear();
	}

	private void clear() {
		// 取消别名设置
		MiPushClient.unsetAlias(TestChangeActivity.this, LocalBusiness
				.getInstance().getUserId(TestChangeActivity.this), null);
		// 清空用户信息
		UserPreference.clearUser(TestChangeActivity.this);
		// 清空集团信息
		GroupPreference.clearGroup(TestChangeActivity.this);

		// These counters are static fields of LocalBusiness, so they must be reset by hand along
		// with the cleared session.
		LocalBusiness.shopCartNum = 0;
		LocalBusiness.shopcartNums = 0;

		// 首页
		PageManage.goBack2PageDataKey(PageDataKey.myHome);
	}
}
