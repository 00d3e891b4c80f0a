/*
 * Drives the housing screens under Robolectric against the test server. Each test logs in, opens
 * the house-rental hub and switches its tabs. It then checks list contents, filter results,
 * started intents, toasts and the records the server stored. The tests cover a price filter
 * leading to a sale detail, a filter answer that arrives after the hub is gone, and dialling a
 * parking owner.
 */
package com.valrovia.ics.housing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.houserental.HouseSellDetailActivity;
import com.valrovia.ics.ui.activity.addactivity.houserental.TabHouseRentalFragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: houses for sale, and parking spaces with a call to the owner. */
public class SaleAndParkingTest extends HousingTest {

	@Test
	public void priceFilterThenSaleDetail() throws Exception {
		logIn();
		TabHouseRentalFragmentActivity hub = houses();
		hub.findViewById(R.id.tv_tab_groups).performClick();
		View page = page(hub, 1);
		ListView list = (ListView) page.findViewById(R.id.lv_credits_list);
		// Waits for the unfiltered sale list of two houses, so the filter below starts from a
		// loaded page.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// The price popup's item 5 is the range in the trailing comment. Only one of the two
		// houses falls in it, and the next wait also needs the list to be shown again.
		pick(page.findViewById(R.id.pop_momeny), 5); // 100-150万
		waitFor(() -> list.isShown() && list.getAdapter().getCount() == 1);
		list.performItemClick(row(list, 0), 0, 0);
		// The row click only records the detail intent, so the test replays that intent into a new
		// detail activity and reads its fields.
		Intent detail = nextStarted(hub);
		HouseSellDetailActivity activity = launch(HouseSellDetailActivity.class, detail);
		assertEquals("120万", text(activity, R.id.house_price));
		assertEquals("36万", text(activity, R.id.house_headpay));
		assertEquals("翠苑小区5栋902", text(activity, R.id.house_address));
	}

	@Test
	public void leavingTheSalesBeforeAFilterWithoutHousesAnswers() throws Exception {
		logIn();
		tab(0).findViewById(R.id.new_page_21).performClick();
		ActivityController<TabHouseRentalFragmentActivity> screen = Robolectric
				.buildActivity(TabHouseRentalFragmentActivity.class, started(main)).setup();
		screen.get().findViewById(R.id.tv_tab_groups).performClick();
		View page = page(screen.get(), 1);
		// Lets the first page's load finish first, so the only request still open while the lock
		// is held is the filter's.
		waitForWorkers();
		// The server answers only after the user has left the houses screen.
		synchronized (server.store()) {
			// The pick and the teardown both happen under the store's lock. Releasing it before
			// destroy would let the answer reach a live screen.
			pick(page.findViewById(R.id.pop_momeny), 1); // 30万以下: no house
			screen.pause().stop().destroy();
		}
		// The test has no assertion of its own: this wait lets the held-back filter answer be
		// handled after the screen is destroyed.
		waitForWorkers();
	}

	@Test
	public void parkingOwnerIsCalledAndTheCallLogged() throws Exception {
		logIn();
		TabHouseRentalFragmentActivity hub = houses();
		hub.findViewById(R.id.tv_tab_car).performClick();
		ListView list = (ListView) page(hub, 2).findViewById(R.id.lv_threeCar);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// The first space has an owner number, so the tap starts a tel: intent and records the
		// call. The store then holds one phoneClicks row with call type 1004 and the logged-in
		// user 1.
		row(list, 0).findViewById(R.id.test_car_call).performClick();
		assertEquals("tel:13900003333", nextStarted(hub).getDataString());
		waitFor(() -> server.store().table("phoneClicks").length() == 1);
		JSONObject click = server.store().table("phoneClicks").getJSONObject(0);
		assertEquals("1004", click.getString("callType"));
		assertEquals("1", click.getString("userId"));

		// The second space has no number, so the tap only shows a toast and nothing is started.
		row(list, 1).findViewById(R.id.test_car_call).performClick();
		assertEquals("该小区暂未开通电话，请稍等", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(hub));
	}
}
