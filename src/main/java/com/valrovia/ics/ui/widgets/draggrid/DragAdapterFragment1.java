/*
 * A BaseAdapter over a list of ChannelItem owned by the caller. exchange reorders that same list
 * in place, so the caller's list and getChannnelLst always show the current order. setW fixes each
 * tile to a w by w square and redraws.
 */
package com.valrovia.ics.ui.widgets.draggrid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.ui.R;

import java.util.ArrayList;

/**
 * 可拖动排序的栏目格子的适配器：每格显示栏目名，边长为 setW 给的宽度；
 * DragGridFragment 拖放后调用 exchange 调整顺序。
 */
public class DragAdapterFragment1 extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ArrayList<ChannelItem> channels;
	private int w;

	public DragAdapterFragment1(Context context, ArrayList<ChannelItem> channels) {
		this.inflater = LayoutInflater.from(context);
		this.channels = channels;
	}

	/** 每格的边长（像素） */
	public void setW(int w) {
		this.w = w;
		notifyDataSetChanged();
	}

	/** 当前顺序的栏目 */
	public ArrayList<ChannelItem> getChannnelLst() {
		// The live list, not a copy.
		return channels;
	}

	/** 把 from 处的栏目移到 to 处 */
	void exchange(int from, int to) {
		// Remove, then insert. Moving 0 to 2 in [A,B,C,D] gives [B,C,A,D], so the moved item lands
		// exactly at to and the items between shift by one.
		channels.add(to, channels.remove(from));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tile = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.channel_grid_item, parent, false));
		// While w is 0, the layout's own size is used.
		if (w > 0) {
			tile.setLayoutParams(new AbsListView.LayoutParams(w, w));
		}
		tile.setText(channels.get(position).getName());
		return tile;
	}
}
