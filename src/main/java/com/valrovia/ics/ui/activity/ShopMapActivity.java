/*
 * Shows one shop on a map. onCreate reads the name and the E6 coordinates from the intent extras,
 * titles the screen with the name, centres the map view on the point at zoom 16, and wires the
 * open button to pass the place to any map app as a geo URI. The MapView's pause, resume and
 * destroy calls follow the activity's lifecycle. They rely on mMapView, which onCreate assigns
 * before any of those callbacks can run.
 */
package com.valrovia.ics.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;

/**
 * A shop's place: opened with the shop's "name" and its "lat"/"lon" in integer microdegrees (E6).
 * The map is centred on the shop, and the place can be handed to a map app.
 */
public class ShopMapActivity extends BaseActivity {

	private String name;
	/**
	 * Latitude in microdegrees. It stays 0 when the extras or the key are missing, so the map then
	 * centres on 0,0.
	 */
	private int lat;
	private int lon;
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_shop_map);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			name = bundle.getString("name");
			lat = bundle.getInt("lat");
			lon = bundle.getInt("lon");
		}
		((TextView) findViewById(R.id.back_title_name)).setText(name == null ? "" : name);
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.getController().setZoom(16);
		mMapView.getController().setCenter(new GeoPoint(lat, lon));
		findViewById(R.id.shop_map_open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dividing by 1E6 gives degrees as a double, so lat 39915000 becomes 39.915. The
				// same point is repeated in the q parameter, with the name in parentheses as its
				// label.
				Uri place = Uri.parse("geo:" + lat / 1E6 + "," + lon / 1E6 + "?q=" + lat / 1E6 + "," + lon / 1E6
						+ "(" + (name == null ? "" : name) + ")");
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, place));
				} catch (ActivityNotFoundException e) {
					showToast(getString(R.string.your_moblie_not_have_map));
				}
			}
		});
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
		defaultFinish();
	}
}
