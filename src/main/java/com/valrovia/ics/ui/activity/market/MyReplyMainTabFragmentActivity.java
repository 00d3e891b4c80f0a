/*
 * Hosts two fragment pages in a ViewPager, one for received messages and one for replies, with a
 * pair of text tabs above them. Tapping a tab moves the pager to that page. Swiping fires
 * onPageSelected, which repaints both tabs through showTab, so the tab colours follow the pager
 * whichever way the page changed. The cached Resources field is shared with showTab for the colour
 * lookups.
 */
package com.valrovia.ics.ui.activity.market;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.adapter.MyFragmentPagerAdapter;
import com.valrovia.ics.ui.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的二手市场消息：第 0 页收到的（MyReceivedFragment），第 1 页我回复的（MyReplyFragment）。
 */
public class MyReplyMainTabFragmentActivity extends BaseFragmentActivity {

	private Resources resources;
	private TextView tvTabReceived;
	private TextView tvTabReplied;
	private ViewPager mPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.tab_myreply_activity);
		// Cached once here so that showTab does not have to look it up on every page change.
		resources = getResources();

		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText("我的消息");
		ImageView back = (ImageView) findViewById(R.id.back_title_id);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		tvTabReceived = (TextView) findViewById(R.id.tv_tab_activity);
		tvTabReplied = (TextView) findViewById(R.id.tv_tab_groups);
		// The tab indices must match the order in which the fragments are added below: 0 is
		// received, 1 is replied.
		tvTabReceived.setOnClickListener(new TabClick(0));
		tvTabReplied.setOnClickListener(new TabClick(1));

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(MyReceivedFragment.newInstance("received"));
		fragments.add(MyReplyFragment.newInstance("replied"));
		mPager = (ViewPager) findViewById(R.id.vPager);
		// Keeps the neighbouring page in memory, so with only two pages neither fragment is torn
		// down while the user switches between them.
		mPager.setOffscreenPageLimit(2);
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Runs only when the page changes, so the tab colours when the screen first opens
				// come from the layout. For example, position 1 selects the replied tab and resets
				// the received tab.
				showTab(position == 0 ? tvTabReceived : tvTabReplied, position == 0 ? tvTabReplied : tvTabReceived);
			}
		});
	}

	/** 选中页的页签用 tab_bg 与白字，另一页签恢复常态颜色 */
	private void showTab(TextView selected, TextView other) {
		selected.setTextColor(resources.getColor(R.color.white));
		selected.setBackgroundResource(R.drawable.tab_bg);
		other.setTextColor(resources.getColor(R.color.tab_bg_text_color));
		other.setBackgroundColor(resources.getColor(R.color.tab_bg_color));
	}

	/**
	 * One listener per tab, each holding the page index it jumps to.
	 */
	private class TabClick implements View.OnClickListener {
		private final int index;

		TabClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager. The tab repaint then comes from onPageSelected.
			mPager.setCurrentItem(index);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
