/*
 * Checks that each of the six tiles on the fee search screen starts its own fee screen. The search
 * is reached from the community tab once the seeded user's house is known to be approved. Each tap
 * is checked against the intent it started, and no target screen is launched.
 */
package com.valrovia.ics.fees;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.AddWaterFeeActivity;
import com.valrovia.ics.ui.activity.PropertyPayActivity;
import com.valrovia.ics.ui.activity.QueryFeeHistoryActivity;
import com.valrovia.ics.ui.activity.QueryListActivity;
import com.valrovia.ics.ui.activity.WaterPowerActivity;
import com.valrovia.ics.ui.activity.WuyeActivity;
import com.valrovia.ics.ui.activity.fuc.MoneySerarchActivity;

import org.junit.Test;

/** Job 2: the fee search the community tab opens (after its house check) leads to each fee screen. */
public class FeeSearchTest extends FeesTestBase {

	@Test
	public void eachTileOpensItsFeeScreen() throws Exception {
		MoneySerarchActivity search = feeSearch("13812345678", "123456");
		// The tiles and the screens are paired by index, so the two arrays must keep the same
		// order and length.
		int[] tiles = { R.id.m_lay01, R.id.m_lay02, R.id.m_lay03, R.id.m_lay04, R.id.m_lay05, R.id.m_lay06 };
		Class<?>[] screens = { QueryListActivity.class, QueryFeeHistoryActivity.class, PropertyPayActivity.class,
				WuyeActivity.class, WaterPowerActivity.class, AddWaterFeeActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			search.findViewById(tiles[i]).performClick();
			// Only the intent is read here. The started screen never runs, so the next tap's
			// intent is the next one taken.
			Intent opened = nextStarted(search);
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			// Only the history tile, at index 1, carries the house id. It is the seeded approved
			// house "1".
			if (i == 1) {
				assertEquals("1", opened.getStringExtra("houseId"));
			}
		}
	}
}
