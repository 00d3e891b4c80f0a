package com.valrovia.ics.housing;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;

import org.robolectric.RuntimeEnvironment;

/** What the housing tests share. */
public abstract class HousingTest extends AppTest {

	/** The seeded user "1" of community "1" with 500 points, as the login leaves the prefs. */
	protected void logIn() {
		settings().edit().putString("userid", "1").putString("smallyid", "1")
				.putString("username", "13812345678").putString("point", "500")
				.putString("communitPhone", "025-84001234").commit();
	}

	/** A list row as the adapter draws it. */
	protected View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The view of a tab screen's page, once the pager has made it. */
	protected View page(FragmentActivity activity, int position) {
		String tag = "android:switcher:" + R.id.vPager + ":" + position;
		waitFor(() -> {
			Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tag);
			return page != null && page.getView() != null;
		});
		return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** Opens a filter tab's drop-down menu and taps the item at index. */
	protected void pick(View tab, int index) {
		tab.performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.listView);
		items.performItemClick(row(items, index), index, index);
	}
}
