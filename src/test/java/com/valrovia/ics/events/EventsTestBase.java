package com.valrovia.ics.events;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.HotActivity;

import org.junit.Before;

/** Events tests: the seeded user "1" (13812345678) of community "1" is logged in. */
abstract class EventsTestBase extends AppTest {

	@Before
	public void logIn() {
		settings().edit().putString("userid", "1").putString("smallyid", "1")
				.putString("username", "13812345678").commit();
	}

	/** Opens what the community's current event at position opens, from the events list. */
	<T extends Activity> T fromEvents(int position, Class<T> screen) {
		HotActivity hot = launch(HotActivity.class, new Intent().putExtra("strSid", "1"));
		ListView list = (ListView) hot.findViewById(R.id.lv_hot_active);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, position, position);
		return launch(screen, nextStarted(hot));
	}
}
