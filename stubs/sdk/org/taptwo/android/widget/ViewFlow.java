/*
 * Stand-in for taptwo's ViewFlow (org.taptwo.android.widget), which no package registry serves:
 * a small working replacement with only the members this app calls. It shows one adapter page
 * at a time, turns to the next or previous page on a horizontal swipe, can turn the pages by
 * itself on a timer (wrapping to the first page), and tells its indicator the current page.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

public class ViewFlow extends AdapterView<Adapter> {

	private Adapter adapter;
	private int current;
	private View currentView;
	private CircleFlowIndicator indicator;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int autoFlowMillis;
	private float downX, downY;
	private final int touchSlop;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			showPage(current);
		}

		@Override
		public void onInvalidated() {
			showPage(0);
		}
	};

	private final Runnable autoFlow = new Runnable() {
		@Override
		public void run() {
			int count = getViewsCount();
			if (count > 1) {
				showPage((current + 1) % count);
			}
			handler.postDelayed(this, autoFlowMillis);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		currentView = null;
		showPage(0);
	}

	@Override
	public View getSelectedView() {
		return currentView;
	}

	@Override
	public void setSelection(int position) {
		showPage(position);
	}

	public int getViewsCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
	}

	/** Turns to the next page every {@code millis} ms until stopped. */
	public void startAutoFlowTimer(int millis) {
		stopAutoFlowTimer();
		autoFlowMillis = millis;
		handler.postDelayed(autoFlow, millis);
	}

	public void stopAutoFlowTimer() {
		handler.removeCallbacks(autoFlow);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoFlowTimer();
		super.onDetachedFromWindow();
	}

	private void showPage(int position) {
		int count = getViewsCount();
		current = count == 0 ? 0 : Math.max(0, Math.min(position, count - 1));
		View recycled = currentView;
		removeAllViewsInLayout();
		// The page changes at once with no scroll animation, and only the shown page exists, where
		// the library's flow keeps buffered side views and scrolls between them.
		currentView = count == 0 ? null : adapter.getView(current, recycled, this);
		if (currentView != null) {
			LayoutParams params = currentView.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(currentView, 0, params, true);
		}
		requestLayout();
		invalidate();
		if (indicator != null) {
			indicator.onSwitched(current);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Any measure mode is accepted here, and an inexact height wraps the page; the library's
		// flow throws IllegalStateException unless the width is exact.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (currentView != null) {
			currentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
							? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
				height = currentView.getMeasuredHeight();
			}
		} else if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			height = 0;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (currentView != null) {
			currentView.layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			return false;
		}
		float dx = Math.abs(event.getX() - downX);
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && dx > touchSlop
				&& dx > Math.abs(event.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			// The page turns only on release, once the finger has moved past the slop, where the
			// library's flow drags the page with the finger and snaps by velocity.
			float dx = event.getX() - downX;
			if (Math.abs(dx) > touchSlop) {
				int target = dx < 0 ? current + 1 : current - 1;
				if (target >= 0 && target < getViewsCount()) {
					showPage(target);
				}
			}
			return true;
		default:
			return true;
		}
	}
}
