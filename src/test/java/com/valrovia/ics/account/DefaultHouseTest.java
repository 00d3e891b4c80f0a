/*
 * Drives the default-house switch end to end against the test server. A second house for user 1 is
 * seeded in community 2, and the user opens the house manager from the me tab. The user picks the
 * second community and its only house, then confirms the dialog. The first test checks the result
 * code, the result intent, the local settings and the server's user row. The second deletes the
 * house between picking and confirming, and checks that the activity stays open and the default
 * community stays 1.
 */
package com.valrovia.ics.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.SmallHouseManagerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DefaultHouseTest extends AppTest {

	@Test
	public void anotherCommunitysHouseBecomesTheDefault() throws Exception {
		// Status 3 is the same approved status the main screen test expects. The insert returns
		// the generated houseID, which the result intent must carry back.
		String houseId = server.store().insert("houses", "houseID", new JSONObject().put("userId", "1")
				.put("communityId", "2").put("houseInfo", "梅园2栋301").put("hStatus", "3"));
		logIn("13812345678", "123456");
		waitForWorkers(); // the community tab stores the approved house 1
		// The me tab's my-houses row.
		tab(3).findViewById(R.id.page5_view_right_1).performClick();
		SmallHouseManagerActivity houses = launch(SmallHouseManagerActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent);
		ListView communities = (ListView) houses.findViewById(R.id.listView);
		// The list loads asynchronously, so the test polls. Two entries are expected: the seeded
		// community 1 and the new community 2.
		waitFor(() -> communities.getAdapter() != null && communities.getAdapter().getCount() == 2);
		shadowOf(communities).populateItems();
		// The second entry holds the new house, and clicking it fills subListView with that
		// community's houses, here exactly one.
		shadowOf(communities).performItemClick(1);
		ListView own = (ListView) houses.findViewById(R.id.subListView);
		assertEquals(1, own.getAdapter().getCount());
		shadowOf(own).populateItems();
		shadowOf(own).performItemClick(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.update_ok).performClick();
		// The manager finishes only after the server accepts the switch, so waiting on isFinishing
		// also waits for that answer.
		waitFor(() -> houses.isFinishing());

		assertEquals(901, shadowOf(houses).getResultCode());
		assertEquals(houseId, shadowOf(houses).getResultIntent().getStringExtra("getHouseid"));
		assertEquals("2", settings().getString("smallyid", ""));
		// The settings are compared with the server's stored community row instead of literals, so
		// a change to the seed data does not break the test.
		JSONObject community = server.store().find("communities", "communityId", "2");
		assertEquals(community.getString("communityName"), settings().getString("smallyname", ""));
		assertEquals(community.getString("coordx"), settings().getString("coordx", ""));
		assertEquals("梅园2栋301", settings().getString("houseNo", ""));
		JSONObject user = server.store().find("users", "userId", "1");
		assertEquals(houseId, user.getString("defaultHouseId"));
		assertEquals("2", user.getString("communityId"));
	}

	@Test
	public void aRefusedSwitchKeepsTheDefault() throws Exception {
		String houseId = server.store().insert("houses", "houseID", new JSONObject().put("userId", "1")
				.put("communityId", "2").put("houseInfo", "梅园2栋301").put("hStatus", "3"));
		logIn("13812345678", "123456");
		waitForWorkers();
		tab(3).findViewById(R.id.page5_view_right_1).performClick();
		SmallHouseManagerActivity houses = launch(SmallHouseManagerActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent);
		ListView communities = (ListView) houses.findViewById(R.id.listView);
		waitFor(() -> communities.getAdapter() != null && communities.getAdapter().getCount() == 2);
		shadowOf(communities).populateItems();
		shadowOf(communities).performItemClick(1);
		ListView own = (ListView) houses.findViewById(R.id.subListView);
		shadowOf(own).populateItems();
		shadowOf(own).performItemClick(0);
		// The house is no longer the user's when the switch reaches the server.
		server.store().delete("houses", "houseID", houseId);
		ShadowDialog.getLatestDialog().findViewById(R.id.update_ok).performClick();
		// With a refused switch there is no finish to wait for, so the test drains background work
		// before checking that nothing changed.
		waitForWorkers();

		assertFalse(houses.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(houses).getResultCode());
		assertEquals("1", settings().getString("smallyid", ""));
	}
}
