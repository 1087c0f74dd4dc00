// Stand-in for the Baidu map SDK: a marker on the map, with its extra-info Bundle.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private LatLng mPosition;
	BitmapDescriptor mIcon;
	private Bundle mExtraInfo;

	Marker(LatLng position, BitmapDescriptor icon) {
		mPosition = position;
		mIcon = icon;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}
}
