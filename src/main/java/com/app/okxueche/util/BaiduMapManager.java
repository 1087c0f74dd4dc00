/*
 * Wraps the location client behind a lazily created single instance. Each requestLocation creates
 * its own LocationClient and listener, so overlapping requests run apart and each listener gets
 * its own first fix through a main-looper Handler.
 */
package com.app.okxueche.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.app.okxueche.MyApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * Asks the location client for one fix: the first one goes to the listener on the main thread,
 * then the client stops.
 */
public class BaiduMapManager {
	private static BaiduMapManager mInstance;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static BaiduMapManager getInstance() {
		if (mInstance == null) {
			mInstance = new BaiduMapManager();
		}
		return mInstance;
	}

	public void requestLocation(final LocationChangedListener listener) {
		// Built from MyApplication.mContext, which must already be set.
		final LocationClient client = new LocationClient(MyApplication.mContext);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(final BDLocation location) {
				// Stopping before posting the fix ends further callbacks to this listener.
				client.stop();
				Log.d("TAG", "location=" + location.getAddrStr());
				// Posting moves the callback onto the main thread, whatever thread the client
				// calls back on.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onLocationChanged(location);
					}
				});
			}
		});
		client.start();
	}

	public interface LocationChangedListener {
		void onLocationChanged(BDLocation location);
	}
}
