/*
 * Inflates the caller's layout, binds its ListView to an ArrayAdapter over a private list of
 * strings, and wraps the view in a focusable PopupWindow. addItems appends texts and refreshes the
 * adapter, setPopItemClickListener registers who hears taps, and showAsDropDown and dismiss open
 * and close the window. A tap only reports the row; it does not close the menu, so the listener
 * must call dismiss itself.
 */
package com.valrovia.ics.ui.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valrovia.ics.ui.R;

import java.util.ArrayList;

/**
 * Drop-down menu under a filter tab: a list of texts in a PopupWindow; a tap reports the row's
 * position to the listener.
 */
public class PopMenu {

	/** Told which row of the menu was tapped. */
	public interface onPopItemClickListener {
		void onPopItemClick(View v, int position);
	}

	/**
	 * The adapter's backing list. The reported position is an index into it, and addItems only
	 * appends, so earlier items and duplicates stay.
	 */
	private final ArrayList<String> items = new ArrayList<String>();
	private final ArrayAdapter<String> adapter;
	private final PopupWindow popupWindow;
	private onPopItemClickListener listener;

	/** layout holds a ListView with the id listView. */
	public PopMenu(Context context, int layout) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		adapter = new ArrayAdapter<String>(context, R.layout.pomenu_item, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				// With no listener set, taps are ignored.
				if (listener != null) {
					listener.onPopItemClick(item, position);
				}
			}
		});
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets a touch outside the menu close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Focusable lets the popup take key events, so Back closes it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	public void addItems(String[] names) {
		for (String name : names) {
			items.add(name);
		}
		adapter.notifyDataSetChanged();
	}

	public void setPopItemClickListener(onPopItemClickListener listener) {
		this.listener = listener;
	}

	/** Opens the menu under the anchor, as wide as the anchor. */
	public void showAsDropDown(View anchor) {
		// Before layout the anchor's width is 0. The menu then keeps its last width, which is
		// WRAP_CONTENT at first.
		if (anchor.getWidth() > 0) {
			popupWindow.setWidth(anchor.getWidth());
		}
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
