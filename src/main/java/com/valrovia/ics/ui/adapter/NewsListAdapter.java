/*
 * Binds News items to rows with an icon, title, intro text and time. The list starts null and is
 * supplied by setNewslist, which keeps the caller's list and does not refresh. addNewslist appends
 * to that same list. getView reads each item through getItem and loads its picture through the
 * shared ImageLoader with placeholder options built once in the constructor.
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
import com.valrovia.ics.entities.News;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Null until setNewslist is called; getCount reports 0 until then, and addNewslist needs it
	 * set.
	 */
	private ArrayList<News> newslist;
	
	DisplayImageOptions options;
	
	public NewsListAdapter(Context context) {
		this.mContext = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_list_imager_bg)
				.showImageForEmptyUri(R.drawable.default_list_imager_bg)
				.showImageOnFail(R.drawable.default_list_imager_bg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void addNewslist(ArrayList<News> newslist) {
		this.newslist.addAll(newslist);
	}

	public void setNewslist(ArrayList<News> newslist) {
		this.newslist = newslist;
	}
	
	public ArrayList<News> getNewslist() {
		return newslist;
	}

	@Override
	public int getCount() {
		return newslist!=null?newslist.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Throws for a position outside the list, as List.get does.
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

		News news = (News) getItem(position);
		holder.title.setText(news.getNewsTitle());
		holder.intro.setText(news.getNewsContent());
		holder.time.setText(news.getNewsTime());
		// Resets the icon to the placeholder first, so a recycled row does not show the previous
		// item's picture while the new one loads.
		holder.icon.setImageResource(R.drawable.default_list_imager_bg);
		if(!StringHelper.isNullOrEmpty(news.getNewsPic())){
			ImageLoader.getInstance().displayImage(news.getNewsPic(), holder.icon, options);
			// Empty-string tag on the icon; the holder lives on convertView, so this tag does not
			// replace it.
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
