/*
 * Robolectric tests of the car-show screens reached from the events section. The main test walks
 * from the show's main page through a venue's brand tiles and a brand's model list to a model's
 * version pager. The others cover a site's venue grid and the empty states of a venue without
 * brands and a site without venues. Each step clicks a view, takes the next started intent and
 * launches the target activity with it, and waitFor holds until the asynchronous server loads have
 * filled the screen.
 */
package com.valrovia.ics.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.car.AVenueActivity;
import com.valrovia.ics.ui.activity.car.B1VenueActivity;
import com.valrovia.ics.ui.activity.car.B5VenueActivity;
import com.valrovia.ics.ui.activity.car.CarMainActivity;
import com.valrovia.ics.ui.activity.car.CarTypeListActivity;
import com.valrovia.ics.ui.activity.car.CarVenueActivity;
import com.valrovia.ics.ui.activity.car.CarVersionDetailsActivity;

import org.junit.Test;

public class CarShowTest extends EventsTestBase {

	@Test
	public void venueBrandModelAndVersionTabs() {
		// The events entry at index 1 opens the car show's main page.
		CarMainActivity main = fromEvents(1, CarMainActivity.class);
		assertEquals("南京国际车展", text(main, R.id.back_title_name));
		main.findViewById(R.id.car_a_view).performClick();

		AVenueActivity venue = launch(AVenueActivity.class, nextStarted(main));
		// The error view turns GONE once the venue's brands have loaded.
		waitFor(() -> venue.findViewById(R.id.error_shop).getVisibility() == View.GONE);
		assertEquals("奥迪", text(venue, R.id.car_text_a01));
		assertEquals("奔驰", text(venue, R.id.car_text_a03));
		// The fourth tile stays invisible because this venue has fewer brands than tiles.
		assertEquals(View.INVISIBLE, venue.findViewById(R.id.car_view_a04).getVisibility());
		venue.findViewById(R.id.car_view_a01).performClick();

		// The model list reads the brand name from the venue's intent and shows it in its title.
		CarTypeListActivity types = launch(CarTypeListActivity.class, nextStarted(venue));
		assertEquals("奥迪", text(types, R.id.car_name));
		ListView list = (ListView) types.findViewById(R.id.lv_carlist);
		waitFor(() -> list.getAdapter() != null);
		// This brand has two models on the server.
		assertEquals(2, list.getAdapter().getCount());
		// getView with a null convertView builds a fresh row, so the text check does not depend on
		// what the list has laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("奥迪A4L", text(row, R.id.cartype_name));
		list.performItemClick(row, 0, 0);

		CarVersionDetailsActivity details = launch(CarVersionDetailsActivity.class, nextStarted(types));
		ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter() != null);
		// Each version of the model becomes a pager page titled with the version name. The
		// indicator is shown when there are versions and hidden when there are none, as checked at
		// the end of this test.
		assertEquals("40 TFSI 时尚动感型", pager.getAdapter().getPageTitle(0));
		assertEquals(View.VISIBLE, details.findViewById(R.id.indicator).getVisibility());
		// Only the pages attached so far are searched, so the wait lasts until one of them shows
		// 190 in its maxml field.
		waitFor(() -> anyPageShows(pager, "190"));

		// The brand's second model (奥迪Q5L) has no versions.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		CarVersionDetailsActivity none = launch(CarVersionDetailsActivity.class, nextStarted(types));
		waitFor(() -> "暂无信息".equals(text(none, R.id.error_tip_tv)));
		assertTrue(none.findViewById(R.id.indicator).getVisibility() == View.GONE);
	}

	@Test
	public void siteVenuesOpenABrandGrid() {
		// Nothing in the app opens the site's venues; started as the manifest lets any caller.
		CarVenueActivity venues = launch(CarVenueActivity.class, new Intent().putExtra("addressId", "1"));
		GridView grid = (GridView) venues.findViewById(R.id.gv_venue);
		waitFor(() -> grid.getAdapter() != null);
		// The site with addressId 1 has six venues.
		assertEquals(6, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("A场馆", text(cell, R.id.carvenue_name));
		grid.performItemClick(cell, 0, 0);
		Intent opened = nextStarted(venues);
		assertEquals(AVenueActivity.class.getName(), opened.getComponent().getClassName());
		// The first venue's id, 25, travels in the venueId extra.
		assertEquals("25", opened.getStringExtra("venueId"));

		// The third venue is B2 (27): its page, not B1's.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		B1VenueActivity venue = launch(B1VenueActivity.class, nextStarted(venues));
		// The page class is B1VenueActivity, yet the id and title come from the venue that was
		// clicked.
		assertEquals("27", venue.getIntent().getStringExtra("venueId"));
		assertEquals("B2场馆", text(venue, R.id.back_title_name));
	}

	@Test
	public void venueWithoutBrandsAndSiteWithoutVenues() {
		CarMainActivity show = fromEvents(1, CarMainActivity.class);
		show.findViewById(R.id.car_b5_view).performClick();
		B5VenueActivity venue = launch(B5VenueActivity.class, nextStarted(show));
		// A venue with no brands shows this tip in place of the tiles, and its title still names
		// the venue.
		waitFor(() -> "该场馆暂无品牌信息".equals(text(venue, R.id.error_tip_tv)));
		assertEquals("B5场馆", text(venue, R.id.back_title_name));

		// Nothing in the app opens the site's venues; started as the manifest lets any caller.
		CarVenueActivity venues = launch(CarVenueActivity.class, new Intent().putExtra("addressId", "2"));
		// addressId 2 is a site with no venues.
		waitFor(() -> "暂无场馆信息".equals(text(venues, R.id.error_tip_tv)));
	}

	/**
	 * Returns true as soon as any attached page's maxml text equals value; pages the pager has not
	 * created yet are not seen.
	 */
	private static boolean anyPageShows(ViewPager pager, String value) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (value.equals(text(pager.getChildAt(i), R.id.maxml))) {
				return true;
			}
		}
		return false;
	}
}
