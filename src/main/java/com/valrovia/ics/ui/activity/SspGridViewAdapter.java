/*
 * Adapter for a grid of the user's uploaded works; each cell shows the photo, its review status or
 * like count, position, time and view count. The data comes from a list passed to
 * setStreeMyWorksslist, which must be called before the grid asks for a count, because getCount
 * reads the list directly. addStreeMyWorksslist appends into that same list object. Photos load
 * through the shared ImageLoader with the options built in the constructor, and cells are recycled
 * through ViewHolder.
 */
package com.valrovia.ics.ui.activity;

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
import com.valrovia.ics.entities.StreeMyWorks;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.util.StringHelper;

import java.util.List;

public class SspGridViewAdapter extends BaseAdapter{
	
    private List<StreeMyWorks> StreeMyWorksslist;
	private Context mContext;
	
	private static final LogProxy log_stree = LogManager.getLog("Streetmate");
	
	public void setStreeMyWorksslist(List<StreeMyWorks> StreeMyWorksslist) {
		this.StreeMyWorksslist = StreeMyWorksslist;
	}
	
	/**
	 * Appends into the list given to the setter, so the caller's list grows too; the caller must
	 * call notifyDataSetChanged for the grid to show the new items.
	 */
	public void addStreeMyWorksslist(List<StreeMyWorks> StreeMyWorksslist) {
		this.StreeMyWorksslist.addAll(StreeMyWorksslist);
	}
	
	public SspGridViewAdapter(Context context) {
		super();
		this.mContext = context;
		// Every failure path shows the same default picture; RGB_565 uses two bytes per pixel
		// instead of four, halving bitmap memory at the cost of transparency.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mypic_default).showImageForEmptyUri(R.drawable.mypic_default)
				.showImageOnFail(R.drawable.mypic_default).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return StreeMyWorksslist.size();
	}

	@Override
	public Object getItem(int position) {
		return StreeMyWorksslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StreeMyWorks spInfo = StreeMyWorksslist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_item_ssp_myworks, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.ssp_myworks_image);
			holder.like = (TextView)convertView.findViewById(R.id.ssp_myworks_like);
			holder.des = (TextView)convertView.findViewById(R.id.ssp_myworks_des);
			holder.time = (TextView)convertView.findViewById(R.id.ssp_myworks_time);
			holder.liulan = (TextView)convertView.findViewById(R.id.ssp_myworks_liulan);
			holder.status = (TextView)convertView.findViewById(R.id.ssp_myworks_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset first so a recycled cell does not keep showing the previous item's photo while the
		// new one loads.
		holder.icon.setImageResource(R.drawable.mypic_default);
		if (!StringHelper.isNullOrEmpty(spInfo.getHandPhotosUrl())) {
			ImageLoader.getInstance().displayImage(spInfo.getHandPhotosUrl(),holder.icon, options);
		}else {
			holder.icon.setImageResource(R.drawable.mypic_default);
		}
		
		// Status 1 is shown with its like count; statuses 0 and 2 show a review label instead and
		// hide the likes.
		if (spInfo.getStatus() != 1) {
			holder.status.setVisibility(View.VISIBLE);
			holder.like.setVisibility(View.GONE);
			if(spInfo.getStatus() == 0){
				holder.status.setText("等待审核");
			}else if(spInfo.getStatus() == 2){
				holder.status.setText("未通过审核");
			}
		} else {
			holder.status.setVisibility(View.GONE);
			holder.like.setVisibility(View.VISIBLE);
			// A status-1 item with no like count hides the like view entirely.
			if (!StringHelper.isNullOrEmpty(spInfo.getHandPhotosPraise())) {
				holder.like.setText(spInfo.getHandPhotosPraise());
			}else{
				holder.like.setVisibility(View.GONE);
			}
		}
		if (!StringHelper.isNullOrEmpty(spInfo.getHandPhotosPosition())) {
			holder.des.setVisibility(View.VISIBLE);
			holder.des.setText(spInfo.getHandPhotosPosition());
		}else {
			holder.des.setVisibility(View.GONE);
		}
		if (!StringHelper.isNullOrEmpty(spInfo.getHandPhotosTime())) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(spInfo.getHandPhotosTime());
		}else {
			holder.time.setVisibility(View.GONE);
		}
		if (!StringHelper.isNullOrEmpty(spInfo.getHandPhotosbrowse())) {
			holder.liulan.setVisibility(View.VISIBLE);
			// For example, a browse count of 12 shows as 12次浏览.
			holder.liulan.setText(spInfo.getHandPhotosbrowse()+"次浏览");
		}else {
			holder.liulan.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	/**
	 * Holds the six child views looked up once when a cell is inflated, so recycled cells skip
	 * findViewById.
	 */
	class ViewHolder {
		ImageView icon;
		TextView like;
		TextView time;
		TextView des;
		TextView liulan;
		TextView status;
	}
	
	/**
	 * Built once in the constructor and shared by every cell's image request.
	 */
	DisplayImageOptions options;
}
