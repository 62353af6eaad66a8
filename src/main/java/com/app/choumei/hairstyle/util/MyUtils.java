/*
 * Holds two small view helpers. One takes a heap-utilization value and does nothing with it. The
 * other fills five `ImageView`s with a level badge made of one repeated icon.
 */
package com.app.choumei.hairstyle.util;

import android.view.View;
import android.widget.ImageView;

public class MyUtils {

	/**
	 * 设定堆利用率（此处不做处理）
	 */
	public static void setTargetHeapUtilization(float utilization) {
	}

	/**
	 * 等级图标：1-5级显示1-5颗心，6-10级1-5颗钻，11级起1-5顶皇冠（最多5顶），0级不显示
	 */
	public static void setVipViable(int xinRes, int zuanRes, int guangRes, int level,
			ImageView iv1, ImageView iv2, ImageView iv3, ImageView iv4, ImageView iv5) {
		ImageView[] views = new ImageView[] { iv1, iv2, iv3, iv4, iv5 };
		int res;
		int num;
		// Levels 5 and below use the heart icon. For example, level 3 gives `num = 3`. Level 0 or
		// below gives `num <= 0`, which hides all five views.
		if (level <= 5) {
			res = xinRes;
			num = level;
		} else if (level <= 10) {
			// For example, level 7 becomes diamond with `num = 2`, so iv1 and iv2 are shown and
			// iv3 to iv5 are hidden.
			res = zuanRes;
			num = level - 5;
		} else {
			res = guangRes;
			// For example, level 14 gives `min(4, 5) = 4` crowns. Level 30 is capped at 5 crowns.
			num = Math.min(level - 10, 5);
		}
		for (int i = 0; i < views.length; i++) {
			if (i < num) {
				views[i].setImageResource(res);
				views[i].setVisibility(View.VISIBLE);
			} else {
				// Views past the count are set to `GONE` rather than `INVISIBLE`, so they take no
				// space in the layout.
				views[i].setVisibility(View.GONE);
			}
		}
	}
}
