/*
 * Makes the photo wall refreshable by pulling down. A header TextView with zero height is inserted
 * at index 0. A downward drag that starts while the content is at its top is intercepted and shown
 * as header height at half the finger distance, and a release beyond the threshold becomes a
 * refresh. refreshing stays true from that release until the caller calls finishRefresh, and it
 * blocks new pulls in the meantime.
 */
package com.valrovia.ics.ui.photowall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh frame of the photo wall. Its content is the scroll view declared inside it in
 * the layout; when that content is scrolled to its top, pulling down shows a header, and releasing
 * past the header's height asks the listener to refresh. The header stays until finishRefresh().
 */
public class NLPullRefreshView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(NLPullRefreshView view);
	}

	private static final float PULL_RESISTANCE = 2f;

	private final TextView header;
	private final int headerHeight;
	private final int touchSlop;
	private RefreshListener refreshListener;
	private boolean refreshing;
	private boolean pulling;
	private float downY;

	public NLPullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 56 dp converted to pixels. It is both the release threshold and the height the header
		// holds while refreshing.
		headerHeight = (int) (56 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText("下拉刷新");
		// Index 0 puts the header above the layout's declared children, so the content becomes
		// child 1, which is the child contentAtTop reads.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	/** Hides the header after a refresh has been handled. */
	public void finishRefresh() {
		refreshing = false;
		pulling = false;
		setHeaderHeight(0);
		header.setText("下拉刷新");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The down position is recorded but the down is never intercepted, so taps and
			// ordinary scrolls reach the content first.
			downY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The gesture is taken over only for a downward move beyond the touch slop, with the
			// content at its top and no refresh running. Once pulling is true, the rest of the
			// gesture is delivered to onTouchEvent.
			if (!refreshing && event.getY() - downY > touchSlop && contentAtTop()) {
				pulling = true;
			}
			break;
		default:
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Also records the start point when no child handled the down, so pulling on empty
			// space still works.
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing) {
				// Half the finger distance: a 240 px drag shows a 120 px header, and an upward
				// drag is clamped to 0.
				int height = (int) Math.max(0, (event.getY() - downY) / PULL_RESISTANCE);
				setHeaderHeight(height);
				header.setText(height >= headerHeight ? "松开刷新" : "下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The same halved distance is tested against the header height. A shorter pull
			// collapses the header through finishRefresh, and a cancel is treated the same as a
			// release.
			if (!refreshing && (event.getY() - downY) / PULL_RESISTANCE >= headerHeight) {
				refreshing = true;
				setHeaderHeight(headerHeight);
				header.setText("正在刷新...");
				if (refreshListener != null) {
					refreshListener.onRefresh(this);
				}
			} else if (!refreshing) {
				finishRefresh();
			}
			pulling = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private boolean contentAtTop() {
		// Child 1 is the content that follows the inserted header. With no content, the frame
		// always counts as being at the top.
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		return content == null || !content.canScrollVertically(-1);
	}

	private void setHeaderHeight(int height) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.height = height;
		header.setLayoutParams(params);
	}
}
