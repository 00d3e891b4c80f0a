/*
 * Binds a list of HouseRentalInfo entries to rows that show a cover picture, a name, a publish
 * time, a sale or rent label, and price, area and louceng values. The list is held by reference,
 * so setNewslist and addNewslist change what getCount and getView see. Neither of them calls
 * notifyDataSetChanged, so the owner has to do that after changing the data. Pictures load through
 * the shared ImageLoader with options built once in the constructor. A tap on a row's test_call
 * icon goes, with that row's position, to the listener set by setHouseItemClickListener.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrovia.ics.entities.HouseRentalInfo;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class HouseRentalListAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * The caller's list itself, not a copy; when it is null, getCount reports 0.
	 */
	private List<HouseRentalInfo> newslist;
	DisplayImageOptions options;
	
	public HouseRentalListAdapter(Context mContext, List<HouseRentalInfo> info) {
		super();
		this.mContext = mContext;
		this.newslist = info;
		// Loading, empty-URI and failed loads all show the same placeholder; RGB_565 uses 2 bytes
		// per pixel instead of 4, which halves bitmap memory but drops alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_list_imager_bg)
				.showImageForEmptyUri(R.drawable.default_list_imager_bg)
				.showImageOnFail(R.drawable.default_list_imager_bg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Appends into the held list in place, so the list the caller first passed grows too.
	 */
	public void addNewslist(ArrayList<HouseRentalInfo> newslist) {
		this.newslist.addAll(newslist);
	}

	public void setNewslist(ArrayList<HouseRentalInfo> newslist) {
		this.newslist = newslist;
	}
	
	public List<HouseRentalInfo> getNewslist() {
		return newslist;
	}

	@Override
	public int getCount() {
		return newslist!=null?newslist.size():0;
	}

	@Override
	public Object getItem(int position) {
		return newslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.test_house, null);
			holder.test_house_image = (ImageView) convertView.findViewById(R.id.test_house_image);
			holder.test_house_name_tv = (TextView) convertView.findViewById(R.id.test_house_name_tv);
			holder.test_house_time_tv = (TextView) convertView.findViewById(R.id.test_house_time_tv);
			holder.test_type = (TextView) convertView.findViewById(R.id.test_type);
			holder.test_price = (TextView) convertView.findViewById(R.id.test_price);
			holder.test_maji = (TextView) convertView.findViewById(R.id.test_maji);
			holder.test_louceng = (TextView) convertView.findViewById(R.id.test_louceng);
			holder.test_call = (ImageView) convertView.findViewById(R.id.test_call);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Guards against an empty list; the list view asks only for positions below getCount,
		// which is 0 then.
		if(newslist.size()>0){
			if(!StringHelper.isNullOrEmpty(newslist.get(position).getHouseFmPic())){
				ImageLoader.getInstance().displayImage(newslist.get(position).getHouseFmPic(), holder.test_house_image, options);
				// Puts an empty-string tag on the ImageView; the holder is tagged on convertView,
				// not on this child, so the two tags do not collide.
				holder.test_house_image.setTag("");
			}else{
				holder.test_house_image.setImageResource(R.drawable.default_list_imager_bg);
			}
			// Apartment and title are joined with no separator, and string concatenation turns a
			// null part into the text "null".
			holder.test_house_name_tv.setText(newslist.get(position).getHouseApartment()+newslist.get(position).getHouseTitle());

			// A missing time shows 最新 after the same 发布时间: prefix instead of a date.
			if(StringHelper.isNullOrEmpty(newslist.get(position).getHouseTime())){
				holder.test_house_time_tv.setText("发布时间:"+"最新");
			}else{
				holder.test_house_time_tv.setText("发布时间:"+newslist.get(position).getHouseTime());
			}
			
			// Type "1" maps to 房屋出售 and "2" to 房屋出租; any other value sets no text, so the view
			// keeps the text from its last bind.
			if("1".equals(newslist.get(position).getHouseType())){
				holder.test_type.setText("房屋出售");
			}else if("2".equals(newslist.get(position).getHouseType())){
				holder.test_type.setText("房屋出租");
			}
			
			// Appending "" turns each value into text whatever its type, so a null value shows as
			// "null".
			holder.test_price.setText(newslist.get(position).getHousePrice()+"");
			holder.test_maji.setText(newslist.get(position).getHouseArea()+"");
			holder.test_louceng.setText(newslist.get(position).getHouselouceng()+"");
			
			// A new listener is attached on every bind and captures the final position, so a
			// recycled row reports the row it now shows.
			holder.test_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener!=null){
						mListener.onHouseItemClick(v,position);
					}
				}
			});
		}
		return convertView;
	}
	
	 class ViewHolder{  
		 ImageView test_house_image;
		 TextView test_house_name_tv;
		 TextView test_house_time_tv;
		 TextView test_type;
		 TextView test_price;
		 TextView test_maji;
		 TextView test_louceng;
		 ImageView test_call;
	 }  

	 /**
	  * Null until setHouseItemClickListener is called, and taps are ignored while it is null.
	  */
	 private onClickHouseeListener mListener = null;

	 public void setHouseItemClickListener(onClickHouseeListener mListener) {
		 this.mListener = mListener;
	 }

	 public interface onClickHouseeListener {
		 public void onHouseItemClick(View v, int position);
	 }
}
