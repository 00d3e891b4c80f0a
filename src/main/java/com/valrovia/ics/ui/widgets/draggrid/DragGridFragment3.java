/*
 * Subclass that adds nothing: the same grid under another class name.
 */
package com.valrovia.ics.ui.widgets.draggrid;

import android.content.Context;
import android.util.AttributeSet;

/**
 * “我的社区”的可拖动排序栏目格子，与 DragGridFragment 相同。
 */
public class DragGridFragment3 extends DragGridFragment {

	public DragGridFragment3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
