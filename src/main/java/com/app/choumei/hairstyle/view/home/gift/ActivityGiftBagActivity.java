/*
 * Shows the latest activities in a pager, with a "current of total" label in the title area. Data
 * comes asynchronously from the `ActivitiesProvider` singleton. On success, the adapter is filled
 * and attached, the label is set for the first page, and every activity is marked read. On error
 * nothing on screen changes.
 */
package com.app.choumei.hairstyle.view.home.gift;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.bean.ActivityGiftBean;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.home.gift.adapter.GiftBagPagerAdapter;
import com.app.choumei.hairstyle.view.home.gift.provider.ActivitiesProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动礼包：左右翻看最新活动，打开即全部记为已读
 */
public class ActivityGiftBagActivity extends BaseActivity {
	private RelativeLayout layout_title_back;
	private TextView tv_title;
	private TextView tv_gift_bag_index;
	private ViewPager vp_gift_bag;
	private GiftBagPagerAdapter adapter;

	@Override
	protected View getTopView() {
		View topView = inflater.inflate(R.layout.view_title, null);
		layout_title_back = (RelativeLayout) topView.findViewById(R.id.layout_title_back);
		layout_title_back.setOnClickListener(this);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.gift_bag_title);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.activity_gift_bag, null);
		tv_gift_bag_index = (TextView) centerView.findViewById(R.id.tv_gift_bag_index);
		vp_gift_bag = (ViewPager) centerView.findViewById(R.id.vp_gift_bag);
		// The listener is set before any adapter, so the label follows every page change once data
		// arrives.
		vp_gift_bag.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		adapter = new GiftBagPagerAdapter(this);
		// 提供者的活动列表随每次请求刷新，这里取最新的一次
		ActivitiesProvider.getInstance(this).getActivities(new ActivitiesProvider.ActivitiesCallBack() {
			@Override
			public void onSuccess(List<ActivityGiftBean> activityList, int unReadNum) {
				// The cast requires the provider to hand over an actual `ArrayList`.
				adapter.setData((ArrayList<ActivityGiftBean>) activityList);
				// The adapter is attached only after `setData`, so the pager first lays out with
				// the full list and starts on page 0.
				vp_gift_bag.setAdapter(adapter);
				// With an empty list, no label is written and the text stays as the layout has it.
				if (activityList.size() > 0) {
					showIndex(0);
				}
				// Activities are marked read only after a successful load, so a failed request
				// leaves the unread state as it was.
				ActivitiesProvider.getInstance(ActivityGiftBagActivity.this).setAllActivitiesReaded();
			}

			@Override
			public void onError() {
			}
		});
		return centerView;
	}

	// 第几个 / 共几个
	private void showIndex(int position) {
		// The format gets a 1-based position and the total. For example, position 2 of 5 passes 3
		// and 5.
		tv_gift_bag_index.setText(getString(R.string.gift_bag_index, position + 1, adapter.getCount()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_title_back:
			PageManage.goBack();
			break;
		}
	}
}
