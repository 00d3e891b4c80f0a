/*
 * Shows ThreeCar entries, one recycled test_car row per entry, with title, price, description and
 * publish time. A tap on a row's call icon is passed to the listener registered with
 * setPhoneItemClickListener, together with the row's position. The adapter holds the caller's list
 * by reference and does not dial; the listener decides what a tap does.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.ThreeCar;
import com.valrovia.ics.util.StringHelper;

import java.util.List;

/**
 * 车会管家
 */
public class ThreeCarnfoAdapter extends BaseAdapter {
	List<ThreeCar> carThree =null;
	LayoutInflater inflater;
	/**
	 * Null until setPhoneItemClickListener is called; taps made before then are ignored.
	 */
	private onClickPhoneListener mListener = null;
	private Context ct;
	public ThreeCarnfoAdapter(Context context,List<ThreeCar> info) {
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
		// Inflates the row and caches its child views only when no recycled row is supplied.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.test_car, null);
			holder.test_car_title = (TextView) convertView.findViewById(R.id.test_car_title);
			holder.test_car_price = (TextView) convertView.findViewById(R.id.test_car_price);
			holder.test_car_time = (TextView) convertView.findViewById(R.id.test_car_time);
			holder.test_car_dess = (TextView) convertView.findViewById(R.id.test_car_dess);
			holder.test_car_call = (ImageView) convertView.findViewById(R.id.test_car_call);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(carThree.size()>0){
			if(!StringHelper.isNullOrEmpty(carThree.get(position).getCarType())){
			if(	carThree.get(position).getCarType().equals("2")){
			}else if (carThree.get(position).getCarType().equals("1")) {
			}
			}
			holder.test_car_title.setText(carThree.get(position).getCatTitle());
			holder.test_car_price.setText(carThree.get(position).getCarPrice());
			holder.test_car_dess.setText(carThree.get(position).getCarDes());
			// An empty time shows the fixed "newest" label. Otherwise the time is appended after
			// the publish-time prefix.
			if(StringHelper.isNullOrEmpty(carThree.get(position).getCarTime())){
				holder.test_car_time.setText("发布时间最新");
			}else {
				holder.test_car_time.setText("发布时间"+carThree.get(position).getCarTime());
			}
			// A new listener is attached on every bind, so a recycled row reports its current
			// position and not the position it was first built for.
			holder.test_car_call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onPhoneItemClick(v, position);
					}
					
				}
			});
			
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView test_car_title,test_car_price,test_car_time,test_car_dess;
		ImageView test_car_call;
	}
	
	public interface onClickPhoneListener {
		
		void onPhoneItemClick(View v, int position);
	}

	/**
	 * The field is read when a click happens, so a listener set after the rows are bound still
	 * receives taps.
	 */
	public void setPhoneItemClickListener(onClickPhoneListener listener) {
		mListener = listener;
	}

}
