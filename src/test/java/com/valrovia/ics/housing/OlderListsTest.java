/*
 * Tests two older list screens, each launched with no intent. The parking list shows the
 * resident's community's spaces, dials a space's phone and records the call on the server. The
 * house list shows five houses. A user of another community sees the empty-list message for
 * parking.
 */
package com.valrovia.ics.housing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.ThreeCarActivity;
import com.valrovia.ics.ui.activity.addactivity.ThreeHouseActivity;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The older parking and house screens: nothing in the app opens them, so they start as the
 * manifest lets any caller start them.
 */
public class OlderListsTest extends HousingTest {

	@Test
	public void parkingSpaceCallIsDialledAndLogged() throws Exception {
		logIn();
		ThreeCarActivity activity = launch(ThreeCarActivity.class, null);
		ListView list = (ListView) activity.findViewById(R.id.lv_threeCar);
		// Two parking spaces are seeded for the resident's community.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = row(list, 0);
		assertEquals("地下车位出租", text(row, R.id.test_car_title));

		// The call button starts a dial intent and also posts a click record. That record reaches
		// the server later, hence the wait below.
		row.findViewById(R.id.test_car_call).performClick();
		Intent dial = nextStarted(activity);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900003333", dial.getDataString());
		waitFor(() -> server.store().table("phoneClicks").length() == 1);
		JSONObject click = server.store().table("phoneClicks").getJSONObject(0);
		assertEquals("1", click.getString("typeId"));
		assertEquals("1004", click.getString("callType"));
	}

	@Test
	public void housesOfTheCommunityAreListed() throws Exception {
		logIn();
		ThreeHouseActivity activity = launch(ThreeHouseActivity.class, null);
		ListView list = (ListView) activity.findViewById(R.id.lv_threeCar);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		assertEquals("房屋出售", text(row(list, 0), R.id.test_type));
	}

	@Test
	public void otherCommunityHasNoParkingSpaces() throws Exception {
		// A second seeded user signs in with his own phone and password.
		logIn("13900001111", "654321"); // 梅园小区
		ThreeCarActivity activity = launch(ThreeCarActivity.class, null);
		// The tip is compared with the app's own empty-list string, and the error view must be on
		// screen as well.
		waitFor(() -> text(activity, R.id.error_tip_tv).equals(activity.getString(R.string.alter_tip_null)));
		assertTrue(activity.findViewById(R.id.error_shop).isShown());
	}
}
