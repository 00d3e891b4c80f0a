package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.entities.RoomInfo;
import com.valrovia.ics.ui.R;

import java.util.List;

/**
 * Rows of the room picker: one room name each.
 */
public class RoomInfoAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<RoomInfo> list;

	public RoomInfoAdapter(Context context, List<RoomInfo> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_simple_text, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getHouseName());
		return convertView;
	}
}
