// Stand-in for the Baidu location SDK: the device reports the position of the system property
// baidu.location ("lat,lng,城市,区县,街道,门牌") once, from a background thread; unset, no fix.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	private BDLocationListener mListener;
	private volatile boolean mStarted;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListener = listener;
	}

	public void start() {
		final String value = System.getProperty("baidu.location");
		if (value == null) {
			return;
		}
		mStarted = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] p = value.split(",");
				BDLocation location = new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()), p[2], p[3], p[4], p[5]);
				if (mStarted) {
					mListener.onReceiveLocation(location);
				}
			}
		}).start();
	}

	public void stop() {
		mStarted = false;
	}
}
