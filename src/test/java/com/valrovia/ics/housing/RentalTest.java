/*
 * Tests the houses-to-rent page of the houses screen. The list loads, and the price filter narrows
 * it to one house, whose picture is then loaded. That house's page shows price, payment mode,
 * photos, facilities and a dial button. For a community with no houses, the page offers the notes,
 * and an apartment filter reports nothing found.
 */
package com.valrovia.ics.housing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.CommonNoticeActivity;
import com.valrovia.ics.ui.activity.addactivity.houserental.HouseRentalDetailActivity;
import com.valrovia.ics.ui.activity.addactivity.houserental.TabHouseRentalFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Job 1: houses to rent, filtered, and a house's page. */
public class RentalTest extends HousingTest {

	@Test
	public void rentFilterThenDetailWithPhotosFacilitiesAndDial() throws Exception {
		logIn();
		TabHouseRentalFragmentActivity hub = houses();
		View page = page(hub, 0);
		ListView list = (ListView) page.findViewById(R.id.lv_credits_list);
		// Three houses to rent are seeded for the resident's community.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// The facilities offered by default come on their own request, which only logs its answer.
		waitFor(() -> !ShadowLog.getLogsForTag("config").isEmpty());

		// Item 5 of the price menu is the 2000-3000元 range, and the tab then shows the label
		// picked.
		pick(page.findViewById(R.id.pop_momeny), 5); // 2000-3000元
		// isShown together with the count makes sure the filtered list is the one on screen.
		waitFor(() -> list.isShown() && list.getAdapter().getCount() == 1);
		assertEquals("2000-3000元", text(page, R.id.pop_momeny));
		assertEquals("翠苑小区精装两室89㎡",
				text(row(list, 0), R.id.test_type));
		// Its picture arrives from the server: the houses' placeholder picture, solid purple.
		ImageView picture = (ImageView) row(list, 0).findViewById(R.id.test_image);
		// The wait passes only for a BitmapDrawable whose first pixel has that colour, so a
		// drawable set before the load does not count.
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF5E35B1);

		list.performItemClick(row(list, 0), 0, 0);
		Intent detail = nextStarted(hub);
		assertEquals(HouseRentalDetailActivity.class.getName(), detail.getComponent().getClassName());
		HouseRentalDetailActivity activity = launch(HouseRentalDetailActivity.class, detail);
		assertEquals("2500元/月", text(activity, R.id.house_price));
		assertEquals("(押一付三)", text(activity, R.id.house_modeofpayment));
		// The photo pager is shown for this house.
		assertTrue(activity.findViewById(R.id.market_viewflow_home_ad).isShown());
		GridView facilities = (GridView) activity.findViewById(R.id.house_config);
		// Eight facilities are listed. Item 2 is 空调, drawn in black.
		assertEquals(8, facilities.getAdapter().getCount());
		TextView air = (TextView) facilities.getAdapter().getView(2, null, facilities);
		assertEquals("空调", air.getText().toString());
		assertEquals(Color.BLACK, air.getCurrentTextColor());

		activity.findViewById(R.id.house_phone).performClick();
		// The number dialled is the phone CommunityPickerTest gets back for 翠苑社区.
		assertEquals("tel:025-84001234", nextStarted(activity).getDataString());
	}

	@Test
	public void emptyCommunityOffersTheNotesAndAFilterThatMatchesNothingSaysSo() throws Exception {
		// The houses are deleted before sign-in, so the very first load finds none.
		server.store().delete("rentalHouses", "communityId", "1"); // 翠苑小区 has no house to rent
		logIn();
		TabHouseRentalFragmentActivity hub = houses();
		View page = page(hub, 0);
		View notes = page.findViewById(R.id.nodata_tip_tvbtn);
		// The notes button shows only once the empty answer has arrived.
		waitFor(notes::isShown);
		notes.performClick();
		Intent intent = nextStarted(hub);
		// The "key" extra is "1", and the notice screen it opens is titled 注意事项.
		assertEquals("1", intent.getStringExtra("key"));
		CommonNoticeActivity notice = launch(CommonNoticeActivity.class, intent);
		assertEquals("注意事项", text(notice, R.id.back_title_name));

		// Item 5 of the apartment filter matches no house here. The page then shows the app's
		// empty-list message and no longer shows the no-data view.
		pick(page.findViewById(R.id.pop_apartments), 5);
		waitFor(() -> text(page, R.id.error_tip_tv).equals(hub.getString(R.string.alter_tip_null)));
		assertFalse(page.findViewById(R.id.nodata_credits).isShown());
	}
}
