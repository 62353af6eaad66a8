/*
 * Edits a hairstyle name and hands it back through shared page data, not an activity result. The
 * starting text is read from this page's own data under EditTextStr. Save writes the trimmed text
 * into the hairstyle page's data under the same key and goes back, where
 * HairStyleActivity.onResume picks it up and removes it. Back leaves that data unchanged.
 */
package com.app.choumei.hairstyle.view.mychoumei.hair;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.DataManage;
import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.BaseActivity;

/**
 * 修改发型昵称：从EditTextStr取当前名字，保存后交回我的发型页
 */
public class ChangeNameActivity extends BaseActivity {

	private EditText et_change_name;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		((TextView) topView.findViewById(R.id.tv_title)).setText(getString(R.string.change_name_title));
		RelativeLayout layout_title_right = (RelativeLayout) topView.findViewById(R.id.layout_title_right);
		((TextView) topView.findViewById(R.id.tv_title_right)).setText(getString(R.string.change_name_save));
		layout_title_right.setVisibility(View.VISIBLE);
		layout_title_right.setOnClickListener(this);
		topView.findViewById(R.id.layout_title_back).setOnClickListener(this);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = getLayoutInflater().inflate(R.layout.activity_change_name, null);
		et_change_name = (EditText) centerView.findViewById(R.id.et_change_name);
		et_change_name.setText(selfData.getString("EditTextStr"));
		return centerView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_title_right:
			// The text is trimmed; an empty result is still written, but HairStyleActivity skips
			// it because it checks TextUtils.isEmpty.
			DataManage.LookupPageData(PageDataKey.hairstyle).putString("EditTextStr",
					et_change_name.getText().toString().trim());
			PageManage.goBack();
			break;
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}
}
