/*
 * Fits the pull container to a plain ScrollView. The caller adds content to getRefreshableView().
 * The view counts as ready to pull down at scroll offset 0 and ready to pull up at the end of its
 * content.
 */
package com.valrovia.ics.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的 ScrollView；内容由调用方加入 getRefreshableView()。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		View content = mRefreshableView.getChildAt(0);
		// The end counts as reached once the scroll offset covers the content height minus the
		// view height: content 2000 tall in an 800 view needs scrollY of 1200 or more. With no
		// content, or content shorter than the view, the view is always ready.
		return content == null
				|| mRefreshableView.getScrollY() >= content.getHeight() - mRefreshableView.getHeight();
	}
}
