/*
 * Shared steps for the housing tests: sign-in, opening the houses screen and the points hub, and
 * reaching their pager pages, pull-to-refresh lists and drop-down filters. page finds a pager page
 * by the tag FragmentPagerAdapter gives it and waits until the fragment has a view. list takes the
 * ListView out of its PullToRefreshListView. pick opens a filter's popup and taps an item in it.
 */
package com.valrovia.ics.housing;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.ctedit.TabCreditsFragmentActivity;
import com.valrovia.ics.ui.activity.addactivity.houserental.TabHouseRentalFragmentActivity;
import com.valrovia.ics.ui.refresh.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;

/** What the housing tests share. */
public abstract class HousingTest extends AppTest {

	/** The seeded resident 张三 (翠苑小区, 500 points) signs in on the login screen. */
	protected void logIn() throws Exception {
		resident();
	}

	/** The houses screen, opened from the community tab's 房屋租售 button. */
	protected TabHouseRentalFragmentActivity houses() {
		tab(0).findViewById(R.id.new_page_21).performClick();
		return follow(main, TabHouseRentalFragmentActivity.class);
	}

	/** The points hub: nothing in the app opens it, so it starts as the manifest lets any caller start it. */
	protected TabCreditsFragmentActivity points() {
		return launch(TabCreditsFragmentActivity.class, null);
	}

	/** The list of a points hub's page. */
	protected ListView list(View page) {
		// The id belongs to the pull-to-refresh wrapper; the ListView inside it holds the adapter.
		return ((PullToRefreshListView) page.findViewById(R.id.lv_credits_list)).getRefreshableView();
	}

	/** The points hub's gift list, once it shows the five gifts. */
	protected ListView gifts(TabCreditsFragmentActivity hub) {
		ListView gifts = list(page(hub, 0));
		// Five is the seeded gift count. The null check covers the time before the list has any
		// adapter.
		waitFor(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 5);
		return gifts;
	}

	/** A list row as the adapter draws it. */
	protected View row(ListView list, int position) {
		// Passing null as the convertView makes the adapter build a new row from its current data,
		// rather than reuse one on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** The view of a tab screen's page, once the pager has made it. */
	protected View page(FragmentActivity activity, int position) {
		// The tag follows FragmentPagerAdapter's "android:switcher:<container id>:<position>"
		// scheme, so it only finds pages of a pager whose id is vPager.
		String tag = "android:switcher:" + R.id.vPager + ":" + position;
		waitFor(() -> {
			Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tag);
			// A fragment can be added before its view exists, so both are required.
			return page != null && page.getView() != null;
		});
		return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** Opens a filter tab's drop-down menu and taps the item at index. */
	protected void pick(View tab, int index) {
		tab.performClick();
		// The popup is looked up as the latest one the application has shown, which is why the tab
		// is clicked first.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.listView);
		// The index also serves as the row id.
		items.performItemClick(row(items, index), index, index);
	}
}
