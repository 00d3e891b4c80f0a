/*
 * Backs a list of BestoayHistory records with one row each, showing name, order id with state,
 * price and time. The list is supplied by setHistorylist and extended by addNoticelist, which
 * appends into that same list object, so setHistorylist must be called first. getView inflates
 * lv_item_bestoayhistory only when no recycled row is passed in, and keeps the four TextViews in a
 * ViewHolder stored as the view's tag so recycled rows skip the lookups. Neither setter notifies
 * observers, so the caller calls notifyDataSetChanged to redraw.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.entities.BestoayHistory;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;

import java.util.ArrayList;

public class BestoaylistAdapter extends BaseAdapter {

	private final static LogProxy log_list = LogManager
			.getLog("BestoayListActivity");
	private Context mContext;
	private ArrayList<BestoayHistory> historylist;

	public BestoaylistAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public ArrayList<BestoayHistory> getHistorylist() {
		return historylist;
	}

	/**
	 * The list is held by reference, so later changes made through the caller's reference or
	 * getHistorylist show up at the next redraw.
	 */
	public void setHistorylist(ArrayList<BestoayHistory> historylist) {
		this.historylist = historylist;
	}

	public void addNoticelist(ArrayList<BestoayHistory> noticelist) {
		this.historylist.addAll(noticelist);
	}

	@Override
	public int getCount() {
		return historylist.size();
	}

	@Override
	public Object getItem(int position) {
		return historylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an id follows the slot, not the record, when entries
		// are inserted or reordered.
		return position;
	}

	class ViewHolder {
		TextView time;
		TextView name;
		TextView ordernumber;
		TextView price;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BestoayHistory history = (BestoayHistory) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lv_item_bestoayhistory, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.lv_item_name);
			holder.ordernumber = (TextView) convertView
					.findViewById(R.id.lv_item_ordernumber);
			holder.price = (TextView) convertView
					.findViewById(R.id.lv_item_price);
			holder.time = (TextView) convertView
					.findViewById(R.id.lv_item_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A line break goes before every "(", so a name like "Water(Unit 2)" shows "Water" on one
		// line and "(Unit 2)" on the next.
		holder.name.setText(history.getsName().replace("(", "\n("));
		holder.ordernumber.setText(history.getOrderId() + "("
				+ history.getState() + ")");
		// The price string is parsed as a double and formatted with two decimals plus the yuan
		// sign, so "12.5" shows as "12.50元"; a non-numeric price makes Double.valueOf throw
		// NumberFormatException.
		holder.price.setText(String.format("%.2f", Double.valueOf(history.getPrice())) + "元");
		holder.time.setText(history.getTime());
		log_list.debug("history.getsName()= " + history.getsName());

		return convertView;
	}

}
