/*
 * Inherits all search and return behaviour and replaces only createAdapter, so the parent's
 * set-default click listener is never installed.
 */
package com.valrovia.ics.ui.activity;

import android.widget.BaseAdapter;

import com.valrovia.ics.entities.NearbyInfo;
import com.valrovia.ics.ui.adapter.NearByInfoAdapter;

import java.util.List;

/**
 * 注册时选择小区：与 LocationSearchNewActivity 相同（附近小区或按名称搜索，结果码 500），
 * 列表行只显示名称与距离，不提供设为默认。
 */
public class LocationSearchActivity extends LocationSearchNewActivity {

	@Override
	protected BaseAdapter createAdapter(List<NearbyInfo> communities) {
		return new NearByInfoAdapter(this, communities);
	}
}
