/*
 * Feeds a list of repair process steps into rows of one layout, writing each step's node name,
 * event and time into three text views. The list comes from the constructor or is replaced by
 * setBusinessTypes, and getCount counts a null list as zero rows. Views are recycled through a
 * ViewHolder kept in each row's tag, so the id lookups happen only on first inflation.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.entities.RepairMyDeatil;
import com.valrovia.ics.ui.R;

import java.util.ArrayList;
import java.util.List;

public class RepairMyDeatilStatusAdapter extends BaseAdapter {

	List<RepairMyDeatil.Process> businessTypes = new ArrayList<RepairMyDeatil.Process>();
	LayoutInflater inflater;

	public RepairMyDeatilStatusAdapter(Context context, List<RepairMyDeatil.Process> businessTypes) {
		this.businessTypes = businessTypes;
		inflater = LayoutInflater.from(context);
	}

	public List<RepairMyDeatil.Process> getBusinessTypes() {
		return businessTypes;
	}

	public void setBusinessTypes(List<RepairMyDeatil.Process> businessTypes) {
		this.businessTypes = businessTypes;
	}

	@Override
	public int getCount() {

		return (businessTypes != null) ? businessTypes.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position rather than the Process object at that position.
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
			convertView = inflater.inflate(R.layout.item_repair_status, null);
			holder.name = (TextView) convertView.findViewById(R.id.repair_detaile_item_name);
			holder.value = (TextView) convertView.findViewById(R.id.repair_detaile_item_value);
			holder.person = (TextView) convertView.findViewById(R.id.repair_detaile_item_person);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The holder fields map as follows: person shows the node name, name shows the node event
		// and value shows the node time.
		if (businessTypes.size() > 0) {
			holder.person.setText(businessTypes.get(position).getNodeName());
			holder.name.setText(businessTypes.get(position).getNodeEvent());
			holder.value.setText(businessTypes.get(position).getNodeTime());

		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView value;
		TextView person;
	}
}
