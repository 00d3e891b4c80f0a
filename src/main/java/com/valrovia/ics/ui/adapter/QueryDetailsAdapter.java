/*
 * Backs a list of query detail rows. Each QueryDetails entry supplies a month, count, unit price
 * and total, and getView writes them into four text views of one inflated row layout. Rows are
 * recycled through a ViewHolder stored as the view's tag, so the id lookups run only when a row is
 * first inflated. The list can be swapped with setRoomInfo, and getCount treats a null list as
 * zero rows.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.entities.QueryDetails;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.util.StringHelper;

import java.util.List;

public class QueryDetailsAdapter extends BaseAdapter {
	List<QueryDetails> roomInfo = null;
	LayoutInflater inflater;

	public QueryDetailsAdapter(Context context, List<QueryDetails> info) {
		this.roomInfo = info;
		inflater = LayoutInflater.from(context);
	}

	public List<QueryDetails> getRoomInfo() {
		return roomInfo;
	}

	public void setRoomInfo(List<QueryDetails> roomInfo) {
		this.roomInfo = roomInfo;
	}

	@Override
	public int getCount() {

		return (roomInfo != null) ? roomInfo.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Hands back the position itself, not the QueryDetails entry, so callers reach the data
		// through getRoomInfo().
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a brand-new row is inflated and has its child views looked up; a recycled row
		// brings its holder back through the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_query_detail_activity, null);
			holder.query_detail_item_title_tv1 = (TextView) convertView
					.findViewById(R.id.query_detail_item_title_tv1);
			holder.query_detail_item_title_tv2 = (TextView) convertView
					.findViewById(R.id.query_detail_item_title_tv2);
			holder.query_detail_item_title_tv3 = (TextView) convertView
					.findViewById(R.id.query_detail_item_title_tv3);
			holder.query_detail_item_title_tv4 = (TextView) convertView
					.findViewById(R.id.query_detail_item_title_tv4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (roomInfo.size() > 0) {
			String tv1 = roomInfo.get(position).getMonth();
			String tv2 = roomInfo.get(position).getCount();
			String tv3 = roomInfo.get(position).getUnitPrice();
			String tv4 = roomInfo.get(position).getTotal();

			holder.query_detail_item_title_tv1.setText(tv1);

			// Count and unit price collapse to GONE when null or empty and are switched back to
			// VISIBLE otherwise, because a recycled row may still be hidden from an earlier item.
			if (!StringHelper.isNullOrEmpty(tv2)) {
				holder.query_detail_item_title_tv2.setVisibility(View.VISIBLE);
				holder.query_detail_item_title_tv2.setText(tv2);
			} else {
				holder.query_detail_item_title_tv2.setVisibility(View.GONE);
			}

			if (!StringHelper.isNullOrEmpty(tv3)) {
				holder.query_detail_item_title_tv3.setVisibility(View.VISIBLE);
				holder.query_detail_item_title_tv3.setText(tv3);
			} else {
				holder.query_detail_item_title_tv3.setVisibility(View.GONE);
			}

			holder.query_detail_item_title_tv4.setText(tv4);
		}
		return convertView;
	}

	/**
	 * Caches the four text views of one row so findViewById runs once per inflated view rather
	 * than on every bind.
	 */
	class ViewHolder {
		TextView query_detail_item_title_tv1;
		TextView query_detail_item_title_tv2;
		TextView query_detail_item_title_tv3;
		TextView query_detail_item_title_tv4;
	}
}
