/*
 * Tests the "my houses" list for one community, launched with the community id in the "smallId"
 * extra. A resident sees the house he claimed and gets it back as the result. A user with no house
 * is offered a claim. The me tab's own house screen reports no data for such a user.
 */
package com.valrovia.ics.houses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.HouseManagerListActivity;
import com.valrovia.ics.ui.activity.SmallHouseManagerActivity;
import com.valrovia.ics.ui.activity.UnclaimedHouseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyHousesTest extends HousesTest {

	/**
	 * community is the id the list loads houses for: "1" gives 翠苑小区 and "2" gives 梅园小区 in these
	 * tests.
	 */
	private HouseManagerListActivity open(String community) {
		// Nothing in the app opens this list (the manifest lists it).
		return launch(HouseManagerListActivity.class, new Intent().putExtra("smallId", community));
	}

	@Test
	public void myHousesListTheClaimedHouseAndReturnTheOnePicked() throws Exception {
		resident();
		HouseManagerListActivity houses = open("1");
		ListView list = (ListView) houses.findViewById(R.id.lv_housemanagerlist);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("翠苑小区", text(row, R.id.manager_smallname));
		// Building, unit and room are joined into one line.
		assertEquals("1栋1单元101", text(row, R.id.manager_houseinfo));
		assertEquals("已通过", text(row, R.id.manager_status));

		list.performItemClick(row, 0, 0);
		// Picking the row finishes the list with result code 900. The result carries the house id
		// and its status "3", the same house the row shows as 已通过.
		assertEquals(900, shadowOf(houses).getResultCode());
		Intent result = shadowOf(houses).getResultIntent();
		assertEquals("1", result.getStringExtra("return_houseid"));
		assertEquals("3", result.getStringExtra("houseStatus"));
	}

	@Test
	public void noHouseOffersAClaim() throws Exception {
		// The user of 梅园小区 has a name on file.
		server.store().find("users", "userId", "2").put("userName", "李四");
		neighbour();
		HouseManagerListActivity houses = open("2");
		waitFor(() -> "该小区下还未有认领的房屋".equals(text(houses, R.id.error_tip_tv)));
		ShadowDialog.getLatestDialog().findViewById(R.id.update_ok).performClick();
		assertEquals(UnclaimedHouseActivity.class.getName(), nextStarted(houses).getComponent().getClassName());
	}

	@Test
	public void theMeTabsMyHousesSaysNoneForAUserWithNone() throws Exception {
		neighbour();
		tab(3).findViewById(R.id.page5_view_right_1).performClick();
		SmallHouseManagerActivity houses = follow(main, SmallHouseManagerActivity.class);
		// This is the me tab's own house screen, not HouseManagerListActivity, and it reports 暂无数据
		// instead.
		waitFor(() -> "暂无数据".equals(text(houses, R.id.error_tip_tv)));
	}
}
