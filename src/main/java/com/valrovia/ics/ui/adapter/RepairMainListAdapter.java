/*
 * Binds repair or application types to simple text rows, one type name per row, using the platform
 * text1 view. The list can be replaced with setTypeList, and a null list shows as empty.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.entities.RepairsTypeList;
import com.valrovia.ics.ui.R;

import java.util.List;

/**
 * 报修（申请）类型列表，每行一个类型名称。
 */
public class RepairMainListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<RepairsTypeList> typeList;

	public RepairMainListAdapter(Context context, List<RepairsTypeList> typeList) {
		this.inflater = LayoutInflater.from(context);
		this.typeList = typeList;
	}

	/**
	 * Does not notify, so the caller must call notifyDataSetChanged after the swap.
	 */
	public void setTypeList(List<RepairsTypeList> typeList) {
		this.typeList = typeList;
	}

	@Override
	public int getCount() {
		// A null list gives no rows, so getItem and getView are never called with it.
		return typeList != null ? typeList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row keeps the layout
			// parameters from its XML.
			convertView = inflater.inflate(R.layout.lv_item_simple_text, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(typeList.get(position).getTypeName());
		return convertView;
	}
}
