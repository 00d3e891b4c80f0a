package com.valrovia.ics.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;

import java.util.Locale;

/**
 * A shop's place: opened with the shop's "name" and its "lat"/"lon" in integer microdegrees (E6).
 * The device draws no map itself, so the place is shown as text and handed to a map app.
 */
public class ShopMapActivity extends BaseActivity {

	private String name;
	private double lat;
	private double lon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_shop_map);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			name = bundle.getString("name");
			lat = bundle.getInt("lat") / 1E6;
			lon = bundle.getInt("lon") / 1E6;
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
		((TextView) findViewById(R.id.shop_map_position)).setText(
				String.format(Locale.ROOT, "纬度 %.6f，经度 %.6f", lat, lon));
		findViewById(R.id.shop_map_open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri place = Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon
						+ "(" + (name == null ? "" : name) + ")");
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, place));
				} catch (ActivityNotFoundException e) {
					showToast("未找到地图应用");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultFinish();
	}
}
