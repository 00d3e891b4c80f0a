package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.entities.RepairMyDeatil;
import com.valrovia.ics.ui.R;

import java.util.List;

/**
 * 报修详情的处理节点（节点名称与处理说明）。
 */
public class RepairMyDeatilAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<RepairMyDeatil.Process> processList;

	public RepairMyDeatilAdapter(Context context, List<RepairMyDeatil.Process> processList) {
		this.inflater = LayoutInflater.from(context);
		this.processList = processList;
	}

	@Override
	public int getCount() {
		return processList != null ? processList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return processList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_repair_mydetail, parent, false);
		}
		RepairMyDeatil.Process process = processList.get(position);
		((TextView) convertView.findViewById(R.id.repair_detaile_item_name)).setText(process.getNodeName());
		((TextView) convertView.findViewById(R.id.repair_detaile_item_value)).setText(process.getNodeEvent());
		return convertView;
	}
}
