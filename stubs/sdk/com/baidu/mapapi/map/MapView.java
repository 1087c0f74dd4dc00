// Stand-in for the Baidu map SDK's map view: no tiles; draws the marker icons at their projected
// points on a plain background and hands touches to its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
	private BaiduMap mMap = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mMap.touch(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xEE, 0xEC, 0xE4));
		for (Marker marker : mMap.getMarkers()) {
			Bitmap bitmap = marker.mIcon.getBitmap(getContext());
			if (bitmap != null) {
				Point p = mMap.getProjection().toScreenLocation(marker.getPosition());
				canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), null);
			}
		}
	}
}
