/*
 * Hosts four pages in a ViewPager, with a RadioGroup of tabs. The tab listener moves the pager and
 * the page listener checks the matching tab, so either input keeps the two in step. TAB_IDS maps a
 * page index to its tab id, so its order must match the order in which the fragments are added.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.activity.addfragment.Fragment33;
import com.valrovia.ics.ui.activity.addfragment.Fragment5;
import com.valrovia.ics.ui.activity.addfragment.FragmentNew1;
import com.valrovia.ics.ui.activity.addfragment.FragmentNew2;
import com.valrovia.ics.ui.adapter.MyFragmentPagerAdapter;
import com.valrovia.ics.ui.base.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * 主界面：底部四个标签（我的社区、便民服务、周边商家、我），各对应一页，可点标签或左右滑动切换。
 */
public class MainTabFragmentPager extends BaseFragmentActivity {

	/**
	 * Index i holds the tab for page i.
	 */
	private static final int[] TAB_IDS = { R.id.tab_rb_1, R.id.tab_rb_2, R.id.tab_rb_3, R.id.tab_rb_4 };

	private ViewPager pager;
	private RadioGroup menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_pager);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new FragmentNew1());
		fragments.add(new FragmentNew2());
		fragments.add(new Fragment33());
		fragments.add(new Fragment5());
		pager = (ViewPager) findViewById(R.id.pager);
		// With the limit set to the page count minus one (here 3), all four pages stay created
		// while the user switches between them.
		pager.setOffscreenPageLimit(fragments.size() - 1);
		pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		menu = (RadioGroup) findViewById(R.id.tab_rg_menu);
		menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TAB_IDS.length; i++) {
					// The current-item check ends the loop between the two listeners. When a swipe
					// checks a tab, the tab listener finds the pager already on that page and does
					// nothing.
					if (TAB_IDS[i] == checkedId && pager.getCurrentItem() != i) {
						pager.setCurrentItem(i, false);
					}
				}
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				menu.check(TAB_IDS[position]);
			}
		});
		// Checking the first tab at start fires the tab listener, which finds page 0 already
		// shown.
		menu.check(TAB_IDS[0]);
	}
}
