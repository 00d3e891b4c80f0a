/*
 * Shows a screen of venue tiles, one A tile and five B tiles. Tapping a tile opens that venue's
 * own activity with a fixed venue id, and for the B tiles a display name as well. The title comes
 * from the launching intent's "title" extra, with a fixed fallback used only when there are no
 * extras at all. The back arrow finishes the activity. onResume and onPause send page-start and
 * page-end analytics calls under the same page name.
 */
package com.valrovia.ics.ui.activity.car;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class CarMainActivity extends BaseActivity implements View.OnClickListener {

	private String titleName="";
	private View car_a_view,car_b1_view,car_b2_view,car_b3_view,car_b4_view,car_b5_view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_main_activity2);

		Bundle mBundle=getIntent().getExtras();
		// If extras exist but have no "title", getString gives null. The "" + concatenation in
		// initTitleBackTop then shows the text "null".
		if(mBundle != null){
			titleName=mBundle.getString("title");
		}else{
			titleName="车   展";
		}
		initTitleBackTop(titleName);
		
		// The views are looked up after setContentView, since findViewById searches the layout
		// that call installed.
		car_a_view=findViewById(R.id.car_a_view);
		car_b1_view=findViewById(R.id.car_b1_view);
		car_b2_view=findViewById(R.id.car_b2_view);
		car_b3_view=findViewById(R.id.car_b3_view);
		car_b4_view=findViewById(R.id.car_b4_view);
		car_b5_view=findViewById(R.id.car_b5_view);
		
		car_a_view.setOnClickListener(this);
		car_b1_view.setOnClickListener(this);
		car_b2_view.setOnClickListener(this);
		car_b3_view.setOnClickListener(this);
		car_b4_view.setOnClickListener(this);
		car_b5_view.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each tap builds a fresh bundle. The A tile sends only "venueId", while every B tile also
		// sends "venueName".
		Bundle bundle=new Bundle();
		switch (v.getId()) {
		case R.id.car_a_view:
			bundle.putString("venueId", "25");
			openActivity(AVenueActivity.class, bundle);
			break;
		case R.id.car_b1_view:
			bundle.putString("venueId", "24");
			bundle.putString("venueName", "B1场馆");
			openActivity(B1VenueActivity.class,bundle);
			break;
		case R.id.car_b2_view:
			bundle.putString("venueId", "27");
			bundle.putString("venueName", "B2场馆");
			openActivity(B2VenueActivity.class,bundle);
			break;
		case R.id.car_b3_view:
			bundle.putString("venueId", "26");
			bundle.putString("venueName", "B3场馆");
			openActivity(B3VenueActivity.class,bundle);
			break;
		case R.id.car_b4_view:
			bundle.putString("venueId", "30");
			bundle.putString("venueName", "B4场馆");
			openActivity(B4VenueActivity.class,bundle);
			break;
		case R.id.car_b5_view:
			bundle.putString("venueId", "29");
			bundle.putString("venueName", "B5场馆");
			openActivity(B5VenueActivity.class,bundle);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Has to run after setContentView, because both the title text and the back arrow are found in
	 * that layout.
	 */
	private void initTitleBackTop(String titlename){
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText("" + titlename);
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CarMainActivity.this.finish();
			}

		});
	}
	@Override
	public void onResume() {
	  super.onResume();
	  // The page name passed here has to match the one in onPageEnd so the analytics start and end
	  // calls pair up.
	  MobclickAgent.onPageStart("车展"); 
	  MobclickAgent.onResume(this);
	}
	 
	@Override
	public void onPause() {
	  super.onPause();
	  MobclickAgent.onPageEnd("车展");
	  MobclickAgent.onPause(this);
	}
}
