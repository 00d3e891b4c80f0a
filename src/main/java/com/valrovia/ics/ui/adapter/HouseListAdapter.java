/*
 * Lists HouseManager entries with community name, house info and a review status label, in rows
 * inflated from lv_select_houselist_dialog. The list comes from the constructor or setHouseInfo
 * and is held by reference; getCount returns 0 when it is null. getItem returns the position, not
 * the entry, so the entry itself is read from getHouseInfo by that index.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.entities.HouseManager;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.util.StringHelper;

import java.util.List;

public class HouseListAdapter extends BaseAdapter{
	List<HouseManager> houseInfo=null;
	LayoutInflater inflater;
	public HouseListAdapter(Context context,List<HouseManager>info)
	{
		houseInfo=info;
		this.inflater=LayoutInflater.from(context);
	}
	
	public List<HouseManager> getHouseInfo() {
		return houseInfo;
	}


	public void setHouseInfo(List<HouseManager> houseInfo) {
		this.houseInfo = houseInfo;
	}


	@Override
	public int getCount() {
		return houseInfo != null? houseInfo.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// The boxed position comes back as the item, not the HouseManager.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder
	{
		TextView manager_smallname;
		TextView manager_houseinfo;
		TextView manager_status;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null)
		{
			holder=new ViewHolder();
			convertView=this.inflater.inflate(R.layout.lv_select_houselist_dialog, null);
			holder.manager_smallname=(TextView) convertView.findViewById(R.id.manager_smallname);
			holder.manager_houseinfo=(TextView) convertView.findViewById(R.id.manager_houseinfo);
		    holder.manager_status=(TextView) convertView.findViewById(R.id.manager_status);
			convertView.setTag(holder);
		}else
		{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// The size check skips binding when the list is empty.
		if(houseInfo.size()>0)
		{
			holder.manager_smallname.setText(houseInfo.get(position).getCommunityName());
			holder.manager_houseinfo.setText(houseInfo.get(position).getHouseInfo());
			// Status "1" shows under review, "2" shows not approved and "3" shows approved. Any
			// other value, null or empty writes nothing, so a recycled row keeps the label it
			// showed before.
			String status =houseInfo.get(position).gethStatus();
			if (!StringHelper.isNullOrEmpty(status)) {
			if (status.equals("1")) {
			holder.manager_status.setText("审核中");
			} else if (status.equals("2")) {
			holder.manager_status.setText("未通过");
			} else if (status.equals("3")) {
				holder.manager_status.setText("已通过");
			}
		}
		}
		return convertView;
	}

}
