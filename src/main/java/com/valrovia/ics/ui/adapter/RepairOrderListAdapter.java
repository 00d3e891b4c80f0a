/*
 * Lists repair orders with type, content and status text. It shows an evaluation entry only for
 * orders in one particular status and a view entry only when the order has a picture URL. Tapping
 * that entry forwards the URL to the OnItemPhotoListener registered through
 * setOnPhotoClickListener. The data list starts unset: setRoList has to supply it before
 * addRepairOrderList appends to it, and getCount reports zero rows until then.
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

/**
 * 报修单列表Adapter
 * 
 */
public class RepairOrderListAdapter extends BaseAdapter {

	private static final LogProxy log = LogManager.getLog("RepairOrderListAdapter");

	private OnItemPhotoListener mItemPhotoListener; // 图片点击监听器

	private ArrayList<RepairOrder> roList; // 报修单数据源

	private Context mContext; // 上下文对象

	public RepairOrderListAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Appends into the list last passed to setRoList; adding nothing is harmless, but there must
	 * already be a list to append to.
	 */
	public void addRepairOrderList(ArrayList<RepairOrder> list) {
		roList.addAll(list);
	}

	public ArrayList<RepairOrder> getRoList() {
		return roList;
	}

	public void setRoList(ArrayList<RepairOrder> roList) {
		this.roList = roList;
	}

	@Override
	public int getCount() {

		return (roList != null) ? roList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Unlike the other list adapters here, this returns the RepairOrder itself, which getView
		// relies on.
		return roList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RepairOrder ro = (RepairOrder) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_repairorder, null);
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
		// Only the one fixed status label shows the evaluation view. Setting it back to GONE
		// otherwise matters because the row may be recycled from an order that had it.
		if (ro.getRepairStatus().equals("待评价")){
			holder.gopj.setVisibility(View.VISIBLE);
		}else{
			holder.gopj.setVisibility(View.GONE);
		}
		
		// Held final so the click listener below keeps the URL of the order bound at this moment.
		final String url = ro.getRepairPicUrl();
		if (StringHelper.isNullOrEmpty(url)) {
			holder.look.setVisibility(View.GONE);
		} else {
			holder.look.setVisibility(View.VISIBLE);
			// A new listener is attached on every bind, replacing whatever the recycled row
			// carried for its previous order.
			holder.look.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					log.debug("url= " + url);
					// setOnPhotoClickListener must have been called before the user can tap this
					// entry.
					mItemPhotoListener.OnClickListener(url);
				}
			});
		}
			

		return convertView;
	}

	/**
	 * 设置图片点击监听器
	 * 
	 * @param l
	 */
	public void setOnPhotoClickListener(OnItemPhotoListener l) {
		mItemPhotoListener = l;
	}

	class ViewHolder {
		TextView type;
		TextView content;
		TextView status;
		TextView gopj;	
		TextView look;
	}

	/**
	 * 图片点击监听器
	 * 
	 */
	public interface OnItemPhotoListener {
		/**
		 * Receives the picture URL of the order whose view entry was tapped.
		 */
		public void OnClickListener(String URL);
	}

}
