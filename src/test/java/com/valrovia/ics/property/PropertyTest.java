package com.valrovia.ics.property;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovia.ics.testing.AppTest;

/** Property-services tests: the seeded resident (user "1" of community "1") is logged in. */
public abstract class PropertyTest extends AppTest {

	@org.junit.Before
	public void logIn() {
		settings().edit().putString("userid", "1").putString("smallyid", "1").putString("houseId", "1")
				.putString("smallyname", "翠苑小区").putString("houseNo", "1幢1单元101室")
				.putString("username", "13812345678").putString("shequId", "11").commit();
	}


	/** The text of a view inside row `position` of a list, laid out by its adapter. */
	protected static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Scrolls a list to its last row and stops there. */
	protected void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		shadowOf(list).getOnScrollListener()
				.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Taps row `position` of a list as a user would. */
	protected static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
	}
}
