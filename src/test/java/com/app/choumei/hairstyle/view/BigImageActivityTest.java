/*
 * Opens the full-screen image viewer on the second of three images, checks that the position label
 * reads "2/3", then sends a simulated left swipe and expects the pager to move to the third image
 * with the label "3/3".
 */
package com.app.choumei.hairstyle.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.TestApp;
import com.app.choumei.hairstyle.bean.ImageBean;
import com.app.choumei.hairstyle.imagehandle.PhotoView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BigImageActivityTest {

	@After
	public void tearDown() {
		TestApp.reset();
	}

	@Test
	public void opensAtTheTappedImageAndSwipesToTheNext() {
		TestApp.backend();
		ArrayList<ImageBean> images = new ArrayList<ImageBean>();
		// Three images of one salon, each with a full-size URL and a thumbnail URL.
		for (int i = 1; i <= 3; i++) {
			ImageBean image = new ImageBean();
			image.setImg("http://img.hairapp.example/salon/101/" + i + ".jpg");
			image.setThumbimg("http://img.hairapp.example/salon/101/" + i + "-thumb.jpg");
			images.add(image);
		}
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("userImg", images);
		// imgIndex is zero-based, so 1 opens the second image and the label shows "2/3".
		intent.putExtra("imgIndex", 1);
		BigImageActivity page = TestApp.launch(BigImageActivity.class, intent);
		TextView label = page.findViewById(R.id.title_PosterPage);
		assertEquals("2/3", label.getText().toString());
		// The ViewPager is the first child of ll_imagehandle.
		ViewPager pager = (ViewPager) ((LinearLayout) page.findViewById(R.id.ll_imagehandle)).getChildAt(0);
		// Waits until all three pages are built and hold PhotoView children before swiping,
		// because a swipe on an empty pager would not move it.
		assertTrue(TestApp.waitUntil(() -> pager.getChildCount() == 3 && pager.getChildAt(0) instanceof PhotoView, 30000));

		// 向左滑过大半屏
		int w = pager.getWidth();
		// Swipe: down at 0.9 of the width, eight moves of 0.1 width each 10 ms apart, up at 0.1
		// width after 100 ms; for a width of 480 the finger goes from 432 to 48, which is past
		// half the page, so the pager settles on the next item.
		long down = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w * 0.9f, 200, 0));
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), 200, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, w * 0.1f, 200, 0));
		assertTrue(TestApp.waitUntil(() -> "3/3".equals(label.getText().toString()), 30000));
		// getCurrentItem is zero-based, so 2 is the third image.
		assertEquals(2, pager.getCurrentItem());
	}
}
