/*
 * Shows a reminder screen with no title bar and two buttons. One button opens the flash-sale list
 * and closes this screen; the other leaves through the page manager's back navigation.
 */
package com.app.choumei.hairstyle.view.home;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.home.item.ScareBuyListActivity;

/**
 * 
 * @Description:抢购提醒界面
 * 
 */
public class ScareBuyActivity extends BaseActivity {
	private Button btn_scarebuy;
	private Button btn_delete;
    private boolean isFristShowScareBuy = true;

	@Override
	protected View getTopView() {
		return null;
	}

	@Override
	protected View getCenterView() {
		View CenterView = getLayoutInflater().inflate(R.layout.activity_scare_buy, null);
		InitCenterView(CenterView);
		return CenterView;
	}

	private void InitCenterView(View CenterView) {
		btn_scarebuy = (Button) CenterView.findViewById(R.id.btn_scarebuy);
		btn_delete = (Button) CenterView.findViewById(R.id.btn_delete);
		btn_scarebuy.setOnClickListener(this);
		btn_delete.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_scarebuy:
            Intent intent=new Intent(this,ScareBuyListActivity.class);
			startActivity(intent);
			// Finishing here means going back from the list does not return to this reminder.
			finish();
			break;
		case R.id.btn_delete:
			// Back goes through the page manager rather than finish(), like the other screens in
			// this package.
			PageManage.goBack();
			break;
		}
	}
}
