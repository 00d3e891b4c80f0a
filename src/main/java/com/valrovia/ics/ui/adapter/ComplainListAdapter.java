/*
 * Shows RepairOrder entries as rows of type, content and status, with a rating prompt for one
 * status value and a photo link when the order has a picture URL. The list is set by setRoList and
 * appended to by addRepairOrderList, which needs a list already set; getCount treats a null list
 * as empty. Tapping the photo link passes that order's picture URL to the OnItemComPhotoListener
 * registered through setOnComPhotoClickListener, so that listener must be set before such a row is
 * tapped.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.entities.RepairOrder;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;

public class ComplainListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<RepairOrder> roList;
	private final static LogProxy log = LogManager.getLog(ComplainListAdapter.class.getSimpleName());
	public ComplainListAdapter(Context mContext) {
		this.mContext = mContext;
	}
	
	public void addRepairOrderList(ArrayList<RepairOrder> addRoList)
	{
		// Appends into the list object passed to setRoList, which is also the caller's own list
		// since it is held by reference.
		this.roList.addAll(addRoList);
	}

	public ArrayList<RepairOrder> getRoList() {
		return roList;
	}

	public void setRoList(ArrayList<RepairOrder> roList) {
		this.roList = roList;
	}

	@Override
	public int getCount() {
		return roList != null? roList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return roList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView type;
		TextView content;
		TextView status;
		TextView gopj;
		TextView look;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RepairOrder ro = (RepairOrder) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lv_item_complain, null);
			holder.type = (TextView) convertView.findViewById(R.id.lv_item_to_typename);
			holder.content = (TextView) convertView.findViewById(R.id.lv_item_to_content);
			holder.status = (TextView) convertView.findViewById(R.id.lv_item_to_status);
			holder.gopj = (TextView) convertView.findViewById(R.id.lv_item_to_pj);
			holder.look = (TextView) convertView.findViewById(R.id.lv_item_to_look);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.type.setText(ro.getRepairType());
		holder.content.setText(ro.getRepairContent());
		holder.status.setText(ro.getRepairStatus());
		// The prompt appears only when the status equals the literal "待评价" exactly; because equals
		// is called on the status, a null status throws NullPointerException.
		if (ro.getRepairStatus().equals("待评价")) {
			holder.gopj.setVisibility(View.VISIBLE);
		} else {
			holder.gopj.setVisibility(View.GONE);
		}
		final String url = ro.getRepairPicUrl();
		
		if (!StringHelper.isNullOrEmpty(url)) {
			holder.look.setVisibility(View.VISIBLE);

			// A new listener is attached on every bind, replacing the one from the row's previous
			// item, so a recycled row always forwards its current order's URL. The final url is
			// what the anonymous class captures.
			holder.look.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mItemcomPhotoListener.OnClickListener(url);			
				}
			});
		} else {
			// A hidden link keeps its old listener, but a view that is GONE receives no taps.
			holder.look.setVisibility(View.GONE);
		}

		return convertView;
	}
	
    private OnItemComPhotoListener  mItemcomPhotoListener;
	public void setOnComPhotoClickListener(OnItemComPhotoListener l)
	{
		mItemcomPhotoListener  = l;
	}
	/**
	 * Callback for the photo link; it receives the picture URL of the tapped row.
	 */
	public static interface OnItemComPhotoListener
	{
		public void OnClickListener(String ComPhotoURL);
	}
	
}
