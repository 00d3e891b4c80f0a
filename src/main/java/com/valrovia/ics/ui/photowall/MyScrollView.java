/*
 * Lays out works in a masonry wall inside a scroll view and requests further pages as the user
 * nears the bottom. The caller sets a page with setDatas and the total with setDataCount, then
 * calls refreshDatas for the first page or notifyDatas for each later one. shown records every
 * work laid out, and columnHeights holds the running height of each column. loadMore closes the
 * load gate before notifying, so the caller must call setIsLoad(true) again after each page before
 * the next request can fire.
 */
package com.valrovia.ics.ui.photowall;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrovia.ics.entities.HandlePhotoInfo;
import com.valrovia.ics.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo wall: works laid out in two columns, each new one going to the shorter column, each
 * picture as tall as its width and height ask. setDatas hands over one page; refreshDatas lays the
 * wall out anew from it, notifyDatas appends it. Scrolling near the bottom asks for the next page
 * while loading is allowed and fewer works are shown than the data count.
 */
public class MyScrollView extends ScrollView {

	public interface OnItemPhotoListener {
		void OnClickListener(String handPhotosId);
	}

	public interface OnLoadMoreListener {
		void OnLoadMore();
	}

	private static final int COLUMNS = 2;

	private final LinearLayout[] columns = new LinearLayout[COLUMNS];
	/**
	 * Indexed alongside columns. Only picture heights are summed here, not the text rows, so
	 * columns are balanced by picture height alone.
	 */
	private final int[] columnHeights = new int[COLUMNS];
	/**
	 * Holds every work actually added. Its size is compared with dataCount to decide whether more
	 * pages remain.
	 */
	private final List<HandlePhotoInfo> shown = new ArrayList<HandlePhotoInfo>();
	private final DisplayImageOptions options;
	/**
	 * Holds the current page only. notifyDatas appends all of it, so passing an accumulated list
	 * would add the earlier works a second time.
	 */
	private List<HandlePhotoInfo> datas = new ArrayList<HandlePhotoInfo>();
	private OnItemPhotoListener photoListener;
	private OnLoadMoreListener loadMoreListener;
	/**
	 * The total number of works available, as set by the caller. A near-bottom scroll requests
	 * more only while fewer than this are shown.
	 */
	private int dataCount;
	/**
	 * The load gate. While it is true, the next near-bottom scroll may request a page; loadMore
	 * clears it, and only setIsLoad opens it again.
	 */
	private boolean isLoad;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// Each column gets width 0 and weight 1 inside the horizontal row, so the two columns
		// split the width equally.
		for (int i = 0; i < COLUMNS; i++) {
			columns[i] = new LinearLayout(context);
			columns[i].setOrientation(LinearLayout.VERTICAL);
			row.addView(columns[i], new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// One placeholder is shown while an image loads, for an empty URL and on failure. RGB_565
		// uses two bytes per pixel.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.stree_default_bg)
				.showImageForEmptyUri(R.drawable.stree_default_bg)
				.showImageOnFail(R.drawable.stree_default_bg).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setOnPhotoClickListener(OnItemPhotoListener listener) {
		photoListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setDataCount(int count) {
		dataCount = count;
	}

	public int getDataCount() {
		return dataCount;
	}

	public void setDatas(List<HandlePhotoInfo> list) {
		// A null list becomes an empty page, so a following notifyDatas adds nothing.
		datas = list == null ? new ArrayList<HandlePhotoInfo>() : list;
	}

	public void setIsLoad(boolean load) {
		isLoad = load;
	}

	/** Empties the wall. */
	public void clearData() {
		shown.clear();
		for (int i = 0; i < COLUMNS; i++) {
			columns[i].removeAllViews();
			columnHeights[i] = 0;
		}
		// Scrolls back to the top so the new layout starts at its first row.
		scrollTo(0, 0);
	}

	/** Lays the wall out anew with the current page. */
	public void refreshDatas() {
		clearData();
		notifyDatas();
	}

	/** Appends the current page to the wall. */
	public void notifyDatas() {
		for (HandlePhotoInfo info : datas) {
			addPhoto(info);
		}
	}

	private void addPhoto(final HandlePhotoInfo info) {
		// Picks the shortest column. On a tie the lower index wins, so the first work goes to
		// column 0 and the second to column 1.
		int column = 0;
		for (int i = 1; i < COLUMNS; i++) {
			if (columnHeights[i] < columnHeights[column]) {
				column = i;
			}
		}
		// The column width is taken as half the screen width, at least 1 px, and the height keeps
		// the work's aspect ratio. For example, a 1080 px screen gives 540 px columns, and a
		// 600x800 work gets 540*800/600 = 720 px. A work whose width is zero or negative is shown
		// square.
		int width = Math.max(1, getResources().getDisplayMetrics().widthPixels / COLUMNS);
		int height = info.getHandPhotoWidth() > 0
				? width * info.getHandPhotoHeight() / info.getHandPhotoWidth() : width;
		View item = View.inflate(getContext(), R.layout.photowall_item, null);
		ImageView image = (ImageView) item.findViewById(R.id.photowall_item_image);
		image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		ImageLoader.getInstance().displayImage(info.getHandPhotosUrl(), image, options);
		((TextView) item.findViewById(R.id.photowall_item_praise)).setText(info.getHandPhotosPraise());
		((TextView) item.findViewById(R.id.photowall_item_position)).setText(info.getHandPhotosPosition());
		item.setTag(info.getHandPhotosId());
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoListener != null) {
					// The listener is read at click time, so a listener set after the items were
					// added still receives clicks.
					photoListener.OnClickListener(info.getHandPhotosId());
				}
			}
		});
		columns[column].addView(item);
		// Only the computed picture height is added, matching the height that the shortest-column
		// choice compares.
		columnHeights[column] += height;
		shown.add(info);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View content = getChildAt(0);
		// Fires when the visible bottom is within a quarter of the view's height of the content's
		// end. With a view 800 tall and content 3000 tall, any t of 2000 or more triggers it. It
		// fires on every scroll step in that zone, so the gate in loadMore is what stops repeated
		// requests.
		if (content != null && t + getHeight() >= content.getHeight() - getHeight() / 4) {
			loadMore();
		}
	}

	private void loadMore() {
		// Requires an open gate, an enabled view, fewer works shown than dataCount, and a
		// listener. The gate closes before the callback, so further scroll events do not request
		// the same page twice.
		if (isLoad && isEnabled() && shown.size() < dataCount && loadMoreListener != null) {
			isLoad = false;
			loadMoreListener.OnLoadMore();
		}
	}
}
