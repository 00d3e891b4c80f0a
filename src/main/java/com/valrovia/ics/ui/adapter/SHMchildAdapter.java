/*
 * Lists the houses of a SmallHouseManager entry with each house name and a status line. The title
 * takes the selected color when the house id matches the value saved under "houseId" in the
 * "settings" preferences. The status line turns codes "1" to "3" into fixed messages. Rows are
 * recycled via a ViewHolder stored in the view tag.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.entities.SmallHouseManager;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.util.StringHelper;

import java.util.List;

public class SHMchildAdapter extends BaseAdapter {
	List<SmallHouseManager.HouseArray> arrayList = null;
	LayoutInflater inflater;
	Context contexts;

	public SHMchildAdapter(Context context, List<SmallHouseManager.HouseArray> info, int position) {
		this.arrayList = info;
		inflater = LayoutInflater.from(context);
		this.contexts = context;
	}

	public List<SmallHouseManager.HouseArray> getArrayList() {
		return arrayList;
	}

	public void setArrayList(List<SmallHouseManager.HouseArray> arrayList) {
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {

		return (arrayList != null) ? arrayList.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.smallhouse_chid_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.forumtype_name);
			holder.status = (TextView) convertView.findViewById(R.id.forumtype_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (arrayList.size() > 0) {
			// Reread on every bind. A missing or empty id skips the color step entirely, so the
			// title keeps whatever color its view already had.
			String houseId = getStringSharePreferences("settings", "houseId");
			if (!StringHelper.isNullOrEmpty(houseId)) {

				// Example: with "7" saved, the row whose getHouseid() is "7" gets
				// color_bg_selected and every other row gets black.
				if (houseId.equals(arrayList.get(position).getHouseid())) {
					holder.title.setTextColor(contexts.getResources().getColor(R.color.color_bg_selected));
				} else {
					holder.title.setTextColor(contexts.getResources().getColor(R.color.black));
				}

			}

			holder.title.setText(arrayList.get(position).getHouseName());
			// The raw status is written first and then overwritten for "1", "2" or "3". Any other
			// value, such as "0", is shown as it is, and null or empty leaves the raw text in
			// place.
			holder.status.setText(arrayList.get(position).getHouseStatus());
			String status = arrayList.get(position).getHouseStatus();

			if (!StringHelper.isNullOrEmpty(status)) {
				if (status.equals("1")) {
					holder.status.setText("该房屋正在审核中");
				} else if (status.equals("2")) {
					holder.status.setText("该房屋未通过申请认领");
				} else if (status.equals("3")) {
					holder.status.setText("该房屋已通过认领");
				}
			}
		}

		return convertView;
	}

	/* 读取SharePreference */
	protected String getStringSharePreferences(String filename, String key) {

		// Mode 0 is Context.MODE_PRIVATE, and an absent key returns "".
		SharedPreferences settings = contexts.getSharedPreferences(filename, 0);
		String result = settings.getString(key, "");
		return result;
	}

	class ViewHolder {
		TextView title;
		TextView status;
	}
}
