/*
 * Lists ThreeNotes entries in recycled lv_item_newslist rows that show a title, content, time and
 * a thumbnail. The thumbnail is loaded through the shared ImageLoader, with one placeholder for
 * loading, an empty URI and failure. Callers can replace the backing list with setNewslist or
 * append to it with addNewslist. Neither method refreshes the view, so call notifyDataSetChanged
 * afterwards. Unlike the other adapters here, getItem returns the entry itself rather than its
 * position.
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
import com.valrovia.ics.entities.ThreeNotes;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 三品手册
 */
public class ThreeNotesAdapter extends BaseAdapter {
	/**
	 * Only getCount treats null as empty. addNewslist, getItem and getView assume a list has been
	 * set.
	 */
	private List<ThreeNotes> newslist=null;
	private Context mContext;

	public ThreeNotesAdapter(Context mContext,List<ThreeNotes> info) {
		super();
		this.mContext = mContext;
		newslist=info;
	}
	
	/**
	 * 增加新闻列表
	 * */
	public void addNewslist(ArrayList<ThreeNotes> newslist){
		// Adds to whatever list is currently held, which may be the same instance the caller
		// passed to the constructor.
		this.newslist.addAll(newslist);
	}
	
	/**
	 * 设置Newslist
	 * @param newslist 新闻列表
	 * */
	public void setNewslist(ArrayList<ThreeNotes> newslist) {
		// Replaces the reference; the list is not copied.
		this.newslist = newslist;
	}
	
	/**
	 * 获取新闻列表数据
	 * */
	public List<ThreeNotes> getNewslist() {
		return newslist;
	}

	@Override
	public int getCount() {
		return newslist != null ? newslist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the ThreeNotes at this position, and throws IndexOutOfBoundsException for a
		// position outside the list.
		return newslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflates from the stored context on each new row, because this adapter keeps no
			// LayoutInflater field.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_newslist, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.lv_item_newslist_icon);
			holder.title = (TextView) convertView.findViewById(R.id.lv_newslist_item_title);
			holder.intro = (TextView) convertView.findViewById(R.id.lv_newslist_item_intro);
			holder.time = (TextView) convertView.findViewById(R.id.lv_newslist_item_time);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(newslist.get(position).getNotesTitle());
		holder.intro.setText(newslist.get(position).getNotesContent());
		holder.time.setText(newslist.get(position).getNotesTime());
		// Resets the icon to the placeholder first, so a recycled row does not keep showing the
		// previous note's image.
		holder.icon.setImageResource(R.drawable.default_list_imager_bg);
		
		if(!StringHelper.isNullOrEmpty(newslist.get(position).getNotesTime())){
			ImageLoader.getInstance().displayImage(newslist.get(position).getNotesPhotoUrl(), holder.icon, options);	
			holder.icon.setTag("");
		}else {
			holder.icon.setImageResource(R.drawable.default_list_imager_bg);
		}
		return convertView;
	}
	
	/*
	 * 图片加载实例化
	 * */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()//实例化显示配置
			.showImageOnLoading(R.drawable.default_list_imager_bg)//设置加载过程显示的图片
			.showImageForEmptyUri(R.drawable.default_list_imager_bg)//设置URI空时显示图片
			.showImageOnFail(R.drawable.default_list_imager_bg)//设置加载失败时显示图片
			.cacheInMemory(true)//设置在内存中缓存
			.cacheOnDisc(true)//设置在硬盘中缓存
			.considerExifParams(true)//设置加载属性
			.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
			.build();//创建DisplayImageOption并返回
	
	/*
	 * 绑定listView单个控件
	 * **/
	class ViewHolder {
		ImageView icon;
		TextView title,intro,time;
	}
}
