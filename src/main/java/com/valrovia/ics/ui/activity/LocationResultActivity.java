/*
 * Shows the address from the application's shared location client. Each fix is copied as strings
 * into the LocationInfo singleton and shown in the text view. This screen only registers a
 * listener and does not start the client. Both the end button and the back key stop the shared
 * client and finish the activity.
 */
package com.valrovia.ics.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.valrovia.ics.entities.LocationInfo;
import com.valrovia.ics.ui.R;

public class LocationResultActivity extends Activity implements View.OnClickListener{
	private MyLocationListener mMyLocationListener;
	private Button mEndTestBtn;
	private TextView mLocationResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_result_activity);
		
		mLocationResult = (TextView)findViewById(R.id.location_result);
		// The listener is registered on the client owned by ExitApplication, not on one created by
		// this activity.
		mMyLocationListener = new MyLocationListener();
		((ExitApplication)getApplication()).mLocationClient.registerLocationListener(mMyLocationListener);
		
		mEndTestBtn = (Button)findViewById(R.id.end_test_demo);
		mEndTestBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		((ExitApplication)getApplication()).mLocationClient.stop();
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			((ExitApplication)getApplication()).mLocationClient.stop();
			finish();
		}
		return true;
	}
	
	/**
	 * 实现定位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {
	    @Override
	    public void onReceiveLocation(BDLocation location) {
	    	// The "" + prefix turns each value into a string, so a null address is stored and
	    	// shown as "null".
	    	LocationInfo.getInstance().setLocationLatitude("" + location.getLatitude());
			LocationInfo.getInstance().setLocationAddrStr("" + location.getAddrStr());
			LocationInfo.getInstance().setLocationLocType("" + location.getLocType());
			LocationInfo.getInstance().setLocationLongitude("" + location.getLongitude());
			LocationInfo.getInstance().setLocationOperators("" + location.getOperators());
			LocationInfo.getInstance().setLocationRadius("" + location.getRadius());
			LocationInfo.getInstance().setLocationTime("" + location.getTime());
			
	    	Log.i("BaiduLocationApiDem", " getLatitude= " + location.getLatitude()
											+ "; getLongitude= " + location.getLongitude() 
											+ " ; getAddrStr= " + location.getAddrStr());
			mLocationResult.setText("" + location.getAddrStr());	
			
	    }
		/**
		 * POI callbacks are ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
	    }
	}
}
