/*
 * Shared setup and helpers for the fee-screen tests. It signs a user in, opens the fee search from
 * the community tab's tile, and walks from there to a fee screen or to a fee item's periods. It
 * also gives access to list rows and server records. The helpers build on one another: feeDetail
 * uses fromFeeSearch, and fromFeeSearch uses feeSearch. A test that needs a different user calls
 * feeSearch with that user's credentials.
 */
package com.valrovia.ics.fees;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.QueryDetailListActivity;
import com.valrovia.ics.ui.activity.QueryListActivity;
import com.valrovia.ics.ui.activity.fuc.MoneySerarchActivity;

import org.json.JSONObject;

/** Fee screens' tests: the seeded user "1" (approved house "1") signs in unless a test says otherwise. */
abstract class FeesTestBase extends AppTest {

	static int count(ListView list) {
		// Returns 0 while the list has no adapter yet. This lets waitFor poll a list before its
		// screen has filled it.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Taps a list row as the user does (the row's view as the adapter draws it now). */
	static void clickRow(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row. The position is also passed as
		// the item id.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	/**
	 * The user signs in and opens the fee search from the community tab's tile, once the tab has
	 * the answer that the house is approved.
	 */
	MoneySerarchActivity feeSearch(String phone, String password) throws Exception {
		logIn(phone, password);
		// Waits for background work after signing in, so the community tab knows the house is
		// approved before its fee tile is tapped.
		waitForWorkers();
		tab(0).findViewById(R.id.new_page_22).performClick();
		return follow(main, MoneySerarchActivity.class);
	}

	/** Opens a fee screen from its tile in the fee search, as the community tab's user does. */
	<T extends Activity> T fromFeeSearch(int tile, Class<T> screen) throws Exception {
		// Always uses the seeded user "1". Tests for another user call feeSearch directly.
		MoneySerarchActivity search = feeSearch("13812345678", "123456");
		search.findViewById(tile).performClick();
		return follow(search, screen);
	}

	/** The periods of a fee item, from its row (0 物业费, 1 水费, 2 停车费) in the fee items. */
	QueryDetailListActivity feeDetail(int item) throws Exception {
		QueryListActivity items = fromFeeSearch(R.id.m_lay01, QueryListActivity.class);
		ListView itemList = items.findViewById(R.id.lv_houselist);
		// Waits for all three fee items, so that the row index given by the caller exists before
		// it is tapped.
		waitFor(() -> count(itemList) == 3);
		clickRow(itemList, item);
		return follow(items, QueryDetailListActivity.class);
	}

	JSONObject row(String table, String field, String value) {
		// Tests change what the server answers by putting values into the object this returns, for
		// example marking a period paid.
		return server.store().find(table, field, value);
	}
}
