/*
 * Binds fee items to rows that each show one item's cost name. The list can be replaced with
 * setRoomInfo, and a null list shows as empty.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.entities.QueryList;
import com.valrovia.ics.ui.R;

import java.util.List;

/**
 * 收费项目列表：每行显示一个收费项目的名称。
 */
public class QueryListAdapter extends BaseAdapter {
	private List<QueryList> roomInfo;
	private LayoutInflater inflater;

	public QueryListAdapter(Context context, List<QueryList> info) {
		this.roomInfo = info;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference. The caller must call notifyDataSetChanged before the new items
	 * appear.
	 */
	public void setRoomInfo(List<QueryList> roomInfo) {
		this.roomInfo = roomInfo;
	}

	@Override
	public int getCount() {
		// Returns 0 for a null list, so the ListView never asks for a row.
		return roomInfo != null ? roomInfo.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return roomInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when nothing is recycled. Binding below overwrites the name, so reuse
			// is harmless.
			convertView = inflater.inflate(R.layout.lv_item_feescheck, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.lv_item_feescheck_name);
		// getCostName is shown as it is, and a null name leaves the row empty.
		name.setText(roomInfo.get(position).getCostName());
		return convertView;
	}
}
