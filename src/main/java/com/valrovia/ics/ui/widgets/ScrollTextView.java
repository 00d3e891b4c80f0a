/*
 * A single-line TextView with marquee ellipsizing. isFocused always answers true, so the scroll
 * keeps running even while another view holds focus.
 */
package com.valrovia.ics.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line text that scrolls sideways (marquee) when it is longer than the view.
 */
public class ScrollTextView extends TextView {

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without limit.
		setMarqueeRepeatLimit(-1);
	}

	/** Counts as focused so the marquee runs without the view taking focus. */
	@Override
	public boolean isFocused() {
		return true;
	}
}
