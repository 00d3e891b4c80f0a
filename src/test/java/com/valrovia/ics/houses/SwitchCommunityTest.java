/*
 * Tests the list of the user's communities, launched with no intent. A resident sees the one
 * community that holds his house, and picking it returns that community's id with result code 500.
 * For a user the server no longer knows, the list says none. A community found through the search
 * picker is then shown, and it is returned when the user goes home.
 */
package com.valrovia.ics.houses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.UserAllSmallListActivity;

import org.junit.Test;

public class SwitchCommunityTest extends HousesTest {

	@Test
	public void myCommunitiesListTheOnesWithAHouseAndReturnTheOnePicked() throws Exception {
		resident();
		// Nothing in the app opens this list (the manifest lists it).
		UserAllSmallListActivity mine = launch(UserAllSmallListActivity.class, null);
		ListView list = (ListView) mine.findViewById(R.id.lv_houselist);
		// The resident has a house in exactly one community, so exactly one row appears.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("翠苑小区", text(row, R.id.nearby_name));
		// Picking the row finishes the list and puts the community's id in "id".
		list.performItemClick(row, 0, 0);
		assertEquals(500, shadowOf(mine).getResultCode());
		assertEquals("1", shadowOf(mine).getResultIntent().getStringExtra("id"));
	}

	@Test
	public void aCommunityAddedThroughTheSearchIsReturnedAndAnUnknownUserIsToldNone() throws Exception {
		neighbour();
		// The server drops the user after the login.
		server.store().delete("users", "userId", "2");
		// Nothing in the app opens this list (the manifest lists it).
		UserAllSmallListActivity mine = launch(UserAllSmallListActivity.class, null);
		waitFor(() -> "暂无绑定的小区".equals(text(mine, R.id.error_tip_tv)));
		// The add button starts the community picker, and pickCommunity completes it by name.
		mine.findViewById(R.id.add_smallname).performClick();
		pickCommunity(mine, "江心洲");
		// The returned community is shown in a separate row of its own, not in the list.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.add_smallname_view).getVisibility());
		assertEquals("江心洲花园", text(mine, R.id.add_smamlname_tv));
		// go_home returns the added community's id, "3", as the result.
		mine.findViewById(R.id.go_home_tv).performClick();
		assertEquals("3", shadowOf(mine).getResultIntent().getStringExtra("id"));
	}
}
