/*
 * Shared base for the Robolectric screen tests. Each test gets its own BackendServer on a free
 * port, plus the system properties that point the app at that server and give it a location. The
 * helpers turn the app's asynchronous behavior into waits built on idling the main looper in 20ms
 * steps. until polls a condition and idle runs for a fixed time. shows and onlyTimers build on
 * until, and started reads the activity's shadow.
 */
package com.app.okxueche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.okxueche.standin.BackendServer;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * The student JSON that registered writes under the config key user. Its id, phone and
	 * recommendCount are the values the tests expect the server to report for that student.
	 */
	protected static final String STUDENT = "{\"studentId\":1,\"phone\":\"13800138000\",\"recommendCount\":2}";
	protected BackendServer server;

	@Before
	public void startServer() {
		// A new server per test keeps collections, comments and accounts made by one test from
		// reaching the next.
		server = BackendServer.start(0);
		System.setProperty("okxueche.server", "http://127.0.0.1:" + server.getPort());
		System.setProperty("baidu.location", "39.98,116.31,北京市,海淀区,中关村大街,27号");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Saves the backend's registered student as the app's user. */
	protected void registered() {
		// commit writes at once, so the next screen opened already sees the stored user.
		MyApplication.config.edit().putString("user", STUDENT).putBoolean("isFirst", false).commit();
	}

	protected <T extends Activity> T open(Class<T> screen, Bundle extras) {
		T activity = start(screen, extras).get();
		// 300ms of idling lets a screen's start-up requests and posts run before the caller
		// inspects it.
		idle(300);
		return activity;
	}

	/** Starts the screen and hands back its controller, for the steps the system takes later. */
	protected static <T extends Activity> ActivityController<T> start(Class<T> screen, Bundle extras) {
		// The extras go into an explicit intent, so the screen reads them through getIntent just
		// as it would when another screen launches it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// setup takes the activity through create, start and resume and makes its window visible.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Runs the main looper until the condition holds; fails after five seconds. */
	protected void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			// Idling before each check runs callbacks that background threads posted, on this
			// thread, between checks.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The timeout is checked only after the condition, so a condition that becomes true on
			// the last idle still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// The do-while idles at least once, even for 0ms. An interrupt ends the wait early without
		// failing.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Waits until the screen shows the text. */
	protected void shows(final Activity activity, final String text) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return texts(activity.getWindow().getDecorView()).contains(text);
			}
		});
	}

	protected static String texts(View view) {
		StringBuilder all = new StringBuilder();
		collect(view, all);
		return all.toString();
	}

	/**
	 * Hidden views and everything under them are skipped, so shows only matches visible text.
	 * Every TextView adds its text, empty or not, followed by a newline.
	 */
	private static void collect(View view, StringBuilder all) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			all.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), all);
			}
		}
	}

	/** Names of the live timer threads. */
	protected static Set<String> timers() {
		Set<String> names = new HashSet<String>();
		// java.util.Timer threads are named Timer- plus a number by default, and this filter
		// depends on that.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.isAlive() && thread.getName().startsWith("Timer-")) {
				names.add(thread.getName());
			}
		}
		return names;
	}

	/** Waits until no timer thread but those is left. */
	protected void onlyTimers(final Set<String> names) throws Exception {
		// Passes once every live timer thread is one of names. Timers started since the names were
		// taken keep it waiting until they end, or until the five seconds run out.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return names.containsAll(timers());
			}
		});
	}

	protected static Intent started(Activity activity) {
		// Takes the next queued start from the shadow, so a second call returns the following
		// intent, or null.
		return shadowOf(activity).getNextStartedActivity();
	}
}
