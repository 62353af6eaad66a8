/*
 * A page with two buttons that records the chosen home version (1 for women, 2 for men) in
 * `UserPreference.chooseSex`. It then opens `PageDataKey.myHome` with an `isWomen` extra and calls
 * `PageManage.popTobPage`. There is no title bar.
 */
package com.app.choumei.hairstyle.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.UserPreference;

/**
 * 首次进入选择首页：女士版或男士版，选择保存后换成对应的首页
 */
public class SexChooseActivity extends BaseActivity {
	private Button btn_sex_women;
	private Button btn_sex_men;

	@Override
	protected View getTopView() {
		return null;
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.activity_sex_choose, null);
		btn_sex_women = (Button) centerView.findViewById(R.id.btn_sex_women);
		btn_sex_women.setOnClickListener(this);
		btn_sex_men = (Button) centerView.findViewById(R.id.btn_sex_men);
		btn_sex_men.setOnClickListener(this);
		return centerView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_sex_women:
			toHome(true);
			break;
		case R.id.btn_sex_men:
			toHome(false);
			break;
		}
	}

	// 与首页的男女切换相同：1 女，2 男
	private void toHome(boolean isWomen) {
		// Saved with a synchronous commit before navigating, so the value is on disk before the
		// next page is requested.
		UserPreference.setChooseSex(this, isWomen ? 1 : 2);
		Intent intent = new Intent();
		// The same choice is also passed in the intent, as a boolean instead of the stored 1/2.
		intent.putExtra("isWomen", isWomen);
		PageManage.toPage(PageDataKey.myHome, intent);
		// Runs after `toPage`, so the page stack changes only once the home page has been
		// requested.
		PageManage.popTobPage();
	}
}
