package com.app.choumei.hairstyle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.view.BasePage;

import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.view.home.gift.provider.ActivitiesProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the system's part for the tests: the backend stand-in on this machine (reached through the
 * JVM proxy setting), and every Activity the app starts created and resumed, every finished one
 * destroyed, while the main looper runs.
 */
public final class TestApp {
	/** Every intent the app started for an Activity, in order. */
	public static final List<Intent> started = new ArrayList<Intent>();
	private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

	private TestApp() {
	}

	public static Backend backend() {
		Backend backend = Backend.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(backend.tunnelPort()));
		System.setProperty("javax.net.ssl.trustStore", backend.trustStore());
		System.setProperty("javax.net.ssl.trustStorePassword", Backend.STORE_PASSWORD);
		return backend;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts an Activity the way the system would for this intent, and brings it to resumed. */
	public static <T extends Activity> T launch(Class<T> page, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/** Creates the Activities the app started and destroys the finished ones. */
	@SuppressWarnings("unchecked")
	private static void pump() {
		List<Intent> intents = new ArrayList<Intent>();
		Intent next;
		while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
			intents.add(0, new Intent(next));// 最近启动的先取出；如系统一样，记下的与页面拿到的各是一份副本
		}
		started.addAll(intents);
		for (Intent intent : intents) {
			Class<? extends Activity> page;
			try {
				page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			} catch (Exception e) {// a page class that is not written, or an intent for another app (no component): nothing to create
				continue;
			}
			launch(page, new Intent(intent));
		}
		for (ActivityController<? extends Activity> controller : new ArrayList<ActivityController<? extends Activity>>(controllers)) {
			if (controller.get().isFinishing()) {
				controllers.remove(controller);
				controller.pause().stop().destroy();
			}
		}
	}

	/** Runs the main looper (its clock 10 ms a step) until the condition holds; false past the bound. */
	public static boolean waitUntil(BooleanSupplier condition, long boundMs) {
		long end = System.currentTimeMillis() + boundMs;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
			pump();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	/**
	 * The network is lost while step runs and until the app shows the error toast it gives.
	 */
	public static void offline(Runnable step) throws IOException {
		int toasts = ShadowToast.shownToastCount();
		offline(step, () -> ShadowToast.shownToastCount() > toasts);
	}

	/**
	 * The network is lost while step runs and until failed holds: the proxies take connections
	 * and never answer, and after step they are closed, which resets them.
	 */
	public static void offline(Runnable step, BooleanSupplier failed) throws IOException {
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		System.setProperty("https.proxyPort", String.valueOf(silent.getLocalPort()));
		try {
			step.run();
			silent.close();
			assertTrue(waitUntil(failed, 30000));
		} finally {
			silent.close();
			backend();
		}
	}

	/** Pull-to-refresh: a finger drags the list down well past its header, then lets go. */
	public static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 40; y <= 910; y += 30) {
			list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 910, 0));
	}

	/** Ends every page and forgets the app's singletons, so the next test starts as a new process. */
	public static void reset() {
		for (ActivityController<? extends Activity> controller : controllers) {
			controller.pause().stop().destroy();
		}
		controllers.clear();
		started.clear();
		LocalBusiness.getInstance().exit();
		ImageLoader.getInstance().destroy();
		try {
			Field provider = ActivitiesProvider.class.getDeclaredField("mInstance");
			provider.setAccessible(true);
			provider.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The newest intent started for this page class, or null. */
	public static Intent lastStarted(String page) {
		for (int i = started.size() - 1; i >= 0; i--) {
			if (started.get(i).getComponent() != null && page.equals(started.get(i).getComponent().getClassName())) {
				return started.get(i);
			}
		}
		return null;
	}

	/** The page data a page took when it was created (its selfData). */
	public static MyBean selfData(Activity page) {
		try {
			Field field = BasePage.class.getDeclaredField("selfData");
			field.setAccessible(true);
			return (MyBean) field.get(page);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The Activities alive now, oldest first. */
	public static List<Activity> alive() {
		List<Activity> list = new ArrayList<Activity>();
		for (ActivityController<? extends Activity> controller : controllers) {
			list.add(controller.get());
		}
		return list;
	}
}
