/*
 * Supplies pages for a flowing view of large pictures; each page shows an image loaded by URL
 * through Universal Image Loader, or a progress indicator when the URL is empty. setImageUrlList
 * copies the caller's URLs into the adapter's own list and notifies observers, so later edits to
 * the caller's list have no effect until it is called again. getView reuses recycled pages through
 * the ViewHolder tag and resets both visibilities before choosing which one to show.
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

public class BigViewFlowAdapter extends BaseAdapter
{
    private final static LogProxy             LOG_PROXY   = LogManager.getLog("ViewFlowAdapter");

    private List<String>       mImageUrlList = new ArrayList<String>();

    private LayoutInflater    mInflater;
    DisplayImageOptions options;

    public BigViewFlowAdapter(Context theCtx)
    {
        mInflater = (LayoutInflater)theCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The same default_big_bg drawable is shown while loading, for an empty URI and on
        // failure. Images are cached in memory and on disk, EXIF orientation is applied, and
        // RGB_565 decoding uses two bytes per pixel with no alpha to reduce memory.
        options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_big_bg)
				.showImageForEmptyUri(R.drawable.default_big_bg)
				.showImageOnFail(R.drawable.default_big_bg).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    public void setImageUrlList(List<String> theList)
    {
        // Clearing first makes this a replacement rather than an append; a null argument makes
        // addAll throw.
        mImageUrlList.clear();
        mImageUrlList.addAll(theList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mImageUrlList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mImageUrlList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder theHolder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.viewflow_item, null);
            theHolder = new ViewHolder();
            theHolder.mImageView = (ImageView)convertView.findViewById(R.id.imageview_viewflow_item);
            theHolder.mProgressBar = convertView.findViewById(R.id.progressbar_viewflow_item);
            convertView.setTag(theHolder);
            LOG_PROXY.debug("The convertView is null, recreated!");
        }
        else
        {
            theHolder = (ViewHolder)convertView.getTag();
            LOG_PROXY.debug("The convertView was created!");
        }
        // Records which position this holder is currently bound to.
        theHolder.mPosition = position;
        theHolder.mImageView.setVisibility(View.GONE);
        theHolder.mProgressBar.setVisibility(View.VISIBLE);

        // The clamp keeps the index inside the list: with 3 URLs, position 5 maps to 2 and
        // position -1 maps to 0. For an empty list the upper bound becomes -1, which is why the
        // lookup below only runs when size > 0.
        int theListIndex = Math.min(Math.max(position, 0), mImageUrlList.size() - 1);
        String theImageUrl = "";
        if (mImageUrlList.size() > 0)
        {
            theImageUrl = mImageUrlList.get(theListIndex);
        }

        // A non-empty URL swaps the progress indicator for the image and starts an asynchronous
        // load into it. Otherwise the progress indicator stays as the placeholder.
        if (!StringHelper.isNullOrEmpty(theImageUrl))
        {
            theHolder.mImageView.setVisibility(View.VISIBLE);
            theHolder.mProgressBar.setVisibility(View.GONE);
            
            ImageLoader.getInstance().displayImage(theImageUrl, theHolder.mImageView,options);
        }
        else
        {
            theHolder.mImageView.setVisibility(View.GONE);
            theHolder.mProgressBar.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Kept in each page's tag; its private fields are still reachable from the enclosing adapter
     * because the class is nested.
     */
    public static class ViewHolder
    {
        private int mPosition;

        private ImageView mImageView;

        private View mProgressBar;
    }
}
