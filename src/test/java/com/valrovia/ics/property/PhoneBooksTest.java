/*
 * Opens the three phone books directly, taps a row in each and checks the dial intent it starts.
 * The common numbers list is a HeadListView with 114 rows grouped into sections. The test checks
 * that only the first row of a section shows its header.
 */
package com.valrovia.ics.property;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.NomYongPhone;
import com.valrovia.ics.ui.activity.addactivity.SheQuPhone;
import com.valrovia.ics.ui.activity.addactivity.ThreePhoneActivity;
import com.valrovia.ics.ui.widgets.HeadListView;

import org.junit.Test;

public class PhoneBooksTest extends PropertyTest {

	@Test
	public void eachPhoneBookDialsTheTappedNumber() {
		// Only the home tab of another version opens these two phone books, and nothing opens the third.
		SheQuPhone shequ = launch(SheQuPhone.class, null);
		ListView shequList = (ListView) shequ.findViewById(R.id.shequ_phone_lv);
		// Row 2 of the community list is the police office, whose number the tap must dial.
		assertEquals("社区警务室", rowText(shequList, 2, R.id.phone_item_name));
		tapRow(shequList, 2);
		assertEquals("tel:025-84002003", nextStarted(shequ).getDataString());

		NomYongPhone common = launch(NomYongPhone.class, null);
		HeadListView commonList = (HeadListView) common.findViewById(R.id.shequ_phone_lv);
		// 114 rows, all the entries across every section.
		assertEquals(114, commonList.getAdapter().getCount());
		View row = commonList.getAdapter().getView(10, null, commonList);
		// Row 10 opens the 便民服务 section, so its section header is visible.
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout_city_section).getVisibility());
		assertEquals("便民服务", rowText(commonList, 10, R.id.city_item_section_text));
		// Row 11 belongs to the same section, so its header stays hidden.
		assertEquals(View.GONE, commonList.getAdapter().getView(11, null, commonList)
				.findViewById(R.id.layout_city_section).getVisibility());
		tapRow(commonList, 10);
		Intent dial = nextStarted(common);
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:114", dial.getDataString());

		ThreePhoneActivity office = launch(ThreePhoneActivity.class, null);
		tapRow((ListView) office.findViewById(R.id.shequ_phone_lv), 0);
		// The service office book has its office number in row 0.
		assertEquals("tel:025-84001234", nextStarted(office).getDataString());
	}
}
