/*
 * Feeds a list of image URLs to a flowing image view, one image per page. setImageUrlList copies
 * the URLs into the adapter's own list and refreshes it. getView shows the image loaded through
 * the shared ImageLoader, or only the progress bar when the URL is empty.
 */
package com.valrovia.ics.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class MarketImageViewFlowAdapter extends BaseAdapter {
	private static final LogProxy LOG_PROXY = LogManager.getLog("MarketDetail");
	
	
	DisplayImageOptions options;
	
	/**
	 * Owned by the adapter; setImageUrlList replaces its contents, so later changes to the
	 * caller's list do not show here.
	 */
	private List<String> mImageUrlList = new ArrayList<String>();
	private LayoutInflater mInflater;

	public MarketImageViewFlowAdapter(Context theCtx) {
		mInflater = (LayoutInflater) theCtx.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);			
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_list_imager_bg)
		.showImageForEmptyUri(R.drawable.default_list_imager_bg)
		.showImageOnFail(R.drawable.default_list_imager_bg)
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	public void setImageUrlList(List<String> theList) {
		// Clear then addAll keeps this same list object; a null argument makes addAll throw after
		// the list has already been cleared.
		mImageUrlList.clear();
		mImageUrlList.addAll(theList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mImageUrlList.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageUrlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder theHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.viewflow_item, null);
			theHolder = new ViewHolder();
			theHolder.mImageView = (ImageView) convertView.findViewById(R.id.imageview_viewflow_item);
			theHolder.mProgressBar = convertView.findViewById(R.id.progressbar_viewflow_item);
			convertView.setTag(theHolder);
			LOG_PROXY.debug("The convertView is null, recreated!");
		} else {
			theHolder = (ViewHolder) convertView.getTag();
			LOG_PROXY.debug("The convertView was created!");
		}
		// Records the position as passed in, before the clamp below.
		theHolder.mPosition = position;

		// Starts each bind in the loading state, so a recycled page does not keep the visibility
		// left by its last URL.
		theHolder.mImageView.setVisibility(View.GONE);
		theHolder.mProgressBar.setVisibility(View.VISIBLE);
		// Clamps position into 0..size-1: with 3 URLs, 5 becomes 2 and -1 becomes 0. With an empty
		// list the bound is -1, and the size check below keeps get from being called.
		position = Math.min(Math.max(position, 0), mImageUrlList.size() - 1);
		String theImageUrl = "";
		if (mImageUrlList.size() > 0) {
			theImageUrl = mImageUrlList.get(position);
		} 
		// A non-empty URL shows the image view and hides the progress bar; otherwise the image
		// stays hidden and the progress bar stays visible.
		if(!StringHelper.isNullOrEmpty(theImageUrl)){
			theHolder.mImageView.setVisibility(View.VISIBLE);
			theHolder.mProgressBar.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(theImageUrl, theHolder.mImageView, options);
		}else{
			theHolder.mImageView.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static class ViewHolder {
		private int mPosition;
		private ImageView mImageView;
		private View	mProgressBar;
	}

}
