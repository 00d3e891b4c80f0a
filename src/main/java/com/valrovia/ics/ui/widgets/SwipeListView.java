/*
 * Handles one touch at a time. onInterceptTouchEvent records where the finger went down, picks the
 * row under it and shuts any other open row. Once the move is mostly horizontal and past the touch
 * slop, the list takes the gesture. onTouchEvent then scrolls that row's content left by up to
 * rightViewWidth and, on release, snaps it fully open or shut. openRow remembers the single open
 * row between gestures.
 */
package com.valrovia.ics.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.valrovia.ics.ui.R;

/**
 * 行可左滑的 ListView：向左滑一行，露出行右侧宽 right_width 的按钮（如删除）；向右滑、
 * 或按下别的行时收起。行的布局要让右侧按钮排在整行宽度之外（见 MessageListAdapter）。
 */
public class SwipeListView extends ListView {

	private final int rightViewWidth;
	private final int touchSlop;
	private float downX, downY;
	private boolean swiping;
	/** 正在滑动的行 */
	private View touchedRow;
	/** 右侧按钮已露出的行 */
	private View openRow;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
		// When the right_width attribute is absent, the default of 80 dp is converted to pixels.
		rightViewWidth = a.getDimensionPixelSize(R.styleable.swipelistviewstyle_right_width,
				(int) (80 * context.getResources().getDisplayMetrics().density));
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 行右侧按钮的宽度（像素） */
	public int getRightViewWidth() {
		return rightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			// pointToPosition gives an adapter position; subtracting the first visible position
			// turns it into a child index.
			touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			// Touching the open row itself leaves it open, so its button can still be tapped.
			if (openRow != null && openRow != touchedRow) {
				openRow.scrollTo(0, 0);
				openRow = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			// Horizontal travel must pass the slop and exceed vertical travel, so vertical
			// scrolling stays with the list.
			if (touchedRow != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				swiping = true;
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Same test for gestures the list already owns. Super gets a cancel, so it drops its
		// pressed and scroll state.
		if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = Math.abs(ev.getX() - downX);
			if (touchedRow != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				swiping = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		int start = touchedRow == openRow ? rightViewWidth : 0;
		// Leftward scroll of the row: the start value plus leftward travel, clamped to
		// 0..rightViewWidth. With a width of 160, a shut row dragged 100 px left gives 100, and an
		// open row dragged 50 px right gives 110.
		int offset = (int) Math.max(0, Math.min(rightViewWidth, start + downX - ev.getX()));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			touchedRow.scrollTo(offset, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps at the halfway mark: 100 > 80 opens fully to 160, while 60 shuts to 0.
			boolean open = offset > rightViewWidth / 2;
			touchedRow.scrollTo(open ? rightViewWidth : 0, 0);
			openRow = open ? touchedRow : null;
			swiping = false;
			break;
		default:
			break;
		}
		return true;
	}
}
