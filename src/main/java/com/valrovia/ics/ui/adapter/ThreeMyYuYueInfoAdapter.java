/*
 * Shows the user's bookings as one recycled test_myyuyue row per ThreeMyYuYue entry. Each row
 * shows the apply time, service name, standard and remark, plus a status label. The status label
 * is picked from the entry's status code string. The adapter holds the caller's list by reference.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.ThreeMyYuYue;

import java.util.List;

/**
 * 我的预约
 */
public class ThreeMyYuYueInfoAdapter extends BaseAdapter {
	List<ThreeMyYuYue> carThree =null;
	LayoutInflater inflater;
	private onClickYuYueListener mListener = null;
	private Context ct;
	public ThreeMyYuYueInfoAdapter(Context context,List<ThreeMyYuYue> info) {
		carThree=info;
		inflater = LayoutInflater.from(context);
		ct=context;
	}

	public int getCount() {
		return carThree != null ? carThree.size() : 0;
	}
	
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated row and reused through the ViewHolder tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.test_myyuyue, null);
			holder.tv_name_applyTime = (TextView) convertView.findViewById(R.id.tv_name_applyTime);
			holder.tv_name_fuwu1 = (TextView) convertView.findViewById(R.id.tv_name_fuwu1);
			holder.tv_name_biaozhun1 = (TextView) convertView.findViewById(R.id.tv_name_biaozhun1);
			holder.tv_name_content1 = (TextView) convertView.findViewById(R.id.tv_name_content1);
			holder.tv_name_status = (TextView) convertView.findViewById(R.id.tv_name_status);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(carThree.size()>0){
			holder.tv_name_applyTime.setText(carThree.get(position).getApplyTime());
			holder.tv_name_fuwu1.setText(carThree.get(position).getServicename());
			holder.tv_name_biaozhun1.setText(carThree.get(position).getServiceStandard());
			holder.tv_name_content1.setText(carThree.get(position).getServiceMark());
			// Maps code 0 to "applying", 1 to "handled" and 2 to "cancelled". Any other code
			// leaves the label unchanged, so a recycled row keeps the previous row's status text.
			String str=carThree.get(position).getServiceStatus();
			if(str.equals("0")){//申请中
				holder.tv_name_status.setText("申请中");
			}else if (str.equals("1")) {//已办理
				holder.tv_name_status.setText("已办理");
			}else if (str.equals("2")) {//已取消
				holder.tv_name_status.setText("已取消");
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_name_fuwu1,tv_name_biaozhun1,tv_name_content1,tv_name_applyTime,tv_name_status;
	}
	
	public interface onClickYuYueListener {
		
		void onSubItemClick(View v, int position);
	}

	/**
	 * Replaces any earlier listener.
	 */
	public void setYuyueItemClickListener(onClickYuYueListener listener) {
		mListener = listener;
	}
}
