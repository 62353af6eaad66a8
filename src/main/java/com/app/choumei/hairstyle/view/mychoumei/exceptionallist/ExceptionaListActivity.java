/*
 * Shows a two-page reward ranking screen: the title bar carries a back control, and the body holds
 * a ViewPager with the single-reward list at position 0 and the total list at position 1, switched
 * by swiping or by two buttons. getCenterView builds both list pages, and each one sends its first
 * request as it is built. Both pages send requests under the same session tag. onSucceed routes
 * each response by the type the response carries, and onErrorResult routes a failure by the page
 * on screen. Each page selection restyles the two buttons so the active one looks pressed.
 */
package com.app.choumei.hairstyle.view.mychoumei.exceptionallist;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONObject;

/***
 * 
 * 打赏榜单
 * 
 *
 */
public class ExceptionaListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private RelativeLayout layout_title_back;
	private TextView tv_title;
	private ViewPager pager_exceptionallist;
	private Button btn_once_exceptional;
	private Button btn_all_exceptional;
	private ExceptionallistAllView exceptionallistAllView;// 总榜数据
	private ExceptionallistOnceView exceptionallistOnceView;// 单次榜数据

	@Override
	protected View getTopView() {
		// Inflates the title layout without a parent and wires its back control, whose click
		// reaches onClick below.
		View TopView = this.getLayoutInflater().inflate(
				R.layout.view_title_exceptionallist, null);
		InitTopViwe(TopView);
		return TopView;
	}

	private void InitTopViwe(View TopView) {
		tv_title = (TextView) TopView.findViewById(R.id.tv_title);
		layout_title_back = (RelativeLayout) TopView
				.findViewById(R.id.layout_title_back);
		tv_title.setTextColor(getResources().getColor(R.color.graplist));
		tv_title.setText(getResources().getString(R.string.exceptionallist_1));
		layout_title_back.setOnClickListener(this);
	}

	/**
	 * Pages indexed by pager position, 0 for the single list and 1 for the total list; the adapter
	 * reads this array, so it must be filled before the adapter is set.
	 */
	private View[] view;

	@Override
	protected View getCenterView() {
		// Building each list's view also sends that list's first request, so both lists start
		// loading here, before the pager exists.
		exceptionallistOnceView = new ExceptionallistOnceView(
				ExceptionaListActivity.this);
		exceptionallistAllView = new ExceptionallistAllView(
				ExceptionaListActivity.this);
		this.view = new View[] { exceptionallistOnceView.getView(),
				exceptionallistAllView.getView() };
		View CenterView = this.getLayoutInflater().inflate(
				R.layout.activity_exceptionalist, null);
		IniteCenterView(CenterView);
		return CenterView;
	}

	private void IniteCenterView(View CenterView) {
		pager_exceptionallist = (ViewPager) CenterView
				.findViewById(R.id.pager_exceptionallist);
		btn_once_exceptional = (Button) CenterView
				.findViewById(R.id.btn_once_exceptional);
		btn_all_exceptional = (Button) CenterView
				.findViewById(R.id.btn_all_exceptional);
		btn_once_exceptional.setOnClickListener(this);
		btn_all_exceptional.setOnClickListener(this);
		// Set only after the view array is filled, because instantiateItem reads view[position].
		pager_exceptionallist.setAdapter(new ExceptionPageAdapter());
		pager_exceptionallist.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_once_exceptional:
			// When the item changes, the pager calls onPageSelected, which restyles the buttons;
			// the buttons are not restyled here.
			pager_exceptionallist.setCurrentItem(0);
			break;
		case R.id.btn_all_exceptional:
			pager_exceptionallist.setCurrentItem(1);
			break;
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject response, Object session) {
		super.onSucceed(businessType, isCache, response, session);
		// Both lists tag their requests "ranklistBounty", so data.other.type picks the target: 1
		// goes to the single list, 2 to the total list, and any other type is dropped.
		if ("ranklistBounty".equals(session)) {
			if (response.optJSONObject("data").optJSONObject("other")
					.optInt("type") == 1) {
				exceptionallistOnceView.SetData(response);
			} else if (response.optJSONObject("data").optJSONObject("other")
					.optInt("type") == 2) {
				exceptionallistAllView.SetData(response);
			}
		}

	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object session) {
		super.onErrorResult(businessType, errorCode, errorInfo, session);
		// Both lists share the session, so the failure goes to the list on screen, the one the
		// user pulled or scrolled.
		if ("ranklistBounty".equals(session)) {
			if (pager_exceptionallist.getCurrentItem() == 0) {
				exceptionallistOnceView.SetError();
			} else {
				exceptionallistAllView.SetError();
			}
			LocalBusiness.getInstance().setErrorCodeFilter(this, errorCode,
					errorInfo);
		}
	}

	@SuppressWarnings("deprecation")
	private void InitTopViewButton(int position) {
		switch (position) {
		case 0:
			btn_once_exceptional
					.setBackgroundResource(R.drawable.btn_exceptional_prees_left);
			btn_once_exceptional.setTextColor(getResources().getColor(
					R.color.graplist));
			btn_all_exceptional
					.setBackgroundResource(R.drawable.btn_exceptional_nomal_right);
			btn_all_exceptional.setTextColor(getResources().getColor(
					R.color.black));
			pager_exceptionallist.setCurrentItem(0);
			break;
		case 1:
			btn_once_exceptional
					.setBackgroundResource(R.drawable.btn_exceptional_top_nomal_left);
			btn_once_exceptional.setTextColor(getResources().getColor(
					R.color.black));
			btn_all_exceptional
					.setBackgroundResource(R.drawable.btn_exceptional_prees_right);
			btn_all_exceptional.setTextColor(getResources().getColor(
					R.color.graplist));
			pager_exceptionallist.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Runs for every selection, whether it came from a swipe or from a button click.
		InitTopViewButton(position);
	}

	/**
	 * Exactly two pages backed by the prebuilt views in view[], so a destroyed page is re-added
	 * later rather than rebuilt, and its list and adapter stay in place.
	 */
	class ExceptionPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(view[position]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(view[position], 0);
			return view[position];
		}
	}
}
