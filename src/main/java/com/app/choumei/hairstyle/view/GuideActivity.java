/*
 * Shows the guide images in a `ViewPager` with no title bar. The start button appears only on the
 * last page. Tapping it records that the guide has been seen, through
 * `UserPreference.setStartState`, and leaves via `PageManage.goBack`. The page count and the
 * last-page check both come from the `guideImages` array.
 */
package com.app.choumei.hairstyle.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.anaf.manage.PageManage;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.util.UserPreference;

/**
 * 引导页：左右滑动的几张介绍图，最后一张上的按钮记下已看过并返回
 */
public class GuideActivity extends BaseActivity {
	/**
	 * The length drives both `getCount` and the last-page test. With three images, the button
	 * shows at position 2.
	 */
	private int[] guideImages = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };
	private ViewPager vp_guide;
	private Button btn_guide_start;

	@Override
	protected View getTopView() {
		return null;
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.activity_guide, null);
		btn_guide_start = (Button) centerView.findViewById(R.id.btn_guide_start);
		btn_guide_start.setOnClickListener(this);
		vp_guide = (ViewPager) centerView.findViewById(R.id.vp_guide);
		vp_guide.setAdapter(new GuideAdapter());
		vp_guide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 到最后一张才显示按钮
				btn_guide_start.setVisibility(position == guideImages.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		return centerView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_guide_start:
			// The flag is committed before leaving, so it is already saved when the previous page
			// resumes.
			UserPreference.setStartState(this, true);
			PageManage.goBack();
			break;
		}
	}

	private class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return guideImages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity is enough because `instantiateItem` returns the page view itself as its key
			// object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(GuideActivity.this);
			// `FIT_XY` stretches each image to fill the page, ignoring its aspect ratio.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(guideImages[position]);
			// Each page is added here and removed in `destroyItem`, so only the pages the pager
			// keeps alive stay in the container.
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
