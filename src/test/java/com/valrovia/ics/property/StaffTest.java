/*
 * Tests the staff list behind a my-community button. For the resident it must show three people,
 * and the call button of a row must open the dialer with that person's number and store one click
 * record on the server. For the neighbour's community it first checks the empty tip, then adds 21
 * staff and checks that a footer appears and the rest arrive on scrolling to the end.
 */
package com.valrovia.ics.property;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.SmallyPersonListActivity;

import org.json.JSONObject;
import org.junit.Test;

public class StaffTest extends PropertyTest {

	@Test
	public void staffListDialsAndLogsTheCall() throws Exception {
		resident();
		SmallyPersonListActivity activity = fromMyCommunity(R.id.new_page_32, SmallyPersonListActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.lv_smally_personlist);
		// The resident's community has three staff, so the list is ready only at 3 rows.
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("王强", ((android.widget.TextView) row.findViewById(R.id.person_name_id)).getText().toString());

		// Taps the call button inside row 1, the row checked above as 王强.
		row.findViewById(R.id.test_car_call).performClick();
		Intent dial = nextStarted(activity);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13905141002", dial.getDataString());
		// The click is logged in the background, so the test waits for exactly one stored row.
		waitFor(() -> server.store().table("phoneClicks").length() == 1);
		JSONObject call = server.store().table("phoneClicks").getJSONObject(0);
		assertEquals("2", call.getString("typeId"));
		assertEquals("1005", call.getString("callType"));
	}

	@Test
	public void staffPagingEdges() throws Exception {
		// 梅园小区 has no staff yet, then 21.
		neighbour();
		SmallyPersonListActivity empty = fromMyCommunity(R.id.new_page_32, SmallyPersonListActivity.class);
		waitFor(() -> "暂无数据".equals(text(empty, R.id.error_tip_tv)));

		// i from 4 to 24 adds 21 staff to community "2". Their numbers run from "139051410" + 14 =
		// 13905141014 up to 13905141034.
		for (int i = 4; i <= 24; i++) {
			server.store().table("staff").put(new JSONObject().put("empId", "" + i).put("communityId", "2")
					.put("name", "员工" + i).put("telephone", "139051410" + (10 + i)));
		}
		SmallyPersonListActivity activity = fromMyCommunity(R.id.new_page_32, SmallyPersonListActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.lv_smally_personlist);
		// A single footer view shows that more rows remain after the first page.
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getFooterViewsCount() == 1);
		scrollToEndWhileShown(list);
		// All 21 rows are present only after the second page is added.
		waitFor(() -> list.getAdapter().getCount() == 21);
		// After the last page the footer count is still exactly one.
		assertEquals(1, list.getFooterViewsCount());
	}
}
