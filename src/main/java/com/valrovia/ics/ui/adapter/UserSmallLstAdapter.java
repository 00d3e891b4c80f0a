/*
 * Shows a list of UserSmallList entries as rows whose title is the entry's community name. The
 * list passed to the constructor is held by reference, not copied. getView reuses inflated rows
 * through the ViewHolder kept in each row's tag.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.UserSmallList;

import java.util.List;

public class UserSmallLstAdapter extends BaseAdapter {
	LayoutInflater inflater;
	/**
	 * May be null. getCount then reports zero, so no rows are requested.
	 */
	List<UserSmallList> smallList = null;

	public UserSmallLstAdapter(Context context, List<UserSmallList> info) {
		smallList = info;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return smallList != null ? smallList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the UserSmallList entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_smalllist_info, null);
			holder.title = (TextView) convertView.findViewById(R.id.nearby_name);
			holder.go_home=(TextView) convertView.findViewById(R.id.go_home);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the title is filled in. go_home is looked up but not written by getView.
		if (smallList.size() > 0) {
			holder.title.setText(smallList.get(position).getCommunityName());
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView go_home;
	}

}
