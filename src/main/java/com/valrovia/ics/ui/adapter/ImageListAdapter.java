/*
 * Abstract base for adapters that keep an AsyncImageLoader, set and read through accessors.
 */
package com.valrovia.ics.ui.adapter;

import android.widget.BaseAdapter;

import com.valrovia.ics.util.AsyncImageLoader;

public abstract class ImageListAdapter extends BaseAdapter {
	
	public AsyncImageLoader mAsyncImageLoader;
	
	public void setAsyncImageLoader(AsyncImageLoader aLoader) {
		mAsyncImageLoader = aLoader;
	}
	
	public AsyncImageLoader getAsyncImageLoader() {
		return mAsyncImageLoader;
	}
	
	/**
	 * Does nothing when no loader has been set.
	 */
	public void clear() {
		if (mAsyncImageLoader != null) {
			mAsyncImageLoader.clear();
		}
	}
}
