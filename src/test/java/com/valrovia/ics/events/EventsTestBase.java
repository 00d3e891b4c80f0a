/*
 * Signs the seeded resident in before each events test and gives subclasses two ways in: the
 * events list itself, or whatever one of its current rows starts. fromEvents waits for the list
 * adapter, clicks a row by position, and launches the requested screen type from the intent the
 * list started.
 */
package com.valrovia.ics.events;

import android.app.Activity;
import android.widget.ListView;

import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.HotActivity;

import org.junit.Before;

/** Events tests: the seeded resident 张三 (13812345678, 翠苑小区) signs in on the login screen. */
abstract class EventsTestBase extends AppTest {

	@Before
	public void logIn() throws Exception {
		// Runs before each subclass test, so every events test begins signed in.
		resident();
	}

	/** The community's events, opened from the community tab's 小区活动 button. */
	HotActivity events() {
		tab(0).findViewById(R.id.new_page_33).performClick();
		return follow(main, HotActivity.class);
	}

	/** Opens what the community's current event at position opens, from the events list. */
	<T extends Activity> T fromEvents(int position, Class<T> screen) {
		HotActivity hot = events();
		ListView list = (ListView) hot.findViewById(R.id.lv_hot_active);
		waitFor(() -> list.getAdapter() != null);
		// The row view is passed as null, so the click works from the position alone.
		list.performItemClick(null, position, position);
		return launch(screen, nextStarted(hot));
	}
}
