/*
 * Hosts MyHairStyleView, which builds the page content, and feeds it edit toggles, camera and
 * gallery results, and name changes. The title's right button flips isEdit and calls setFlag with
 * 1 or 0. onResume applies a name left by ChangeNameActivity, and onActivityResult forwards
 * successful results. The camera photo path is saved in onSaveInstanceState and handed back when
 * the page is rebuilt.
 */
package com.app.choumei.hairstyle.view.mychoumei.hair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.DataManage;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.BaseActivity;

/**
 * 我的发型：显示发型卡片，标题右侧切换编辑，拍照、相册的结果交给卡片
 */
public class HairStyleActivity extends BaseActivity {

	private RelativeLayout layout_title_back;
	private RelativeLayout layout_title_right;
	private TextView tv_title_right;
	private MyHairStyleView myHairStyleView;
	/**
	 * Mirrors the view's flag: false while the flag is 0 and true while it is 1; it starts false
	 * to match the setFlag(0) in getCenterView.
	 */
	private boolean isEdit = false;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		((TextView) topView.findViewById(R.id.tv_title)).setText(getString(R.string.hairstyle_title));
		layout_title_back = (RelativeLayout) topView.findViewById(R.id.layout_title_back);
		layout_title_right = (RelativeLayout) topView.findViewById(R.id.layout_title_right);
		tv_title_right = (TextView) topView.findViewById(R.id.tv_title_right);
		tv_title_right.setText(getString(R.string.hairstyle_edit));
		layout_title_right.setVisibility(View.VISIBLE);
		layout_title_back.setOnClickListener(this);
		layout_title_right.setOnClickListener(this);
		return topView;
	}

	@Override
	protected View getCenterView() {
		myHairStyleView = new MyHairStyleView(this);
		myHairStyleView.ViewSetData(null);
		myHairStyleView.setFlag(0);
		// 拍照期间页面被回收：恢复相机写入的文件
		if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
			myHairStyleView.setPhotoPath(savedInstanceState.getString("photoPath"), true);
		}
		return myHairStyleView.getFillView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		case R.id.layout_title_right:
			// 完成编辑时卡片把记录存入数据库
			isEdit = !isEdit;
			myHairStyleView.setFlag(isEdit ? 1 : 0);
			tv_title_right.setText(getString(isEdit ? R.string.hairstyle_done : R.string.hairstyle_edit));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 改名页保存后把新名字放在这里
		MyBean back = DataManage.LookupPageData(PageDataKey.hairstyle);
		String name = back.getString("EditTextStr");
		// The key is removed after use so that a later resume does not apply the same name again.
		if (!TextUtils.isEmpty(name)) {
			back.remove("EditTextStr");
			myHairStyleView.ViewSetData(name);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results reach the view, along with their requestCode; canceled picks are
		// dropped here.
		if (resultCode == Activity.RESULT_OK) {
			myHairStyleView.setBitmapView(requestCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the view's current photo path, which getCenterView passes back to setPhotoPath
		// with true when the activity is recreated.
		outState.putString("photoPath", myHairStyleView.getPhotoPath());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myHairStyleView.Ondestroy();
	}
}
