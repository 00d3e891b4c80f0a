/*
 * Fills grid cells with a venue's name and its photo, which the universal image loader loads into
 * the cell's ImageView. The options are built once per adapter and shared by every cell.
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

import java.util.ArrayList;

/**
 * Cells of the venue grid: the venue's photo and name.
 */
public class CarVenueAdapter extends BaseAdapter {
	private final ArrayList<CarVenue> venues;
	private final LayoutInflater inflater;
	/**
	 * The same placeholder is used while loading, for an empty URL and on failure. Images are
	 * cached in memory and on disc, and decoded as RGB_565, which takes two bytes per pixel
	 * instead of four.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_list_imager_bg)
			.showImageForEmptyUri(R.drawable.default_list_imager_bg)
			.showImageOnFail(R.drawable.default_list_imager_bg)
			.cacheInMemory(true).cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public CarVenueAdapter(Context context, ArrayList<CarVenue> venues) {
		this.venues = venues;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return venues == null ? 0 : venues.size();
	}

	@Override
	public Object getItem(int position) {
		return venues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Cells are reused. displayImage is called on every bind, so a reused cell gets the
			// new venue's image instead of keeping the old one.
			convertView = inflater.inflate(R.layout.lv_car_venue, parent, false);
		}
		CarVenue venue = venues.get(position);
		((TextView) convertView.findViewById(R.id.carvenue_name)).setText(venue.getVenueName());
		ImageLoader.getInstance().displayImage(venue.getVenuePhotoUrl(),
				(ImageView) convertView.findViewById(R.id.carvenue_img), options);
		return convertView;
	}
}
