/*
 * Serves a fixed list of fragments as the pager's pages, in list order.
 */
package com.valrovia.ics.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的页面适配器：按列表顺序把给定的 Fragment 作为各页。
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> fragmentsList;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragmentsList = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for an item only when its fragment manager does not already
		// hold that page, so these instances are used the first time each page is built.
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}
}
