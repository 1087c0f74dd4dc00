// Stand-in for the Baidu map SDK's projection: linear around the map centre, which sits at the
// view centre; 256 px span 360 degrees of longitude at zoom 0, halving the span per zoom level.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private LatLng mCenter;
	private double mDegreesPerPixel;
	private double mLatScale;
	private int mWidth;
	private int mHeight;

	Projection(LatLng center, float zoom, int width, int height) {
		mCenter = center;
		mDegreesPerPixel = 360 / (256 * Math.pow(2, zoom));
		mLatScale = Math.cos(Math.toRadians(center.latitude));
		mWidth = width;
		mHeight = height;
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(mCenter.latitude - (point.y - mHeight / 2.0) * mDegreesPerPixel * mLatScale,
				mCenter.longitude + (point.x - mWidth / 2.0) * mDegreesPerPixel);
	}

	public Point toScreenLocation(LatLng latLng) {
		return new Point((int) Math.round(mWidth / 2.0 + (latLng.longitude - mCenter.longitude) / mDegreesPerPixel),
				(int) Math.round(mHeight / 2.0 - (latLng.latitude - mCenter.latitude) / (mDegreesPerPixel * mLatScale)));
	}
}
