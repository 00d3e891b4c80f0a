/*
 * Lists ThreeMoney service entries, each bound into a recycled test_moeny row that shows the
 * service name, standard and remark. Both buttons in a row, call and booking, report to the same
 * listener method with the clicked view and the position. The listener tells the two buttons apart
 * by the view it receives, for example by its id. The list belongs to the caller and is held by
 * reference.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.ThreeMoney;

import java.util.List;

/**
 * 钱管家
 */
public class ThreeMoneyInfoAdapter extends BaseAdapter {
	List<ThreeMoney> carThree =null;
	LayoutInflater inflater;
	/**
	 * Set through setYuyueItemClickListener. While it is null, button taps do nothing.
	 */
	private onClickYuYueListener mListener = null;
	private Context ct;
	public ThreeMoneyInfoAdapter(Context context,List<ThreeMoney> info) {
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
		if (convertView == null) {
			// The five child views are looked up once per inflated row and reused through the
			// ViewHolder tag.
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.test_moeny, null);
			holder.tv_name_fuwu1 = (TextView) convertView.findViewById(R.id.tv_name_fuwu1);
			holder.tv_name_biaozhun1 = (TextView) convertView.findViewById(R.id.tv_name_biaozhun1);
			holder.tv_name_content1 = (TextView) convertView.findViewById(R.id.tv_name_content1);
			holder.test_call_01 = (Button) convertView.findViewById(R.id.test_call_01);
			holder.test_yuyue_01 = (Button) convertView.findViewById(R.id.test_yuyue_01);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(carThree.size()>0){
			holder.tv_name_fuwu1.setText(carThree.get(position).getServicename());
			holder.tv_name_biaozhun1.setText(carThree.get(position).getServiceStandard());
			holder.tv_name_content1.setText(carThree.get(position).getServiceMark());
			// Both listeners are rebound on every call, so recycled buttons carry the current
			// position.
			holder.test_call_01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onSubItemClick(v, position);
					}
				}
			});
			holder.test_yuyue_01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onSubItemClick(v, position);
					}
				
				}
			});
		
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_name_fuwu1,tv_name_biaozhun1,tv_name_content1;
		Button test_call_01,test_yuyue_01;
	}
	
	public interface onClickYuYueListener {
		
		void onSubItemClick(View v, int position);
	}

	/**
	 * Replaces any earlier listener. Both buttons in every row use this single listener.
	 */
	public void setYuyueItemClickListener(onClickYuYueListener listener) {
		mListener = listener;
	}

	/**
	 * Builds a tel: URI and opens the dialer with the number filled in, without placing the call.
	 */
	private void callTo(String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		ct.startActivity(intent);
	}

}
