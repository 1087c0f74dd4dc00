// Stand-in for the Baidu map SDK's map: keeps the centre, the zoom and the markers; a touch-up
// within 30 px of a marker's point goes to the marker listener, every touch to the touch listener.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes to the map status or the markers redraw the view, and each projection uses the view's
 * current size.
 */
public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private MapView mView;
	private LatLng mCenter = new LatLng(39.915, 116.404);
	private float mZoom = 12f;
	private List<Marker> mMarkers = new ArrayList<Marker>();
	private OnMarkerClickListener mMarkerClickListener;
	private OnMapTouchListener mMapTouchListener;

	BaiduMap(MapView view) {
		mView = view;
	}

	/**
	 * Ignored here, as are the three setters below, unlike the SDK, which changes the map type and
	 * shows the location layer.
	 */
	public void setMapType(int type) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration config) {
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.mTarget != null) {
			mCenter = update.mTarget;
		}
		if (update.mZoom != null) {
			mZoom = update.mZoom;
		}
		mView.invalidate();
	}

	/**
	 * Jumps at once, unlike the SDK, which animates the change.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public LatLng getCenter() {
		return mCenter;
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.createMarker();
		mMarkers.add(marker);
		mView.invalidate();
		return marker;
	}

	public List<Marker> getMarkers() {
		return mMarkers;
	}

	public void clear() {
		mMarkers.clear();
		mView.invalidate();
	}

	public Projection getProjection() {
		return new Projection(mCenter, mZoom, mView.getWidth(), mView.getHeight());
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mMapTouchListener = listener;
	}

	void touch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mMarkerClickListener != null) {
			Projection projection = getProjection();
			Marker hit = null;
			double best = 30;
			for (Marker marker : mMarkers) {
				Point p = projection.toScreenLocation(marker.getPosition());
				double d = Math.hypot(p.x - event.getX(), p.y - event.getY());
				if (d <= best) {
					best = d;
					hit = marker;
				}
			}
			if (hit != null) {
				mMarkerClickListener.onMarkerClick(hit);
			}
		}
		if (mMapTouchListener != null) {
			mMapTouchListener.onTouch(event);
		}
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}
}
