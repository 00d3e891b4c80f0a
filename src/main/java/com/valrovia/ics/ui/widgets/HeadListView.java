/*
 * Draws a pinned section header over a ListView. The header view is never added as a child; the
 * list measures it in onMeasure and lays it out in onLayout. configureHeaderView positions it from
 * the adapter's state for the first visible row, and dispatchDraw paints it after the rows when
 * mHeaderVisible is set.
 */
package com.valrovia.ics.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 带置顶分组头的列表：setPinnedHeaderView 给出头部视图，适配器实现 {@link HeadAdapter}，
 * 滚动时调用 {@link #configureHeaderView(int)}，头部显示首个可见行所在的分组，
 * 下一分组到来时被向上推走。
 */
public class HeadListView extends ListView {

	/** 由适配器实现：告诉列表某行处头部应处的状态，并把分组名填进头部。 */
	public interface HeadAdapter {
		int HEAD_GONE = 0;
		int HEAD_VISIBLE = 1;
		int HEAD_PUSHED_UP = 2;

		int getHeadState(int position);

		void configureHead(View header, int position);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;
	private int mHeaderWidth;
	private int mHeaderHeight;

	public HeadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is measured with the list's own measure specs.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			// Every layout pass repositions the header from the first visible row; while
			// scrolling, the caller must call configureHeaderView itself.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** 按首个可见行更新头部：隐藏、显示，或被下一分组向上推。 */
	public void configureHeaderView(int position) {
		ListAdapter adapter = getAdapter();
		// No header view, an adapter that is not a HeadAdapter, or an empty list all hide the
		// header.
		if (mHeaderView == null || !(adapter instanceof HeadAdapter) || adapter.getCount() == 0) {
			mHeaderVisible = false;
			return;
		}
		HeadAdapter headAdapter = (HeadAdapter) adapter;
		switch (headAdapter.getHeadState(position)) {
		case HeadAdapter.HEAD_VISIBLE:
			headAdapter.configureHead(mHeaderView, position);
			// Moves the header back to the top only if an earlier push left it displaced.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			}
			mHeaderVisible = true;
			break;
		case HeadAdapter.HEAD_PUSHED_UP:
			View first = getChildAt(0);
			int bottom = first == null ? mHeaderHeight : first.getBottom();
			// When the first row's bottom is above the header's height, the header shifts up by
			// the difference. For example, with a header 60 tall and a bottom at 25, y is -35, so
			// the header spans -35 to 25 and its bottom meets that row's bottom.
			int y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
			headAdapter.configureHead(mHeaderView, position);
			mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
			mHeaderVisible = true;
			break;
		default:
			mHeaderVisible = false;
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// Drawn after the rows so it covers them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
