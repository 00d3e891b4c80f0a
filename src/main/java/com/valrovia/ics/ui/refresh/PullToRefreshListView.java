/*
 * Fits the base pull container to a ListView and adds automatic loading at the list's end. After
 * setScrollLoadEnabled(true), a second LoadingLayout is appended as a non-selectable list footer.
 * When scrolling settles with the end in view, startLoading marks that row REFRESHING and calls
 * onPullUpToRefresh instead of revealing the pulled footer. onPullUpRefreshComplete resets both
 * footers, and setHasMoreData moves both into or out of NO_MORE_DATA.
 */
package com.valrovia.ics.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView。开启滚动加载后，列表末尾多一行加载提示，
 * 滚动停在末尾时自动开始加载更多；setHasMoreData(false) 后不再加载，直到下一次加载完成。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	/** 列表末尾的加载提示行，滚动加载开启后才有 */
	private LoadingLayout mLoadMoreFooter;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		// The scroll listener is registered here because the base constructor calls
		// createRefreshableView; this view is its own listener.
		listView.setOnScrollListener(this);
		return listView;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		// Adds the footer row only once. Passing false afterwards leaves it in place, and only
		// removeFootView removes it.
		if (scrollLoadEnabled && mLoadMoreFooter == null) {
			mLoadMoreFooter = new LoadingLayout(getContext(), false);
			// The row's height is the content height declared in the footer layout.
			mLoadMoreFooter.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, mLoadMoreFooter.getContentSize()));
			// No data object, and false makes the row unselectable.
			mRefreshableView.addFooterView(mLoadMoreFooter, null, false);
		}
	}

	/** 去掉列表末尾的加载提示行（滚动加载随之停止） */
	public void removeFootView() {
		if (mLoadMoreFooter != null) {
			mRefreshableView.removeFooterView(mLoadMoreFooter);
			mLoadMoreFooter = null;
		}
	}

	public void setHasMoreData(boolean hasMoreData) {
		ILoadingLayout.State state = hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA;
		if (mLoadMoreFooter != null) {
			mLoadMoreFooter.setState(state);
		}
		// The pulled footer gets the same state, so manual pulls also show that there is no more
		// data.
		mFooterLayout.setState(state);
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		if (mLoadMoreFooter != null) {
			mLoadMoreFooter.setState(ILoadingLayout.State.RESET);
		}
	}

	@Override
	boolean isRefreshing() {
		// Also counts the list-end row, so no drag or automatic load starts while it is loading.
		return super.isRefreshing()
				|| (mLoadMoreFooter != null && mLoadMoreFooter.getState() == ILoadingLayout.State.REFRESHING);
	}

	@Override
	void startLoading() {
		if (mLoadMoreFooter == null) {
			super.startLoading();
			return;
		}
		// 滚动加载时由列表末尾的提示行显示进度，收起上拉露出的底部
		mFooterLayout.setState(ILoadingLayout.State.RESET);
		// The footer state was just set to RESET, so the base touch handling sees no refresh on
		// the pulled footer.
		setRevealed(mFooterLayout, 0);
		mLoadMoreFooter.setState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mRefreshableView.getAdapter();
		// An empty list, or one not yet laid out, counts as being at the top, so it can still be
		// pulled down.
		if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
			return true;
		}
		// True only when the first row is visible and its top has not moved above the list's top
		// padding.
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getListPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mRefreshableView.getAdapter();
		int children = mRefreshableView.getChildCount();
		if (adapter == null || adapter.isEmpty() || children == 0) {
			return true;
		}
		// Once footer rows are added, ListView's adapter count includes them, so this requires the
		// last row, the loading row included, to be fully on screen.
		return mRefreshableView.getLastVisiblePosition() >= adapter.getCount() - 1
				&& mRefreshableView.getChildAt(children - 1).getBottom() <= mRefreshableView.getHeight();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling goes idle or a fling starts, never while the finger drags. It is
		// skipped when there is no more data or a refresh is already running.
		if (mLoadMoreFooter != null && scrollState != SCROLL_STATE_TOUCH_SCROLL
				&& mLoadMoreFooter.getState() != ILoadingLayout.State.NO_MORE_DATA
				&& !isRefreshing() && isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
