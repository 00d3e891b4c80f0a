/*
 * Shows NearbyInfo entries as rows with a community name and a radius, and marks one row as
 * selected. setSelectPosition stores the index that getView compares each position against. It
 * does not refresh the list, so the caller must call notifyDataSetChanged for the mark to show.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.entities.NearbyInfo;
import com.valrovia.ics.ui.R;

import java.util.List;

public class NearByInfoAdapter extends BaseAdapter{

	/**
	 * Held by reference; a null list gives a count of 0.
	 */
	List<NearbyInfo> nearbyInfo = null;
	private onClickMoRenListener mListener = null;
	/**
	 * -1 selects no row, since no position is negative.
	 */
	int selectPosition = -1;
	
	LayoutInflater inflater;
	Context context;
	
	public NearByInfoAdapter(Context context ,List<NearbyInfo> info){
		this.nearbyInfo = info;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return nearbyInfo!=null?nearbyInfo.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the NearbyInfo entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_selectarea, null);
			holder.title = (TextView) convertView.findViewById(R.id.nearby_name);
			holder.radius = (TextView) convertView.findViewById(R.id.radius);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Set both ways on every bind, so a recycled view drops the selected state of its old row.
		if(position==selectPosition){
			holder.radius.setSelected(true);
		}else{
			holder.radius.setSelected(false);
		}
		if(nearbyInfo.size()>0){
			holder.title.setText(nearbyInfo.get(position).getCommunityName());
			// The "米" suffix is added only when a radius is present; a row without one shows none.
			if(!"".equals(nearbyInfo.get(position).getRadius()) && nearbyInfo.get(position).getRadius()!= null){
				holder.radius.setText(nearbyInfo.get(position).getRadius()+"米");
			}else{
				holder.radius.setText("");
			}
		}
		return convertView;
	}

	class ViewHolder{
		TextView title;
		TextView radius;
	}
	
	public void setMoRenItemClickListener(onClickMoRenListener mListener){
		this.mListener = mListener;
	}

	public interface onClickMoRenListener{  
        public void onSubItemClick(View v, int position);  
    }
	
	public void setSelectPosition(int selectPosition){
		this.selectPosition = selectPosition;
	}
}
