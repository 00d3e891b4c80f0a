/*
 * A plain ListView subclass whose only constructor passes the inflation attributes on, changing no
 * behaviour.
 */
package com.valrovia.ics.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 左右并排的两栏列表（左栏小区、右栏其房屋）里的一栏。
 */
public class LRListView extends ListView {

	public LRListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
