/*
 * Tests app start-up: the screen the launcher opens on a first run and on later runs, that pausing
 * it early opens nothing, the guide's last-page button, and the push alias set during launch.
 * launch() starts the launcher from the package's launch intent, waits until it finishes itself,
 * and returns the class it started.
 */
package com.app.okxueche;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.okxueche.activity.GuideActivity;
import com.app.okxueche.activity.LoadingActivity;
import com.app.okxueche.activity.MainActivity;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: the launcher screen, the guide, the push alias. */
public class StartTest extends AppTestBase {

	/** Starts the launcher activity as the system does and returns the screen it opens. */
	private String launch() throws Exception {
		// The package manager's launch intent is the one the system uses, so the manifest's
		// launcher entry is what runs.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.app.okxueche");
		final Activity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
		// it closes itself once it has opened the next screen
		until(new Callable<Boolean>() {
			public Boolean call() {
				return loading.isFinishing();
			}
		});
		return started(loading).getComponent().getClassName();
	}

	@Test
	public void launcherOpensGuideOnFirstRunThenHome() throws Exception {
		assertEquals(LoadingActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.app.okxueche").getComponent().getClassName());
		assertEquals(GuideActivity.class.getName(), launch());
		// Opening the home screen once clears the first-run flag, so the second launch goes
		// straight home.
		open(MainActivity.class, null);
		assertFalse(MyApplication.getIsFirst());
		assertEquals(MainActivity.class.getName(), launch());
	}

	@Test
	public void leavingTheLauncherEarlyCancelsItsScreen() throws Exception {
		ActivityController<LoadingActivity> loading = start(LoadingActivity.class, null);
		// Pausing right after start and then waiting a second: the launcher must not have started
		// any screen.
		loading.pause();
		idle(1000);
		assertNull(started(loading.get()));
	}

	@Test
	public void welcomeButtonOnLastGuidePageOpensHome() throws Exception {
		GuideActivity guide = open(GuideActivity.class, null);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		View welcome = guide.findViewById(R.id.welcome_btn);
		// There are four guide pages. The welcome button shows only on the last one (index 3) and
		// hides again when paging back.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.GONE, welcome.getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, welcome.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.GONE, welcome.getVisibility());
		pager.setCurrentItem(3);
		welcome.performClick();
		assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void pushAliasIsDeviceCodeForNewUserAndPhoneForRegistered() throws Exception {
		// A fixed ANDROID_ID makes the signed-out alias predictable. After registered(), the next
		// launch sets the alias to the student's phone number instead.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3d4e5");
		launch();
		assertEquals("a1b2c3d4e5", JPushInterface.getAlias());
		registered();
		launch();
		assertEquals("13800138000", JPushInterface.getAlias());
	}
}
