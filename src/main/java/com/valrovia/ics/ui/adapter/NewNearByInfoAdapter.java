/*
 * Lists nearby communities like a name-and-radius list, but a row with no radius shows a tappable
 * icon instead of a distance. getView sets the selected state from selectPosition and shows the
 * community name. It then either prints the radius with the 米 suffix or shows the
 * house_xiaoqu_selector icon. A tap on that icon goes, with the row's position, to the listener
 * set with setMoRenItemClickListener. setSelectPosition does not refresh the list by itself.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.entities.NearbyInfo;
import com.valrovia.ics.ui.R;

import java.util.List;

public class NewNearByInfoAdapter extends BaseAdapter{

	List<NearbyInfo> nearbyInfo = null;
	String smallName = "";
	private onClickMoRenListener mListener = null;
	/**
	 * -1 marks no row as selected.
	 */
	int selectPosition = -1;
	
	LayoutInflater inflater;
	Context context;
	
	public NewNearByInfoAdapter(Context context ,List<NearbyInfo> info){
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
			convertView = inflater.inflate(R.layout.lv_selectarea2, null);
			holder.title = (TextView) convertView.findViewById(R.id.nearby_name);
			holder.radius = (TextView) convertView.findViewById(R.id.radius);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		if(position==selectPosition){
			holder.radius.setSelected(true);
		}else{
			holder.radius.setSelected(false);
		}
		if(nearbyInfo.size()>0){
			holder.title.setText(nearbyInfo.get(position).getCommunityName());
			// "".equals runs first and is false for null, so a null radius reaches the null check
			// and takes the else branch.
			if(!"".equals(nearbyInfo.get(position).getRadius()) && nearbyInfo.get(position).getRadius()!= null){
				holder.radius.setText(nearbyInfo.get(position).getRadius()+"米");
				holder.radius.setCompoundDrawables(null, null, null, null);
				holder.radius.setOnClickListener(null);
			}else{
				holder.radius.setText("");
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its minimum size first; a drawable with empty bounds would not be drawn.
				Drawable drawable= context.getResources().getDrawable(R.drawable.house_xiaoqu_selector);        
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());        
				holder.radius.setCompoundDrawables(drawable, null, null, null);  
				// The icon and listener are set in this branch and cleared in the other, so a
				// recycled view does not keep them.
				holder.radius.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(mListener!=null){
							// position is the final parameter captured at bind time, so it is the
							// row this view currently shows.
							mListener.onSubItemClick(arg0,position);
						}
					}
				});
			}
		}
		return convertView;
	}

	class ViewHolder{
		TextView title;
		TextView radius;
	}
	
	public void setSmall(String title){
		this.smallName = title;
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
