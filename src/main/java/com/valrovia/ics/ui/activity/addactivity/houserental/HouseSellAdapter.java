/*
 * Binds a list of HouseSell listings to rows that show a thumbnail, the title with area, the
 * address, price, layout, floor and posting time. The backing list must be given through
 * setCreditsList before addHouseList or clearHouseList is used, since those two work on it
 * directly and neither calls notifyDataSetChanged. Rows are inflated once per recycled view, and
 * their child views are cached in a ViewHolder kept in the view's tag.
 */
package com.valrovia.ics.ui.activity.addactivity.houserental;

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
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;

/**
 * 二手房列表adapter
 */
public class HouseSellAdapter extends BaseAdapter {

	private static final LogProxy log = LogManager.getLog("Credits");
	private Context mContext;
	/**
	 * Holds whatever list setCreditsList received; addHouseList and clearHouseList change that
	 * same list.
	 */
	private ArrayList<HouseSell> creditsList;
	
	public void addHouseList(ArrayList<HouseSell> mList){
		creditsList.addAll(mList);
	}
	public void clearHouseList(){
		creditsList.clear();
	}
   
	public HouseSellAdapter(Context context){
		this.mContext = context;
	}
	
	/**
	 * Built once per adapter: the default background shows while loading, for an empty URI and on
	 * failure, images are cached in memory and on disk, and RGB_565 decodes at two bytes per pixel
	 * instead of four, with no alpha channel.
	 */
	DisplayImageOptions options= new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.default_list_imager_bg)
	.showImageForEmptyUri(R.drawable.default_list_imager_bg)
	.showImageOnFail(R.drawable.default_list_imager_bg)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.considerExifParams(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	
	public ArrayList<HouseSell> getCreditsList() {
		return creditsList;
	}

	public void setCreditsList(ArrayList<HouseSell> creditsList) {
		this.creditsList = creditsList;
	}

	@Override
	public int getCount() {
		return creditsList != null ? creditsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return creditsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Fetched first because every branch below reads from it.
		HouseSell credits = (HouseSell)getItem(position);
		ViewHolder holder = null;
		
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.test_houserental, null);
	
			
			holder.imageview = (ImageView)convertView.findViewById(R.id.test_image);
			holder.title = (TextView)convertView.findViewById(R.id.test_type);
			holder.introd = (TextView)convertView.findViewById(R.id.test_info);
			holder.price=(TextView)convertView.findViewById(R.id.test_price);
			holder.huxing=(TextView)convertView.findViewById(R.id.test_apartment);
			holder.louceng=(TextView)convertView.findViewById(R.id.test_louceng);
			holder.time=(TextView)convertView.findViewById(R.id.test_time);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// Without a URL the default image is set directly instead of going through the loader,
		// which also replaces whatever a recycled row showed.
		String url = credits.getHuoseImageOne();
		if (!StringHelper.isNullOrEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, holder.imageview, options);
			holder.imageview.setTag("");
		} else {
			holder.imageview.setImageResource(R.drawable.default_list_imager_bg);
		}
		
		String title = credits.getHouseTitle();
		if (!StringHelper.isNullOrEmpty(title)) {
			// Title and area are joined with no separator, so "Sunny flat" and "89" show as "Sunny
			// flat89"; an empty title hides the area as well.
			holder.title.setText(title+credits.getHouseArea());
		} else {
			holder.title.setText("");
		}
		
		String introd = credits.getHouseAddress();
		if (!StringHelper.isNullOrEmpty(introd)) {
			holder.introd.setText(introd);
		} else {
			holder.introd.setText("");
		}
		
		// These fields are set without checks; values parsed with optString are "" when absent,
		// which leaves the text empty.
		holder.price.setText(credits.getHousePrice());
		holder.huxing.setText(credits.getHouseApartment());
		holder.louceng.setText(credits.getHouselouceng());
		holder.time.setText(credits.getHouseTime());
		return convertView;
	}

	class ViewHolder {
		ImageView imageview;
		TextView title;
		TextView introd;
		TextView price;
		TextView huxing;
		TextView louceng;
        TextView time;
	}
}
