/*
 * Adapts a list of phone entries grouped by their group text; entries of one group must be
 * adjacent. A row shows the group title only when it starts a group. As the list's scroll
 * listener, it asks the HeadListView to reconfigure its pinned header for the first visible row.
 * That view calls back getHeadState and configureHead to decide how the header is drawn and which
 * title it shows.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.entities.NomYongEntity;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.widgets.HeadListView;

import java.util.ArrayList;

/**
 * 常用电话列表：每个分组的第一行带分组标题；同时作为滚动监听，让 HeadListView 的置顶头跟随分组。
 */
public class NomYongAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		HeadListView.HeadAdapter {

	private final LayoutInflater inflater;
	private final ArrayList<NomYongEntity> list;

	public NomYongAdapter(Context context, ArrayList<NomYongEntity> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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

	private boolean isGroupStart(int position) {
		// Compares each row with the one before it. For groups A, A, B the starts are rows 0 and
		// 2. getGroup must not return null, because equals is called on it.
		return position == 0 || !list.get(position).getGroup().equals(list.get(position - 1).getGroup());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_nom_phone_item, parent, false);
		}
		NomYongEntity entity = list.get(position);
		// Set on every call, because a recycled row may still carry the section state of another
		// position.
		convertView.findViewById(R.id.layout_city_section).setVisibility(
				isGroupStart(position) ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.city_item_section_text)).setText(entity.getGroup());
		((TextView) convertView.findViewById(R.id.phone_item_name)).setText(entity.getName());
		((TextView) convertView.findViewById(R.id.phone_item_number)).setText(entity.getNumber());
		return convertView;
	}

	@Override
	public int getHeadState(int position) {
		// Out-of-range positions, including any position in an empty list, hide the header.
		if (position < 0 || position >= getCount()) {
			return HEAD_GONE;
		}
		// When the next row opens a new group, the header is reported as pushed up. For groups A,
		// A, B with row 1 first visible, row 2 starts B, so the A header gives way.
		if (position + 1 < getCount() && isGroupStart(position + 1)) {
			return HEAD_PUSHED_UP;
		}
		return HEAD_VISIBLE;
	}

	@Override
	public void configureHead(View header, int position) {
		((TextView) header.findViewById(R.id.city_item_section_text)).setText(list.get(position).getGroup());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof HeadListView) {
			((HeadListView) view).configureHeaderView(firstVisibleItem);
		}
	}
}
