/*
 * Hosts a three-page swipeable screen holding HouseRentalFragment, HouseSellFragment and
 * ThreeCarFragment, each paired with a tab label. onCreate finds the labels before it builds the
 * pager, because the tab click listeners and the page-change listener both use the TextView fields
 * that InitTextView fills. Tapping a label moves the ViewPager. Every page selection, whether by
 * tap or by swipe, repaints all three labels so that only the selected one is highlighted.
 * Analytics sessions follow onResume and onPause.
 */
package com.valrovia.ics.ui.activity.addactivity.houserental;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.adapter.MyFragmentPagerAdapter;
import com.valrovia.ics.ui.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TabHouseRentalFragmentActivity extends BaseFragmentActivity implements OnClickListener{
	/**
	 * Used only by the page-change listener to write debug output of currIndex.
	 */
	private static final LogProxy log = LogManager
			.getLog("TabCreditsFragmentActivity");

	private TextView tvTabGroups;
	private TextView tvTabActivity,tv_tab_car;
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentsList;
	/**
	 * Index of the page last reported to onPageSelected; it starts at 0 to match the pager's
	 * default first page.
	 */
	private int currIndex = 0;
	private Resources resources;
	/**
	 * Reloaded from the "point" entry of the "settings" preferences on every onResume.
	 */
	private String allcreit = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_houserental_activity);

		// Kept so that onPageSelected can look up the tab colours on every page change.
		resources = this.getResources();
		InitTextView();
		InitViewPager();
	}

	private void InitTextView() {
		tvTabActivity = (TextView) findViewById(R.id.tv_tab_activity);// 房屋租售
		tvTabGroups = (TextView) findViewById(R.id.tv_tab_groups);
		tv_tab_car = (TextView) findViewById(R.id.tv_tab_car);// 车位租售
		// The back arrow is made visible and sent to this activity's onClick, which treats a tap
		// as a back press.
		TextView tv_title=(TextView) findViewById(R.id.back_title_name);
		tv_title.setText("房屋租售");
		ImageView backBtn=(ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		// Each listener's index must match the fragment's position in fragmentsList: 0 is
		// HouseRentalFragment, 1 is HouseSellFragment and 2 is ThreeCarFragment.
		tvTabActivity.setOnClickListener(new MyOnClickListener(0));// 房屋租售
		tvTabGroups.setOnClickListener(new MyOnClickListener(1));
		tv_tab_car.setOnClickListener(new MyOnClickListener(2));// 车位租售
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		Fragment activityfragment =  HouseRentalFragment.newInstance("Hello Activity.");
		Fragment groupFragment =HouseSellFragment.newInstance("Hello Group.");
		Fragment carFragment =ThreeCarFragment.newInstance("Hello Car.");
		// The order of adding sets the page order, and it must stay in step with the tab indices
		// in InitTextView and the switch in onPageSelected.
		fragmentsList.add(activityfragment);
		fragmentsList.add(groupFragment);
		fragmentsList.add(carFragment);
		// The limit counts pages on each side of the current one. With three pages the farthest
		// page is two away, so this value keeps every fragment's view alive, and swiping does not
		// rerun ThreeCarFragment's onCreateView request.
		mPager.setOffscreenPageLimit(3);// fragment缓存
		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));

		// The listener is attached after the adapter, so only later page selections change the tab
		// colours.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	/**
	 * Each instance is bound to one page index when it is built and only moves the pager there;
	 * restyling happens in MyOnPageChangeListener once the page actually changes.
	 */
	public class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Every case resets the two unselected labels to tab_bg_text_color on tab_bg_color and
			// gives the selected label white text on the tab_bg drawable. A position outside 0..2
			// leaves the labels as they are but still updates currIndex.
			switch (position) {
			case 0:
				tvTabGroups.setTextColor(resources
						.getColor(R.color.tab_bg_text_color));
				tvTabGroups.setBackgroundColor(resources
						.getColor(R.color.tab_bg_color));
				tv_tab_car.setTextColor(resources
						.getColor(R.color.tab_bg_text_color));
				tv_tab_car.setBackgroundColor(resources
						.getColor(R.color.tab_bg_color));
				tvTabActivity.setTextColor(resources.getColor(R.color.white));
				tvTabActivity.setBackgroundResource(R.drawable.tab_bg);

				// currIndex still holds the previous page here, because it is only updated after
				// the switch; for example, swiping from page 2 to page 0 logs 2.
				log.debug("currIndex 0  =" + currIndex);

				break;
			case 1:

				tvTabActivity.setTextColor(resources
						.getColor(R.color.tab_bg_text_color));
				tvTabActivity
						.setBackgroundColor(resources.getColor(R.color.tab_bg_color));
				tv_tab_car.setTextColor(resources
						.getColor(R.color.tab_bg_text_color));
				tv_tab_car.setBackgroundColor(resources
						.getColor(R.color.tab_bg_color));
				tvTabGroups.setBackgroundResource(R.drawable.tab_bg);
				tvTabGroups.setTextColor(resources.getColor(R.color.white));
				log.debug("currIndex 1  =" + currIndex);
				break;
			case 2:
				
				tvTabActivity.setTextColor(resources
						.getColor(R.color.tab_bg_text_color));
				tvTabActivity
						.setBackgroundColor(resources.getColor(R.color.tab_bg_color));
				tvTabGroups.setTextColor(resources
						.getColor(R.color.tab_bg_text_color));
				tvTabGroups.setBackgroundColor(resources
						.getColor(R.color.tab_bg_color));
				tv_tab_car.setBackgroundResource(R.drawable.tab_bg);
				tv_tab_car.setTextColor(resources.getColor(R.color.white));
				log.debug("currIndex 1  =" + currIndex);
				break;
			default:
				break;
			}
			currIndex = position;
		}

		/**
		 * Scroll callbacks are left empty because the styling depends only on the final selected
		 * page.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Paired with MobclickAgent.onPause so that the analytics session covers the time the activity
	 * is in the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		allcreit = getStringSharePreferences("settings", "point");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Only the title-bar back arrow is registered with this listener; the tab labels use
	 * MyOnClickListener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_id:// 返回
			this.onBackPressed();
			break;
			
		default:
			break;
		}
	}
	
}
