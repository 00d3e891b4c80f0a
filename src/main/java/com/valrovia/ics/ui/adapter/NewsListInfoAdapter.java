/*
 * Binds NewsListInfo items to the same row layout as the news list: icon, title, trimmed intro and
 * time. The list comes in through the constructor and can be replaced with setNewslist, which does
 * not refresh the view. Pictures load through the shared ImageLoader with placeholder options
 * built in the constructor.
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
import com.valrovia.ics.entities.NewsListInfo;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;

public class NewsListInfoAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * The caller's list, not a copy; a null list gives a count of 0.
	 */
	private ArrayList<NewsListInfo> newslist;
	
	DisplayImageOptions options;
	
	public NewsListInfoAdapter(Context context , ArrayList<NewsListInfo> newslist) {
		this.mContext = context;
		this.newslist = newslist;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_list_imager_bg)
		.showImageForEmptyUri(R.drawable.default_list_imager_bg)
		.showImageOnFail(R.drawable.default_list_imager_bg)
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setNewslist(ArrayList<NewsListInfo> newslist) {
		this.newslist = newslist;
	}
	
	public ArrayList<NewsListInfo> getNewslist() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lv_item_newslist, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.lv_item_newslist_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.lv_newslist_item_title);
			holder.intro = (TextView) convertView
					.findViewById(R.id.lv_newslist_item_intro);
			holder.time = (TextView) convertView
					.findViewById(R.id.lv_newslist_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsListInfo news = (NewsListInfo) getItem(position);
		holder.title.setText(news.getNewsTitle());
		// trim drops leading and trailing whitespace, so the content must not be null here.
		holder.intro.setText(news.getNewsContent().trim());
		// Placeholder first, so a recycled row does not show the previous picture while the new
		// one loads.
		holder.icon.setImageResource(R.drawable.default_list_imager_bg);
		holder.time.setText(news.getNewsTime());
		// An empty or null URL leaves the placeholder in place and starts no load.
		if(!StringHelper.isNullOrEmpty(news.getNewsPic())){
			ImageLoader.getInstance().displayImage(news.getNewsPic(), holder.icon, options);
			holder.icon.setTag("");
		}else{
			holder.icon.setImageResource(R.drawable.default_list_imager_bg);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView intro;
		TextView time;
	}
}
