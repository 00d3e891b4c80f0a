/*
 * Adapts a list of car types to list rows, each showing the type's name, image and price. getView
 * inflates the row layout only when no recycled view is passed in and keeps its three child views
 * in a ViewHolder set as the row's tag. Each call then fills those views from the item at the
 * row's position. Images load through the shared ImageLoader, with a placeholder shown while
 * loading, for an empty URL, or on failure.
 */
package com.valrovia.ics.ui.activity.car;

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
import com.valrovia.ics.ui.R;

import java.util.List;

public class CarTypeListAdapter extends BaseAdapter {
	List<CarTypeList> carList = null;
	LayoutInflater inflater;
	DisplayImageOptions	options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_list_imager_bg)
			.showImageForEmptyUri(R.drawable.default_list_imager_bg).showImageOnFail(R.drawable.default_list_imager_bg)
			.cacheInMemory(true).cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	public CarTypeListAdapter(Context context, List<CarTypeList> info) {
		this.carList = info;
		inflater = LayoutInflater.from(context);
	}

	public List<CarTypeList> getCarList() {
		return carList;
	}

	public void setCarList(List<CarTypeList> carList) {
		this.carList = carList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view asks for no rows at all.
		return carList == null ? 0 : carList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the item. Callers have to index the list themselves, as
		// the activity's row-click handler does.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h = null;
		
		// A recycled row already carries its ViewHolder as its tag, so the three findViewById
		// lookups run only once per inflated row.
		if (convertView == null) {
			h = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_car_type, null);
			h.cartype_name = (TextView) convertView.findViewById(R.id.cartype_name);
			h.cartype_img = (ImageView) convertView.findViewById(R.id.cartype_img);
            h.cartype_price = (TextView) convertView.findViewById(R.id.cartype_price);
			convertView.setTag(h);
		} else{
			h = (ViewHolder) convertView.getTag();
		}

		// Every field is set on each call. Without that, a recycled row would keep the name, image
		// and price of the item it showed before.
		if (carList.size()>0) {
			h.cartype_name.setText(carList.get(position).getTypeName());
			ImageLoader.getInstance().displayImage(carList.get(position).getTypeUrl(), h.cartype_img,options);
			h.cartype_price.setText(carList.get(position).getTypePrice());
		}
		return convertView;
	}

	class ViewHolder {
		TextView cartype_name;
		ImageView cartype_img;
		TextView cartype_price;
	}
}
