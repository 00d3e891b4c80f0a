/*
 * Shares one simple text row among the building, unit and room pickers. Each subclass supplies
 * only name(), which getView calls for the item at that position. The list is kept by reference,
 * and a null list shows as zero rows.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.ui.R;

import java.util.List;

/**
 * Rows of the house pickers (building, unit, room): one name each.
 */
public abstract class NameListAdapter<T> extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<T> list;

	protected NameListAdapter(Context context, List<T> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/** The name the row of this item shows. */
	protected abstract String name(T item);

	@Override
	public int getCount() {
		// A null list gives zero rows, but getItem and getView on it would still fail, so they are
		// only reached when there are rows.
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
		((TextView) convertView.findViewById(android.R.id.text1)).setText(name(list.get(position)));
		return convertView;
	}
}
