/*
 * Stand-in for taptwo's CircleFlowIndicator (org.taptwo.android.widget), which no package
 * registry serves: a small working replacement with only the members this app calls. It draws
 * one circle per page of its ViewFlow, the current page's filled in the fill colour and the
 * others outlined in the stroke colour.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewFlow viewFlow;
	private int current;

	/**
	 * The library's indicator reads its colours and radius from layout attributes; this one
	 * ignores them, with the radius fixed at 4 dp and both paints white.
	 */
	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * context.getResources().getDisplayMetrics().density;
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(radius / 3);
		strokePaint.setColor(Color.WHITE);
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

	void setViewFlow(ViewFlow flow) {
		viewFlow = flow;
		current = 0;
		requestLayout();
		invalidate();
	}

	/** Called by the ViewFlow when it shows page {@code position}. */
	void onSwitched(int position) {
		// The filled circle jumps here, where the library's indicator slides it along while the
		// flow scrolls.
		current = position;
		requestLayout();
		invalidate();
	}

	private int count() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(count() * 4 * radius);
		int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		float step = 4 * radius;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * step) / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + step * i + step / 2, cy, radius, i == current ? fillPaint : strokePaint);
		}
	}
}
