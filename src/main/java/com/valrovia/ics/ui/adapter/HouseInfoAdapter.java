/*
 * Feeds the building picker through NameListAdapter, supplying only each HouseInfo's building name
 * as the row text.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;

import com.valrovia.ics.entities.HouseInfo;

import java.util.List;

/**
 * Rows of the building picker: one building name each.
 */
public class HouseInfoAdapter extends NameListAdapter<HouseInfo> {

	public HouseInfoAdapter(Context context, List<HouseInfo> list) {
		super(context, list);
	}

	@Override
	protected String name(HouseInfo item) {
		return item.getBuildingName();
	}
}
