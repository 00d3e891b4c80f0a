package com.valrovia.ics.property;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovia.ics.testing.AppTest;

/**
 * Property-services tests: a seeded user signs in on the login screen and opens the screens from
 * the buttons of the my-community tab.
 */
public abstract class PropertyTest extends AppTest {

	/** Signs in 张三 and waits until the my-community tab has stored his approved house. */
	@Override
	protected void resident() throws Exception {
		super.resident();
		waitForWorkers();
	}

	/** Signs in the user of 梅园小区 (a community without notices, notes, staff or paid services). */
	@Override
	protected void neighbour() throws Exception {
		super.neighbour();
		waitForWorkers();
	}

	/** Taps a button of the my-community tab and opens the screen it starts. */
	protected <T extends Activity> T fromMyCommunity(int button, Class<T> type) {
		tab(0).findViewById(button).performClick();
		return follow(main, type);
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

	/**
	 * Scrolls to the end while the server holds its answer, then lets the answer come and stops
	 * once it is posted to the main thread, without running that thread: until it runs, the rows
	 * the list holds must stay as they are.
	 */
	protected void scrollToEndWhileShown(ListView list) throws InterruptedException {
		int before = list.getAdapter().getCount();
		synchronized (server.store()) {
			scrollToEnd(list);
		}
		long end = System.currentTimeMillis() + 30000;
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(before, list.getAdapter().getCount());
	}

	/** Taps row `position` of a list as a user would. */
	protected static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
	}
}
