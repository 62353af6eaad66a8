/*
 * Shows the user's favourites as two swipeable pages, with salons at index 0 and items at index 1,
 * under a title bar that has a back button. getCenterView builds both page objects and their
 * views, then the layout, tab labels and pager adapter. Tab taps and page swipes both end in
 * ChangeTextBgColor, which recolours the tabs, moves the underline and sets the pager page. Each
 * onResume asks both pages to reload from page one. The two network callbacks route each reply
 * back by the session string its request carried: "favoritesItemUser" or "favoritesSalonUser".
 */
package com.app.choumei.hairstyle.view.mychoumei.collect;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.util.DialogUtils;
import com.app.choumei.hairstyle.view.BaseActivity;

import org.json.JSONObject;

public class MyCollectActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	private TextView tv_title;
	private RelativeLayout layout_title_back;
	private RelativeLayout rl_selector_item;
	private RelativeLayout rl_selector_salon;

	private TextView tv_mycollect_item_num;
	private TextView tv_item;
	private TextView tv_mycollect_salon_num;
	private TextView tv_salon;

	private TextView mycollect_left_line;
	private TextView mycollect_right_line;

	private ViewPager viewpager;
	private MyCollectSalonView myCollectSalonView;
	private MyCollectItemView myCollectItemView;
	/**
	 * Page views in pager order. Index 0 must be the salon view and index 1 the item view, because
	 * onClick and ChangeTextBgColor rely on these indices.
	 */
	private View[] view;
	private MyViewPagerAdapter myViewPagerAdapter;

	@Override
	protected View getTopView() {
		View topView = getLayoutInflater().inflate(R.layout.view_title, null);
		InitTopView(topView);
		return topView;
	}

	private void InitTopView(View topView) {
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		layout_title_back = (RelativeLayout) topView
				.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		tv_title.setText(getString(R.string.mycollect_title));
	}

	@Override
	protected View getCenterView() {
		myCollectSalonView = new MyCollectSalonView(this);
		myCollectItemView = new MyCollectItemView(this);
		// The array is built before IniteCenterView runs, because setOnClick hands it to the pager
		// adapter.
		view = new View[] { myCollectSalonView.getFillView(),
				myCollectItemView.getFillView() };
		View centerView = getLayoutInflater().inflate(
				R.layout.activity_mycollect, null);
		IniteCenterView(centerView);
		return centerView;
	}

	private void IniteCenterView(View centerView) {
		tv_mycollect_salon_num = (TextView) centerView
				.findViewById(R.id.tv_collect_salon_num);
		tv_salon = (TextView) centerView.findViewById(R.id.tv_salon);
		tv_mycollect_item_num = (TextView) centerView
				.findViewById(R.id.tv_collect_item_num);
		tv_item = (TextView) centerView.findViewById(R.id.tv_item);
		mycollect_left_line = (TextView) centerView
				.findViewById(R.id.mycollect_left_line);
		mycollect_right_line = (TextView) centerView
				.findViewById(R.id.mycollect_right_line);

		viewpager = (ViewPager) centerView.findViewById(R.id.vp_mycollect);
		rl_selector_item = (RelativeLayout) centerView
				.findViewById(R.id.rl_selector_item);
		rl_selector_salon = (RelativeLayout) centerView
				.findViewById(R.id.rl_selector_salon);

		// Both tabs show a count of 0 until the item reply arrives.
		setTabTitle();
		setOnClick();
	}

	private void setOnClick() {
		rl_selector_item.setOnClickListener(this);
		rl_selector_salon.setOnClickListener(this);
		myViewPagerAdapter = new MyViewPagerAdapter(this, view);
		viewpager.setAdapter(myViewPagerAdapter);
		viewpager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The salon tab maps to page 0 and the item tab to page 1, matching the order of the view
		// array.
		switch (v.getId()) {
		case R.id.rl_selector_salon:
			ChangeTextBgColor(0);
			break;
		case R.id.rl_selector_item:
			ChangeTextBgColor(1);
			break;
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * Both tab counts come from data.other of the item reply, so the salon count only updates when
	 * the item request succeeds. Both counts are formatted with the mycollect_salon_num string.
	 */
	private void TagTitleData(JSONObject json) {
		JSONObject obj = json.optJSONObject("data").optJSONObject("other");
		String salonNum = String.format(
				getResources().getString(R.string.mycollect_salon_num),
				obj.optString("salonNum"));
		tv_mycollect_salon_num.setText(salonNum);

		String itemNum = String.format(
				getResources().getString(R.string.mycollect_salon_num),
				obj.optString("itemNum"));
		tv_mycollect_item_num.setText(itemNum);
	}

	/**
	 * Selects tab 0 (salon) or tab 1 (item). The chosen tab's label and count turn pink and the
	 * other's turn light gray, the underline under the chosen tab is shown, and the pager moves
	 * there. Any other value does nothing.
	 */
	private void ChangeTextBgColor(int statu) {
		switch (statu) {
		case 0:
			tv_item.setTextColor(getResources().getColor(R.color.light_gray));
			tv_mycollect_item_num.setTextColor(getResources().getColor(
					R.color.light_gray));
			tv_salon.setTextColor(getResources().getColor(R.color.pink));
			tv_mycollect_salon_num.setTextColor(getResources().getColor(
					R.color.pink));

			mycollect_left_line.setVisibility(View.VISIBLE);
			mycollect_right_line.setVisibility(View.INVISIBLE);
			viewpager.setCurrentItem(0);
			break;
		case 1:
			tv_item.setTextColor(getResources().getColor(R.color.pink));
			tv_mycollect_item_num.setTextColor(getResources().getColor(
					R.color.pink));
			tv_salon.setTextColor(getResources().getColor(R.color.light_gray));
			tv_mycollect_salon_num.setTextColor(getResources().getColor(
					R.color.light_gray));

			mycollect_left_line.setVisibility(View.INVISIBLE);
			mycollect_right_line.setVisibility(View.VISIBLE);
			viewpager.setCurrentItem(1);
			break;
		default:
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
		// Keeps the tab highlight in step with swipes, using the same 0/1 mapping as the tab taps.
		ChangeTextBgColor(position);
	}

	@Override
	public void onSucceed(EBusinessType businessType, boolean isCache,
			JSONObject response, Object session) {
		// The loading dialog is closed on every reply, whatever its session.
		DialogUtils.getInstance().closeLoading();
		// The item reply also carries the counts for both tabs.
		if ("favoritesItemUser".equals(session)) {
			TagTitleData(response);
			myCollectItemView.SetData(response);
		}
		if ("favoritesSalonUser".equals(session)) {
			myCollectSalonView.SetData(response);
		}
	}

	@Override
	public void onErrorResult(EBusinessType businessType, String errorCode,
			String errorInfo, Object session) {
		DialogUtils.getInstance().closeLoading();
		// The failing page ends its pull-to-refresh or load-more state, and the server's error
		// text is shown as a toast.
		if ("favoritesSalonUser".equals(session)) {
			myCollectSalonView.onRequestFailed();
			cn.com.anaf.util.DialogUtils.showToast(this, errorInfo);
		}
		if ("favoritesItemUser".equals(session)) {
			myCollectItemView.onRequestFailed();
			cn.com.anaf.util.DialogUtils.showToast(this, errorInfo);
		}
	}

	/**
	 * Fills both count labels with 0, using the same format string that TagTitleData uses later.
	 */
	private void setTabTitle() {
		String salonNum = String.format(
				getResources().getString(R.string.mycollect_salon_num), 0);
		tv_mycollect_salon_num.setText(salonNum);

		String itemNum = String.format(
				getResources().getString(R.string.mycollect_salon_num), 0);
		tv_mycollect_item_num.setText(itemNum);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both lists reload from page one each time the screen comes back into view, so the page
		// objects created in getCenterView must exist by then.
		myCollectItemView.IniteRequest();
		myCollectSalonView.IniteRequest();
	}
}
