/*
 * Feeds a list of TopPhoto banner entries to an AdapterView, one row per entry, with each row's
 * image loaded from the entry's activity-log URL through Universal Image Loader. The constructor
 * builds one shared DisplayImageOptions with a single placeholder drawable. setImageUrlList
 * replaces the backing list and triggers a redraw, and getView reuses rows through the ViewHolder
 * kept in each row's tag. Entries with an empty URL get the placeholder drawable set directly
 * instead of a load request.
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
import com.valrovia.ics.ui.activity.addactivity.TopPhoto;
import com.valrovia.ics.ui.widgets.ScrollTextView;
import com.valrovia.ics.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class TopViewFlowAdapter extends BaseAdapter {
	
	private static final LogProxy LOG_PROXY = LogManager.getLog("MarketDetail");
	
	/**
	 * Never null: it is created here and only cleared and refilled by setImageUrlList, so the
	 * caller's list object is not kept.
	 */
	private List<TopPhoto> mImageUrlList = new ArrayList<TopPhoto>();
    private LayoutInflater mInflater = null;
	/**
	 * Built once in the constructor and passed to every displayImage call, so all rows share one
	 * set of placeholder and cache settings.
	 */
	DisplayImageOptions options;
	private int typeId;
	
	public TopViewFlowAdapter(Context theCtx,int typeid) {
		mInflater = (LayoutInflater) theCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeId = typeid;
		
		//默认图
		initDefaul(R.drawable.banner_new_bg);
	}
	
	
	//初始化默认图
	private void initDefaul(int drawable) {
		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(drawable) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(drawable) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(drawable) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true) // 是否考虑JPEG图片EXIF参数（旋转，翻转）
			.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
			.build();//构建完成
	}

	/**
	 * <summary>
	 *  设置展示的广告位
	 * </summary>
	 * @param	theList 要显示的广告位列表
	 */
	public void setImageUrlList(List<TopPhoto> theList) {
		// Clearing and then calling addAll keeps the same list instance. A null theList would
		// throw from addAll after the old entries were already cleared.
		mImageUrlList.clear();
		mImageUrlList.addAll(theList);
		// Without this call the AdapterView would keep the old count and rows.
		notifyDataSetChanged();
	}
	
    @Override
    public int getCount() {
        return (mImageUrlList!=null)?mImageUrlList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the TopPhoto at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder theHolder;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.top_viewflow_item, null);
			theHolder = new ViewHolder();
			theHolder.mImageView = (ImageView) convertView.findViewById(R.id.imageview_viewflow_item);
			theHolder.scrollTextview = (ScrollTextView) convertView.findViewById(R.id.gv_search_item_title);
			convertView.setTag(theHolder);
			LOG_PROXY.debug("The convertView is null, recreated!");
		} else {
			theHolder = (ViewHolder) convertView.getTag();
			LOG_PROXY.debug("The convertView was created!");
		}
		// Both views are reset before binding because a recycled row may still carry the previous
		// entry's state.
		theHolder.mImageView.setVisibility(8);
		
		String theImageUrl = "";
		// The size checks keep an empty list from being indexed. With an empty list the URL stays
		// "" and no image call is made.
		if (mImageUrlList.size() > 0) {
			theImageUrl = mImageUrlList.get(position).getActivityLog();
		}
		theHolder.scrollTextview.setVisibility(8);
		if (mImageUrlList.size() > 0) {
			// A non-empty URL goes to the loader, which shows the placeholder until the bitmap
			// arrives. An empty or null URL skips the loader, sets the placeholder directly and
			// clears the view's tag.
			if (!StringHelper.isNullOrEmpty(theImageUrl)) {
				theHolder.mImageView.setVisibility(0);
				ImageLoader.getInstance().displayImage(theImageUrl, theHolder.mImageView, options);
			} else {
				theHolder.mImageView.setImageResource(R.drawable.banner_new_bg);
				theHolder.mImageView.setTag("");
			}
		}
        return convertView;
    }
    
    /**
     * Stored in each row's tag so that findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
    	private ImageView mImageView;
    	private ScrollTextView scrollTextview;
    }
}
