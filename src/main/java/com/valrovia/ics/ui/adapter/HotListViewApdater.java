/*
 * Shows HotActiveInfo entries as rows with a title, an introduction, a time, an optional logo and
 * an optional participation label. The list comes from setWorkerslist and is held by reference
 * without notifying observers, so the caller refreshes the view; a null list counts as empty.
 * getView reuses recycled rows through a ViewHolder tag and sets visibility in both branches of
 * each check, so a recycled row never keeps the previous item's logo or label visibility.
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
import com.valrovia.ics.entities.HotActiveInfo;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.util.StringHelper;

import java.util.List;

public class HotListViewApdater extends BaseAdapter {
	private Context mContext;
	private List<HotActiveInfo> workerslist;
    DisplayImageOptions options;
	
	public HotListViewApdater(Context mContext) {
		this.mContext = mContext;
	       // The same default_big_bg placeholder covers loading, an empty URI and failure. Images
	       // are cached in memory and on disk, EXIF orientation is applied, and RGB_565 decoding
	       // is used to reduce memory.
	       options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_big_bg)
			.showImageForEmptyUri(R.drawable.default_big_bg)
			.showImageOnFail(R.drawable.default_big_bg).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	public void setWorkerslist(List<HotActiveInfo> workerslist) {
		this.workerslist = workerslist;
	}

	@Override
	public int getCount() {
		return workerslist != null ? workerslist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return workerslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView title;
		TextView des;
		TextView time;
		TextView canjia;
		ImageView image;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reads the list directly, which gives the same entry getItem would return.
		HotActiveInfo worker = (HotActiveInfo) workerslist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lv_item_hotactive, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.lv_item_hotactive_title);
			holder.des = (TextView) convertView
					.findViewById(R.id.lv_item_hotactive_des);
			holder.canjia = (TextView) convertView
					.findViewById(R.id.lv_item_hotactive_canyu);
			holder.time = (TextView) convertView
					.findViewById(R.id.lv_item_hotactive_time);
		      holder.image = (ImageView) convertView
						.findViewById(R.id.lv_item_hotactive_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(worker.getActiveTitle());
		holder.des.setText(worker.getIntro());
		holder.time.setText(worker.getActiveTime());
		
		// The logo is shown and loaded asynchronously only for a non-empty URL; otherwise it is
		// GONE, so the row takes no space for it.
		final String url = worker.getActiveLogo();
		if(!StringHelper.isNullOrEmpty(url))
		{
			holder.image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(url, holder.image,
					options);
		}else
		{
			holder.image.setVisibility(View.GONE);	
		}


		// The participation label appears only when the activity has a non-empty URL.
		if (!StringHelper.isNullOrEmpty(worker.getActiveUrl())) {
			holder.canjia.setVisibility(View.VISIBLE);
		} else {
			holder.canjia.setVisibility(View.GONE);
		}

		return convertView;
	}

}
