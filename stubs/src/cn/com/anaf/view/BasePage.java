// 框架替身：cn.com.anaf 的页面基类（应用内自有框架，此处按调用方写成）
package cn.com.anaf.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;

/**
 * 页面基类：创建时入页面栈，selfData 为该页面等待的数据加上启动 Intent 的 extras。
 * 不设置内容视图，也不请求窗口特性。
 */
public class BasePage extends Activity implements View.OnClickListener {
	protected MyBean selfData;
	protected LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		selfData = PageManage.onPageCreate(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PageManage.onPageDestroy(this);
	}

	@Override
	public void onClick(View v) {
	}
}
