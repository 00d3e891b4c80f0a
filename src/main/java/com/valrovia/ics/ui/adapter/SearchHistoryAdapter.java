/*
 * Shows the saved shop search keywords, one per row. The list is kept by reference, so refilling
 * it and notifying is how the rows change.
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
 * The shop search history, one keyword a row. The list passed in is kept, so the caller refills
 * it and calls notifyDataSetChanged.
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<String> historys;

	public SearchHistoryAdapter(Context context, List<String> historys) {
		this.inflater = LayoutInflater.from(context);
		this.historys = historys;
	}

	@Override
	public int getCount() {
		// A null list shows as no rows, so getItem and getView are never reached with it.
		return historys == null ? 0 : historys.size();
	}

	@Override
	public Object getItem(int position) {
		return historys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when nothing is recycled. The text is rewritten on every bind, so a
			// reused row shows the right keyword.
			convertView = inflater.inflate(R.layout.item_search_history, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_history)).setText(historys.get(position));
		return convertView;
	}
}
