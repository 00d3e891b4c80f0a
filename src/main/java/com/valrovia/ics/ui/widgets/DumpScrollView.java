/*
 * Lets a scroll view pull past its ends with resistance by translating its only child instead of
 * scrolling it. Moves that push past an end, or any move while the child is already displaced, add
 * half their distance to offset. Lifting the finger animates the child back to place.
 */
package com.valrovia.ics.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view that gives way past its ends: pulled beyond the top or the bottom, its content
 * follows the finger at half speed and springs back when released.
 */
public class DumpScrollView extends ScrollView {

	private float lastY;
	private float offset;

	public DumpScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a child, the view behaves as a plain ScrollView.
		View content = getChildAt(0);
		if (content != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastY;
				// lastY is updated on every move, so dy is the step since the previous event; a 40
				// px drag past the top moves the content 20 px.
				lastY = ev.getY();
				// While the child is displaced, every move stays in this branch, so dragging back
				// first shrinks the offset. Returning true keeps the ScrollView from scrolling at
				// the same time.
				if ((dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1))
						|| offset != 0) {
					offset += dy / 2;
					content.setTranslationY(offset);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (offset != 0) {
					// offset is zeroed before the 200 ms spring-back, so the next gesture starts
					// from an undisplaced state.
					offset = 0;
					content.animate().translationY(0).setDuration(200).start();
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
