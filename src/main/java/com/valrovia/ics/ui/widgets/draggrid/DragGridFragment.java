/*
 * A long press records the pressed position and fades its tile. From then on onInterceptTouchEvent
 * claims every event, and onTouchEvent swallows them until the finger lifts. On ACTION_UP over
 * another tile, the adapter's exchange moves the item there. ACTION_CANCEL, or a release outside
 * the tiles, only restores the tile.
 */
package com.valrovia.ics.ui.widgets.draggrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可拖动排序的栏目格子：长按一格将其拿起（变半透明），松手处的格子位置即它的新位置。
 * 放在滚动视图里时显示全部行。适配器须是 DragAdapterFragment1。
 */
public class DragGridFragment extends GridView {

	private int dragPosition = INVALID_POSITION;
	private View dragView;

	public DragGridFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragPosition = position;
				dragView = view;
				view.setAlpha(0.5f);
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a drag is under way, child views get no touches.
		return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int target = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Alpha is restored before exchange, because the redraw reuses tile views for other
			// positions.
			dragView.setAlpha(1f);
			if (action == MotionEvent.ACTION_UP && target != INVALID_POSITION && target != dragPosition) {
				((DragAdapterFragment1) getAdapter()).exchange(dragPosition, target);
			}
			dragPosition = INVALID_POSITION;
			dragView = null;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Same AT_MOST measure as MyGridView: room for all rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
