package com.app.choumei.hairstyle.view.home.gift.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.bean.ActivityGiftBean;
import com.app.choumei.hairstyle.db.service.ActivityGiftService;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.UmengCountUtils;

import java.util.ArrayList;

/**
 * One ImageView page per activity; tapping a page opens that activity's url in the web view page.
 */
public class GiftBagPagerAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<ActivityGiftBean> activityList;
	private ActivityGiftService service;

	public GiftBagPagerAdapter(Context con) {
		this.mContext = con;
		service = new ActivityGiftService(this.mContext);
	}

	@Override
	public int getCount() {
		// Until setData is called the pager shows no pages.
		return activityList == null ? 0 : activityList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Only reached for positions below getCount(), so the list is non-null here.
		ImageLoderUtils.displayOptImage(activityList.get(position).getImg(), iv,
				null);

		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengCountUtils.onEvent(mContext, "click112");
				Intent intent = new Intent();
				// The list is read when the page is tapped, not when it is built, so a list
				// swapped in by setData is what gets indexed.
				intent.putExtra("img",activityList.get(position).getImg());
				intent.putExtra("name", activityList.get(position)
						.getName());
				intent.putExtra("sharecontent", activityList.get(position)
						.getContent());
				intent.putExtra("share_url", activityList.get(position)
						.getShareUrl());
				intent.putExtra("url",
						activityList.get(position).getUrl());
				PageManage.toPageKeepOldPageState(PageDataKey.webview, intent);
			}
		});

		container.addView(iv);
		return iv;
	}

	/**
	 * Stores the reference only; the pager picks up a new count after notifyDataSetChanged.
	 */
	public void setData(ArrayList<ActivityGiftBean> activityList) {
		this.activityList = activityList;
	}

}
