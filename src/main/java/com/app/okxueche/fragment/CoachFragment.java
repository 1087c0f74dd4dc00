/*
 * Shows nearby training grounds as Baidu map markers around the user's location, and tapping a
 * marker opens a result screen. getSchoolData requests nearby schools for a subject.
 * markerUiChange parses the "nearFahrschules" array into dataList and hands it to sortList, which
 * computes each entry's distance from a reference point, sorts ascending and calls initMapData to
 * redraw at most MAX_SHOW markers. Lifting a finger from the map moves the reference point and
 * re-sorts the same list. initMap, run from onCreateView, must come before getSchoolData or
 * initMapData, since they read locInfo, locData and mBaiduMap.
 */
package com.app.okxueche.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.activity.ScreeningResultActivity;
import com.app.okxueche.base.BaseFragment;
import com.app.okxueche.task.GetTask;
import com.app.okxueche.util.AppUtil;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CoachFragment extends BaseFragment {
	
	private MapView mMapView;//地图显示View
	private TextView locationText;//设置定位的位置
	private ImageView locationIcon;//设置定位的按钮
	private BaiduMap mBaiduMap;
	private BDLocation locInfo;//定位的基本信息
	private OverlayOptions locOver;//定位点对象
	private MyLocationData locData;//定位点圆点对象
	/**
	 * Latest school list. initMapData reads latitude, longitude, count, price, name, fahrschuleId
	 * and classId from each map, and sortList adds "km".
	 */
	private List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
	
	/**
	 * Reference point for distance sorting: the user's location until the first map touch, then the
	 * touched point.
	 */
	private double mapLatitude = 0;
	private double mapLongitude = 0;
	private String classId;//科目
	
	/**
	 * Cap on markers drawn per redraw.
	 */
	private int MAX_SHOW = 10;
	/**
	 * Set true on the first finger-up on the map and never reset here. After that, request
	 * progress dialogs are skipped.
	 */
	private boolean ismove = false;
	private GetTask task;
	//构造函数
	public CoachFragment() {
	}
	public CoachFragment(String classId){
		this.classId = classId;
	}
	
	/**
	 * 图层
	 */
	private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
	
	/**
	 * 创建视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mapview, container, false);
		initMap(view);
		return view;
	}
	
	/**
	 * 初始化地图
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	private void initMap(View view){
		mMapView = (MapView) view.findViewById(R.id.map_view);
		locationText = (TextView) view.findViewById(R.id.map_location_text);
		locationIcon = (ImageView) view.findViewById(R.id.map_location_icon);
		
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		
		mBaiduMap = mMapView.getMap();
		if(mBaiduMap!=null){
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//类型 
			mBaiduMap.setMyLocationEnabled(false);
			
			// The app-wide last location seeds both the map centre and the starting reference
			// point for sorting.
			locInfo = MyApplication.location;
			mapLatitude = locInfo.getLatitude();
			mapLongitude = locInfo.getLongitude();
			locData = new MyLocationData.Builder()  
			.accuracy(locInfo.getRadius())  
			// 此处设置开发者获取到的方向信息，顺时针0-360  
			.direction(100)
			.latitude(locInfo.getLatitude())
			.longitude(locInfo.getLongitude())
			.build();  
			
			mBaiduMap.setMyLocationData(locData);//设置定位数据
			
			BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_locaton_img);
			
			MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, false, mCurrentMarker);
			mBaiduMap.setMyLocationConfigeration(config);
			
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(12.5f));

			LatLng ll = new LatLng(locInfo.getLatitude(),locInfo.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			
			// Kept so initMapData can add the user's marker back after clear() removes every
			// overlay.
			locOver = new MarkerOptions().position(ll).icon(mCurrentMarker);
			
			
			if(mBaiduMap!=null){
			    // Only school markers from initMapData carry an extra-info bundle. A tap on the
			    // user's marker has no bundle and opens nothing.
			    mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			        @Override
			        public boolean onMarkerClick(Marker marker){
			        	Bundle bundle = marker.getExtraInfo();
			        	if(bundle!=null){
				        	bundle.putString("title", "练车场");
				        	bundle.putBoolean("map", true);
				        	baseActivity.pushView(ScreeningResultActivity.class, bundle);
			        	}
			        	return false;
			        }
			    });
			    mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
					@Override
					public void onTouch(MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_UP){
							int x = (int) event.getX();
							int y = (int) event.getY();
							Point point = new Point(x, y);
							//给出屏幕上的点x,y给出该点经纬度，该点不必是mapview上点击的点
							mBaiduMap.getProjection().fromScreenLocation(point); 
							
						}
					}
				});
			}
		}
			// Joins district, street and street number with no separators.
			locationText.setText("您现在的位置："+MyApplication.location.getDistrict()+MyApplication.location.getStreet()+MyApplication.location.getStreetNumber());
			// Recentres on locInfo, the position read in initMap, not on the last touched point.
			// It also resets the zoom to 12.5.
			locationIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LatLng ll = new LatLng(locInfo.getLatitude(),
							locInfo.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(12.5f));
					mBaiduMap.animateMapStatus(u);
				}
			});
			// On each finger-up, the screen point is turned into a LatLng that becomes the new
			// reference, and the current dataList is re-sorted and redrawn. With an empty list,
			// the redraw only clears the map and adds the user's marker back.
			mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
				@Override
				public void onTouch(MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_UP){
						ismove = true;
						int x = (int) event.getX();
						int y = (int) event.getY();
						Point point = new Point(x, y);
						//给出屏幕上的点x,y给出该点经纬度，该点不必是mapview上点击的点
						LatLng latLng = mBaiduMap.getProjection().fromScreenLocation(point); 
						mapLatitude = latLng.latitude;
						mapLongitude = latLng.longitude;
						sortList(dataList);
					}
				}
			});
			
	}
	
	/**
	 * Keeps task so onDestroy can cancel it. The response is handled by markerUiChange.
	 */
	public void getSchoolData(String latitude,String longitude,String classId){
		this.classId = classId;
		Map<String, String> params = new HashMap<String, String>();
		params.put("classId", classId);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		task=GetTask.getInterface();
		task.getString("http://app.driving-school.example/jiaxiao/student/getNearFahrschules.do",params,markerUiChange);
	}
	/**
	 * Formats locInfo's doubles by string concatenation. This always searches around the user's
	 * location, not the touched point.
	 */
	public void getSchoolData(String classId){
		getSchoolData(""+locInfo.getLatitude(), ""+locInfo.getLongitude(), classId);
	}
	
	private GetTask.GetUiChange markerUiChange=new GetTask.GetUiChange() {

		@Override
		public void preUiChange(String requestTag) {
			if(!ismove)
			baseActivity.showDialog();
		}

		@Override
		public void lateUiChange(Object result) {
			if(!ismove)
			baseActivity.hideDialog();
			String resultString=(String) result;
			JSONObject json=AppUtil.getDataJson(resultString);
			// An empty response or an empty list leaves dataList and the markers as they were.
			if(AppUtil.jsonIsNotEmpty(json)){
				List<Map<String, Object>> list = AppUtil.JsonArrayToList(AppUtil.getJsonArray(json, "nearFahrschules"));
				if(list!=null&&list.size()>0){
					// dataList is replaced so later touches re-sort the newest results. sortList
					// sorts it in place and adds "km" to each map.
					dataList = list;
					sortList(list);
				}
			}
			
		
			
		}
	};
	/**
	 * Clears every overlay, then draws the first MAX_SHOW entries. After sortList these are the
	 * nearest, so 25 schools give 10 markers. Requires locData from initMap.
	 */
	public void initMapData(List<Map<String,Object>> list){
		Log.d("TAG", "list="+list.size());
		if(mBaiduMap!=null){
			mBaiduMap.clear();
			mBaiduMap.addOverlay(locOver);
		}
		
		if(list!=null){
			int size = MAX_SHOW;
			if(list.size()<MAX_SHOW){
				size = list.size();
			}
			for(int i = 0;i<size;i++){
				Map<String, Object> map = list.get(i);
				double lat = AppUtil.getDouble(map, "latitude");
				double lng = AppUtil.getDouble(map, "longitude");
				View v = LayoutInflater.from(MyApplication.mContext).inflate(R.layout.map_bz_top, null);
				TextView textView = (TextView)v.findViewById(R.id.map_bz_top_text);
				// The label is aligned right when the school lies east of the user's location
				// (locData), whatever point the list was sorted from.
				if(lng>locData.longitude){
					textView.setGravity(Gravity.RIGHT);
				}else{
					textView.setGravity(Gravity.LEFT);
				}
				textView.setText(Html.fromHtml(
						"共有<font color=\"#fff000\">"+AppUtil.getString(map, "count")+"</font>位教练"
						+"<br>最低价为<font color=\"#fff000\"><small>￥</small><big>"+AppUtil.getString(map, "price")+"</big></font>"
						+"<br><font color=\"#fefefe\"><big>"+AppUtil.getString(map, "name")+"</big>教练</font>"));
				Bitmap bmBitmap = null;
				// Draws the inflated label off screen: it measures with UNSPECIFIED to get its
				// natural size, lays it out at that size, builds the drawing cache and makes a
				// bitmap from it before the cache is turned off.
				if(v != null) {  
					v.setDrawingCacheEnabled(true);  
					v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),  
							View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));  
					v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());  

					v.buildDrawingCache();  
					if(v.getDrawingCache()!=null)bmBitmap = Bitmap.createBitmap(v.getDrawingCache());  
					v.setDrawingCacheEnabled(false);  
				} 
				// A school whose label yields no bitmap gets no marker.
				if(bmBitmap!=null){
					BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bmBitmap);
					LatLng ll = new LatLng(lat, lng);
					OverlayOptions overlayOptions = new MarkerOptions().position(ll).icon(icon);
					Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
					// The marker listener in initMap reads this bundle and adds "title" and "map"
					// before pushing ScreeningResultActivity.
					Bundle bundle = new Bundle();
					bundle.putString("fahrschuleId", AppUtil.getString(map, "fahrschuleId"));
					bundle.putString("classId", AppUtil.getString(map, "classId"));
					marker.setExtraInfo(bundle);
				}
			}
		}
	}
	/**
	 * 计算地图上选定点到各个教练场的距离，然后根据小--大对list进行排序
	 * @param list
	 */
	private void sortList(List<Map<String,Object>> list){
		if(list!=null){
			for(int i = 0;i<list.size();i++){
				Map<String, Object> map = list.get(i);
				// gps2m returns a String that is stored under "km", and the comparator reads it
				// back through AppUtil.getDouble. The maps are changed in place, so entries in
				// dataList gain "km".
				String km = AppUtil.gps2m(mapLatitude, mapLongitude, AppUtil.getDouble(map, "latitude"), AppUtil.getDouble(map, "longitude"));
				map.put("km", km);
			}
			ComparatorMap comparator = new ComparatorMap();
			// Sorts the list in place, so dataList's order changes too. A later touch re-sorts
			// from that order.
			Collections.sort(list,comparator);
			initMapData(list);
		}
	}
	
	class ComparatorMap implements Comparator<Map<String,Object>>{

		@Override
		public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
			double onekm = AppUtil.getDouble(lhs, "km");
			double twokm = AppUtil.getDouble(rhs, "km");
			// Returns the sign of the difference rather than casting it to int. For 0.3 and 0.1
			// the difference 0.2 gives 1, where an int cast would give 0 and treat them as equal.
			return onekm-twokm>0?1:(onekm-twokm==0?0:-1); 
		}
		
	}
	
	public void setClassId(String classId){
		this.classId = classId;
	}
	
	@Override
	public void onDestroy() {
		// Releases the map view and cancels the last request started by getSchoolData.
		if(mMapView!=null){
			mMapView.onDestroy();
		}
		if(task!=null){
			task.cancelTask();
		}
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// mMapView is set only in onCreateView, hence the null checks when forwarding resume and
		// pause.
		if(mMapView!=null){
			mMapView.onResume();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mMapView!=null){
			mMapView.onPause();
		}
	}

}
