/*
 * Gives NameListAdapter the text for each unit row, which is the unit name read from that row's
 * UnitInfo.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;

import com.valrovia.ics.entities.UnitInfo;

import java.util.List;

/**
 * Rows of the unit picker: one unit name each.
 */
public class UnitInfoAdapter extends NameListAdapter<UnitInfo> {

	public UnitInfoAdapter(Context context, List<UnitInfo> list) {
		super(context, list);
	}

	@Override
	protected String name(UnitInfo item) {
		return item.getUnitName();
	}
}
