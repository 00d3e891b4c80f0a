/*
 * Drives the market's category search end to end: a signed-in user sees two sell posts on the
 * market's first tab, and the right-hand button starts the search screen, which is then launched
 * from that captured intent. Picking the third category and flipping the switch sends back result
 * code 500 with typeId and change extras. That result is handed to the market, and the list must
 * narrow to one post.
 */
package com.valrovia.ics.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.market.MarketMainTabFragmentActivity;
import com.valrovia.ics.ui.activity.market.MarketSearchActivity;

import org.junit.Test;

/** Job 3: filter the market by category and supply; the result applies to the current tab. */
public class SearchTest extends MarketTest {

	@Test
	public void aCategoryAndSupplyFilterTheSellPosts() throws Exception {
		logIn("13812345678", "123456");
		MarketMainTabFragmentActivity market = openMarket();
		ListView list = tabList(market, 0).getRefreshableView();
		waitFor(() -> count(list) == 2);

		market.findViewById(R.id.rl_right_btn_pepole).performClick();
		Intent request = started(market);
		assertEquals(MarketSearchActivity.class.getName(), request.getComponent().getClassName());
		MarketSearchActivity search = launch(MarketSearchActivity.class, request);
		GridView grid = (GridView) search.findViewById(R.id.gv_market_type);
		waitFor(() -> grid.getAdapter().getCount() == 5);
		assertEquals("家具家居", grid.getAdapter().getItem(2));
		// The click goes through the grid's item listener at position 2, the category asserted
		// just above, and the result later carries typeId "2".
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		search.findViewById(R.id.wiperSwitch_change).performClick();
		search.findViewById(R.id.button_type_submit).performClick();

		assertEquals(500, shadowOf(search).getResultCode());
		Intent result = shadowOf(search).getResultIntent();
		assertEquals("2", result.getStringExtra("typeId"));
		assertEquals("1", result.getStringExtra("change"));
		// The search screen was launched on its own, so its result never reaches the market by
		// itself; receiveResult delivers it against the same request intent that started it.
		shadowOf(market).receiveResult(request, 500, result);
		waitFor(() -> count(list) == 1);
		assertEquals("实木书架", text(row(list, 0), R.id.trans_title));
	}
}
