/*
 * Runs the app's real start-up path once under Robolectric with native graphics. It starts a
 * BackendServer on a free port and sets the server and location properties the app reads. It
 * launches the manifest's launch activity and polls the looper until that activity starts another
 * one, builds that one, and keeps idling so its requests finish before its text and pixels are
 * captured.
 */
package com.app.okxueche;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.okxueche.standin.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: the backend stand-in on a free loopback port, the launcher
 * screen from the manifest's launcher intent, then the screen that it opens. Prints that screen's
 * visible texts and draws it to target/start.png.
 * Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(0);
		// Port 0 lets the OS choose a free port, so the actual port is read back from the server.
		System.setProperty("okxueche.server", "http://127.0.0.1:" + server.getPort());
		// A location given on the command line wins. Otherwise a fixed city and district are
		// supplied.
		if (System.getProperty("baidu.location") == null) {
			System.setProperty("baidu.location", "39.98,116.31,北京市,海淀区,中关村大街,27号");
		}
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.app.okxueche");
		ActivityController<? extends Activity> loading = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		Intent next = null;
		// Polls for up to five seconds, idling the main looper every 50ms so the launch screen's
		// delayed posts run. If nothing starts, next stays null and the build below throws.
		for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(loading.get()).getNextStartedActivity();
		}
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// A fixed three seconds of idling, with no condition, lets network answers and animations
		// settle before the capture.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		// setup has laid out the decor view, so its width and height are the window size. A zero
		// size would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Drawn: " + png.getPath());
		server.stop();
	}

	/**
	 * Walks the tree depth first and skips invisible subtrees entirely. Only non-empty text is
	 * printed, so hidden views and their children never appear.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
