package com.valrovia.ics.fees;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.activity.fuc.MoneySerarchActivity;

import org.json.JSONObject;
import org.junit.Before;

/** Fee screens' tests: the seeded user "1" is logged in with the approved house "1". */
abstract class FeesTestBase extends AppTest {

	@Before
	public void logIn() {
		settings().edit().putString("userid", "1").putString("houseId", "1").putString("houseNo", "1栋1单元101室").commit();
	}

	static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Taps a list row as the user does (the row's view as the adapter draws it now). */
	static void clickRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	/** Opens a fee screen from its tile in the fee search, as the community tab's user does. */
	<T extends Activity> T fromFeeSearch(int tile, Class<T> screen) {
		MoneySerarchActivity search = launch(MoneySerarchActivity.class, null);
		search.findViewById(tile).performClick();
		return launch(screen, nextStarted(search));
	}

	JSONObject row(String table, String field, String value) {
		return server.store().find(table, field, value);
	}
}
