/*
 * Shows the user's repair requests, one row each with repair type, a status label and a time.
 * getView turns the numeric status code of each RepairsMyList entry into a fixed label before
 * display. Rows are recycled through a ViewHolder held as the view tag, and the whole list can be
 * replaced through setTypeList.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.entities.RepairsMyList;
import com.valrovia.ics.ui.R;

import java.util.List;

public class RepairMyListAdapter extends BaseAdapter {
	List<RepairsMyList> typeList = null;
	LayoutInflater inflater;

	public RepairMyListAdapter(Context context, List<RepairsMyList> info) {
		this.typeList = info;
		inflater = LayoutInflater.from(context);
	}

	public List<RepairsMyList> getTypeList() {
		return typeList;
	}

	public void setTypeList(List<RepairsMyList> typeList) {
		this.typeList = typeList;
	}

	@Override
	public int getCount() {
		return (typeList != null) ? typeList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the RepairsMyList entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_repair_mylist, null);
			holder.repair_my_title_item = (TextView) convertView
					.findViewById(R.id.repair_my_title_item);
			holder.repair_my_statusvalue_item = (TextView) convertView
					.findViewById(R.id.repair_my_statusvalue_item);
			holder.repair_my_time_item = (TextView) convertView.findViewById(R.id.repair_my_time_item);
					
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (typeList.size() > 0) {

			holder.repair_my_title_item.setText(typeList.get(position).getRepairType());
			String status = typeList.get(position).getCurrentStatus();			
			// Codes "0" through "3" each select their own fixed label, and any other string, such
			// as "4" or "", falls through to the last branch. Because equals is called on the
			// status, each entry needs a non-null status.
			if (status.equals("0")){				
				holder.repair_my_statusvalue_item.setText("未处理");
			}else if (status.equals("1")){
				holder.repair_my_statusvalue_item.setText("已受理");
			}else if (status.equals("2")){
				holder.repair_my_statusvalue_item.setText("已处理");
			}else if (status.equals("3")){
				holder.repair_my_statusvalue_item.setText("已完成");							
			}else {
				holder.repair_my_statusvalue_item.setText("请稍后在查看");
			}
			holder.repair_my_time_item.setText(typeList.get(position).getTime());	
		}
		
		return convertView;
	}

	/**
	 * Holds the three text views of one row so a recycled view skips findViewById.
	 */
	class ViewHolder {
		TextView repair_my_title_item;
		TextView repair_my_statusvalue_item;
		TextView repair_my_time_item;
	}

}
