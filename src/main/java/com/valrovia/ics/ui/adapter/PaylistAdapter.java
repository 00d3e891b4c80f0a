/*
 * Adapter over a list of PayOrder entries, supplied with setPayorderList and extended with
 * addPayOrderlist; the list is held by reference and neither method refreshes the view.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valrovia.ics.entities.PayOrder;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;

import java.util.ArrayList;

public class PaylistAdapter extends BaseAdapter{
	
	private static final LogProxy log_list = LogManager.getLog("BestoayListActivity");

	private Context mContext;

	/**
	 * Null until setPayorderList is called, and getCount reads its size, so the list must be set
	 * before the adapter is attached to a view.
	 */
	private ArrayList<PayOrder> payorderList;
	
	public PaylistAdapter(Context context){
		this.mContext = context;
	}

	public ArrayList<PayOrder> getPayorderList() {
		return payorderList;
	}

	public void setPayorderList(ArrayList<PayOrder> payorderList) {
		this.payorderList = payorderList;
	}
	
	public void addPayOrderlist(ArrayList<PayOrder> list) {
		// Appends into the list given to setPayorderList, so the caller's list grows too.
		payorderList.addAll(list);
	}

	@Override
	public int getCount() {
		return payorderList.size();
	}

	@Override
	public Object getItem(int position) {
		return payorderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		PayOrder pay = (PayOrder) getItem(position);
		if(convertView==null){
			holder = new ViewHolder();
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView info1;
		TextView moeny1;
		CheckBox checkbox;
	}

}
