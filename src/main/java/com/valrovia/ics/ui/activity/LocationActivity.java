/*
 * Shows a map centred on fixed coordinates and tracks the device position on it. A location client
 * reports a fix every 1000 ms in bd09ll coordinates. Each fix is copied into one shared
 * LocationData, which is handed to the overlay before the map refreshes. The first non-null fix
 * also zooms to level 13 and animates the map to the device. Lifecycle and saved-state calls are
 * forwarded to the MapView.
 */
package com.valrovia.ics.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valrovia.ics.ui.R;
import com.umeng.analytics.MobclickAgent;

public class LocationActivity extends Activity implements View.OnClickListener {

	LocationClient mLocClient;
	/**
	 * This single instance is shared by the overlay and the listener. The listener changes its
	 * fields in place and then sets it on the overlay again.
	 */
	LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	locationOverlay myLocationOverlay = null;
	private MapView mMapView = null;
	private MapController mMapController = null;
	
	private TextView mBackTitleName;
	private ImageView mBackBtn;
	RadioGroup.OnCheckedChangeListener radioButtonListener = null;
	boolean isFirstLoc = true;// 是否首次定位

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locationoverlay);
		
		mBackBtn = (ImageView) findViewById(R.id.back_title_id);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackTitleName = (TextView) findViewById(R.id.back_title_name);
		mBackTitleName.setText(getResources().getString(R.string.query_item_10));
		mBackBtn.setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapView.getController().setZoom(12);
		mMapView.getController().enableClick(true);

		double cLat =34.2755;
		double cLon = 108.950174;
		// GeoPoint takes integer microdegrees, so 34.2755 * 1E6 becomes 34275500. The cast drops
		// any fraction.
		GeoPoint p = new GeoPoint((int) (cLat * 1E6), (int) (cLon * 1E6));
		mMapController.setCenter(p);
		// 设置启用内置的缩放控件
		mMapView.setBuiltInZoomControls(true);
		mMapView.setTraffic(true);

		// 定位初始化
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 1000 ms asks the client for repeated fixes instead of a single one.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);

		mLocClient.start();
		// 定位图层初始化
		myLocationOverlay = new locationOverlay(mMapView);
		// 设置定位数据
		myLocationOverlay.setData(locData);
		// 添加定位图层
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		// 修改定位数据后刷新图层生效
		mMapView.refresh();

	}

	@Override
	protected void onPause() {

		// The map view is paused before super.onPause and resumed before super.onResume, matching
		// the analytics calls that follow each.
		mMapView.onPause();
		super.onPause();
		
		 MobclickAgent.onPageEnd("地图定位");
         MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {

		mMapView.onResume();
		super.onResume();
		
		 MobclickAgent.onPageStart("地图定位");
         MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped before the map is destroyed, so no further fix should
		// call refresh on a destroyed view.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// 退出时销毁地图
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added means the activity shows no menu entries.
		return true;
	}
	
	 @Override
	 public void onClick(View view) {
	  switch (view.getId()) {
		  default:
		   break;
		  
		  // The back arrow goes through onBackPressed, so it behaves the same as the hardware back
		  // key.
		  case R.id.back_title_id: // 返回
		   onBackPressed();
		   break;
	  }
	 }

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and leaves isFirstLoc unchanged, so the first real fix still
			// moves the camera.
			if (location == null)
				return;

			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			// 如果不显示定位精度圈，将accuracy赋值为0即可
			locData.accuracy = location.getRadius();
			// 此处可以设置 locData的方向信息, 如果定位 SDK 未返回方向信息，用户可以自己实现罗盘功能添加方向信息。
			locData.direction = location.getDerect();
			// 更新定位数据
			myLocationOverlay.setData(locData);
			// 更新图层数据执行刷新后生效
			if (mMapView != null) {
				mMapView.refresh();
			}
			// 首次定位时，移动到定位点
			if (isFirstLoc) {
				Log.d("LocationOverlay", "receive location, animate to it");
				// 移动地图到定位点
				mMapView.getController().setZoom(13);
				// The same microdegree conversion used for the starting centre is applied here to
				// the fix.
				mMapController.animateTo(new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));
			}
			isFirstLoc = false;
		}
	}

	/**
	 * 定位图层
	 */
	public class locationOverlay extends MyLocationOverlay {

		public locationOverlay(MapView mapView) {
			super(mapView);
		}
	}

}
