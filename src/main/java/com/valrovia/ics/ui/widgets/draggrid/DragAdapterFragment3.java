/*
 * Subclass that adds nothing: the same adapter under another class name.
 */
package com.valrovia.ics.ui.widgets.draggrid;

import android.content.Context;

import java.util.ArrayList;

/**
 * “我的社区”栏目格子的适配器，与 DragAdapterFragment1 相同。
 */
public class DragAdapterFragment3 extends DragAdapterFragment1 {

	public DragAdapterFragment3(Context context, ArrayList<ChannelItem> channels) {
		super(context, channels);
	}
}
