/*
 * Pages search history. Each item is one page, a list of maps, and getView binds it by building a
 * new HotSearchAdapter over that page and attaching it to the page's GridView. setImageUrlList
 * replaces the pages and calls notifyDataSetChanged so the host view redraws.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.valrovia.ics.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchHistoryViewFlowAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<List<Map<String, Object>>> mlist = new ArrayList<List<Map<String, Object>>>();
	private Context context;
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	public SearchHistoryViewFlowAdapter(Context theCtx) {
		mInflater = LayoutInflater.from(theCtx);
		context = theCtx;
	}

	public void setImageUrlList(List<List<Map<String, Object>>> list) {
		// Copies the outer list, so later changes to the caller's outer list do not change the
		// page count; the inner page lists themselves are shared.
		mlist.clear();
		mlist.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mlist != null) ? mlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		ViewHolder theHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_history_viewflow, null);
			theHolder = new ViewHolder();
			theHolder.mGridView = (GridView) convertView.findViewById(R.id.gv_hot);
			convertView.setTag(theHolder);

		} else {
			theHolder = (ViewHolder) convertView.getTag();
		}
		if (mlist != null && mlist.size() > 0) {
			// Each page must be an ArrayList for this cast to hold. The data field is overwritten
			// on every bind and so holds the most recently bound page.
			data = (ArrayList<Map<String, Object>>) mlist.get(position);
			if (data != null) {
				// A fresh inner adapter is built on every bind, so a recycled GridView always
				// shows the page for the current position.
				HotSearchAdapter hotAdapter = new HotSearchAdapter(context, data);
				theHolder.mGridView.setAdapter(hotAdapter);
			}
		}

		return convertView;
	}

	public static class ViewHolder {
		private GridView mGridView;
	}
}
