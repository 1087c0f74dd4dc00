/*
 * Shows a driving school's position on a Baidu map. The coordinates, name and address arrive as
 * intent extras, which CoachIntroductionActivity sets when its location icon is tapped. initView
 * centres the map at zoom 15.5 on that point, sets the location data and marker style, and lets
 * the location icon re-centre the view. setSchoolMap then adds a marker drawn from a small layout
 * showing the school name. The MapView is told of resume and destroy so it follows the activity's
 * lifecycle.
 */
package com.app.okxueche.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.tag.ViewInject;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

public class CoachMapActivity extends BaseActivity {
	
	@ViewInject(R.id.nav_title)
	private TextView mNavTitle;
	
	@ViewInject(R.id.top_layout)
	private RelativeLayout mTopLayout;
	
	@ViewInject(R.id.map_view)
	private MapView mMapView;
	
	@ViewInject(R.id.map_location_text)
	private TextView locationText;
	
	@ViewInject(R.id.map_location_icon)
	private ImageView locationIcon;
	
	private LocationMode mCurrentMode = LocationMode.NORMAL;
	
	private BaiduMap mBaiduMap;
	
	private MyLocationData locData;
	
	private double latitude;
	
	private double longitude;
	
	private String schoolName;
	
	private String address;
	
	private BDLocation locInfo;
	
	@Override
	protected int getLayoutId() {
		return R.layout.mapview;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	public void initView() {
		mNavTitle.setText("驾校地址");
		mTopLayout.setVisibility(View.VISIBLE);
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		
		// Missing extras default to 0, which centres the map at latitude 0, longitude 0.
		latitude = mIntent.getDoubleExtra("latitude", 0);
		Log.d("TAG", "latitude=" + latitude);
		longitude = mIntent.getDoubleExtra("longitude", 0);
		Log.d("TAG", "longitude=" + longitude);
		schoolName = mIntent.getStringExtra("schoolName");
		Log.d("TAG", "schollName=" + schoolName);
		address = mIntent.getStringExtra("schoolAddress");
		
		mBaiduMap = mMapView.getMap();
		// All map setup is skipped when getMap returns null. The address text and the icon
		// listener are still set.
		if(mBaiduMap != null) {
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			mBaiduMap.setMyLocationEnabled(false);
			locInfo = MyApplication.location;
			
			// The location data carries the school's coordinates, not the device's. Only its
			// accuracy radius comes from the application's stored location.
			locData = new MyLocationData.Builder()
			.accuracy(locInfo.getRadius())//设置定位数据的精度信息，单位：米
			.direction(100).latitude(latitude)
			.longitude(longitude).build();
			
			mBaiduMap.setMyLocationData(locData);
			
			BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.map_locaton_img);
			
			MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, false, mCurrentMarker);
			
			mBaiduMap.setMyLocationConfigeration(config);
			
			// The zoom is set immediately and the pan to the school is animated, giving a move to
			// 15.5 centred on the school.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.5f));
			
			LatLng ll = new LatLng(latitude, longitude);
			
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLng(ll);
			
			mBaiduMap.animateMapStatus(u);
		}
		locationText.setText("驾校地址：" + address);
		locationIcon.setOnClickListener(new OnClickListener() {
			
			// Repeats the same zoom-and-centre steps as initial setup, returning the view to the
			// school after the user has panned or zoomed.
			@Override
			public void onClick(View v) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.zoomTo(15.5f));
				LatLng ll = new LatLng(latitude, longitude);
				
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(ll);
				
				mBaiduMap.animateMapStatus(u);
			}
		});
		setSchoolMap();
	}
	
	/**
	 * 设置标定学校位置
	 */
	private void setSchoolMap() {
		Log.d("TAG", "1234");
		// The marker layout is inflated without a parent and is never attached to the window, so
		// its size must be computed by hand before it can be drawn.
		View view = LayoutInflater.from(MyApplication.mContext).inflate(R.layout.school_map_bg, null);
		TextView textView = (TextView)view.findViewById(R.id.map_school_text);
		textView.setText(Html.fromHtml(schoolName));
		Bitmap bmBitmap = null;
		//启用图片缓存
		if (view != null) {
			view.setDrawingCacheEnabled(true);
			/**
			 * 测量使得view指定大小
			 */
			view.measure(
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			/**
			 * 调用layout方法布局后，可以得到view的尺寸大小
			 */
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

			view.buildDrawingCache();
			if (view.getDrawingCache() != null) {
				// The cache bitmap is copied because disabling the drawing cache on the next step
				// releases it.
				bmBitmap = Bitmap.createBitmap(view.getDrawingCache());
			}

			view.setDrawingCacheEnabled(false);
		}
		Log.d("TAG", "12346");
		LatLng ll = new LatLng(latitude, longitude);
		// No marker is added if the view could not be rendered into a bitmap.
		if (bmBitmap != null) {
			BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bmBitmap);
			
			OverlayOptions overlayOptions = new MarkerOptions().position(ll)
					.icon(icon);
			mBaiduMap.addOverlay(overlayOptions);
		}
		Log.d("TAG", "12345");
	}

	@Override
	protected void onDestroy() {
		// Forwarding onDestroy and onResume lets the MapView release and restore its map resources
		// along with the activity.
		if(mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
		mMapView.onResume();
        }
	}
}
