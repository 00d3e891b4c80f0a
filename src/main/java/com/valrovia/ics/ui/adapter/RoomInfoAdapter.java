/*
 * Feeds the room picker through NameListAdapter, supplying only each RoomInfo's house name as the
 * row text.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;

import com.valrovia.ics.entities.RoomInfo;

import java.util.List;

/**
 * Rows of the room picker: one room name each.
 */
public class RoomInfoAdapter extends NameListAdapter<RoomInfo> {

	public RoomInfoAdapter(Context context, List<RoomInfo> list) {
		super(context, list);
	}

	@Override
	protected String name(RoomInfo item) {
		return item.getHouseName();
	}
}
