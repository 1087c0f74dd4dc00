// Stand-in for the Umeng update service: offers the version of the system property
// umeng.update.version, or the one a test gave to setLatestVersion, when it is newer than the
// app's own; startDownload only records the response.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Posts the check's result to the main looper: status 0 with the response when its version beats
 * the app's versionName part by part as numbers (missing parts count as 0, so 1.2 against 1.2.0 is
 * not newer), else 1 with null.
 */
public class UmengUpdateAgent {
	private static UmengUpdateListener sListener;
	private static UpdateResponse sLatest;
	private static UpdateResponse sDownloaded;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateCheckConfig(boolean checkConfig) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void setLatestVersion(UpdateResponse latest) {
		sLatest = latest;
	}

	public static void update(Context context) {
		UpdateResponse latest = sLatest;
		String version = System.getProperty("umeng.update.version");
		if (latest == null && version != null) {
			latest = new UpdateResponse();
			latest.version = version;
			latest.updateLog = "修复了一些问题，提升了稳定性";
			latest.target_size = "5.2M";
			latest.path = "okxueche.apk";
		}
		final boolean newer = latest != null && isNewer(latest.version, appVersion(context));
		final UpdateResponse response = newer ? latest : null;
		final UmengUpdateListener listener = sListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(newer ? 0 : 1, response);
			}
		});
	}

	public static void startDownload(Context context, UpdateResponse response) {
		sDownloaded = response;
	}

	public static UpdateResponse getDownloaded() {
		return sDownloaded;
	}

	private static String appVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "0";
		}
	}

	private static boolean isNewer(String latest, String own) {
		String[] a = latest.split("\\.");
		String[] b = own.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}
}
