/*
 * Starts the app from its launcher intent under Robolectric with native graphics, and records what
 * a user would see. It resolves the launcher Activity class by name, launches it through TestApp,
 * and waits until the splash page either ends by itself or shows its entry choice. In the second
 * case it taps the go-home button and waits for the splash to end. It then prints the live page
 * stack, takes the newest page as the top, lays out that page's window at the display size, and
 * saves a PNG of it to target/start.png.
 */
package com.app.choumei.hairstyle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the app from its launcher against the backend stand-in. Not in the default
 * test run: mvn test -Dtest=StartTest -Dlocation=lat,lng,city,district,address
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void start() throws Exception {
		// The backend and the proxy properties are set up before any page is launched, so the
		// app's first requests reach it.
		TestApp.backend();
		System.out.println("start: location = " + System.getProperty("location"));
		Intent launcher = TestApp.app().getPackageManager().getLaunchIntentForPackage(TestApp.app().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> splashClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		Activity splash = TestApp.launch(splashClass, launcher);
		View choice = splash.findViewById(R.id.layout_splash_in);
		// Either outcome ends the wait, within 15 seconds. The if below decides which path was
		// taken.
		TestApp.waitUntil(() -> splash.isDestroyed() || choice.getVisibility() == View.VISIBLE, 15000);
		Activity top = splash;
		if (!splash.isDestroyed()) {
			print("splash at its end", splash);
			System.out.println("start: tap 去首页逛逛");
			splash.findViewById(R.id.btn_splash_to_home).performClick();
			TestApp.waitUntil(() -> splash.isDestroyed(), 15000);
		}
		System.out.println("start: page stack (bottom first):");
		// alive() lists the oldest page first, so after the loop top holds the newest page.
		for (Activity page : TestApp.alive()) {
			System.out.println("start:   " + page.getClass().getName());
			top = page;
		}
		print("top page", top);
		View decor = top.getWindow().getDecorView();
		int width = top.getResources().getDisplayMetrics().widthPixels;
		int height = top.getResources().getDisplayMetrics().heightPixels;
		// The decor view is measured and laid out at exactly the display size before drawing, so
		// the bitmap shows a fully laid-out page.
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// compress returns false when it fails, and the assertion turns that into a test
			// failure.
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("start: screenshot of " + top.getClass().getSimpleName() + " in target/start.png");
	}

	private static void print(String what, Activity page) {
		System.out.println("start: " + what + ": " + page.getClass().getName() + (page.isDestroyed() ? " (ended)" : ""));
		texts(page.getWindow().getDecorView());
	}

	private static void texts(View view) {
		// Only shown, non-empty texts are printed. The depth-first walk prints them in child
		// order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("start:   「" + ((TextView) view).getText() + "」");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
