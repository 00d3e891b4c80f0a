/*
 * Checks the water, power and gas fee table and then a new meter reading, both opened from the fee
 * search. The fee table must list its months before its button opens the meter screen. That screen
 * first loads the last reading, then submits a new one. The server's stored row and the refreshed
 * last reading confirm the submission.
 */
package com.valrovia.ics.fees;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.AddWaterFeeActivity;
import com.valrovia.ics.ui.activity.WaterPowerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 4: water, power and gas fees per month, and entering the meter readings. */
public class WaterPowerTest extends FeesTestBase {

	@Test
	public void feesPerMonthThenANewMeterReading() throws Exception {
		WaterPowerActivity fees = fromFeeSearch(R.id.m_lay05, WaterPowerActivity.class);
		TableLayout table = fees.findViewById(R.id.ll_water_power);
		// The table has six rows once loaded. Row 4 is a month with water at 31.00 and gas at
		// 0.00.
		waitFor(() -> table.getChildCount() == 6);
		View october = table.getChildAt(4);
		assertEquals("2026-10", text(october, R.id.tv_waterpower_month));
		assertEquals("31.00", text(october, R.id.tv_waterpower_water));
		assertEquals("0.00", text(october, R.id.tv_waterpower_air));

		fees.findViewById(R.id.enter_sure).performClick();
		AddWaterFeeActivity meter = launch(AddWaterFeeActivity.class, started(fees));
		// The last-reading block appears only after the previous reading has loaded, so the inputs
		// are filled only after that.
		waitFor(() -> meter.findViewById(R.id.ll_lastinfo).getVisibility() == View.VISIBLE);
		assertEquals("1250", text(meter, R.id.tv_last_waterdegree));
		((EditText) meter.findViewById(R.id.et_water_degree)).setText("1262");
		((EditText) meter.findViewById(R.id.et_power_degree)).setText("3700");
		meter.findViewById(R.id.btn_submmit).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> "1262".equals(text(meter, R.id.tv_last_waterdegree)));
		// The seeded table holds one reading, so the new one is stored as reading 2.
		assertEquals("3700", row("meterReadings", "readingId", "2").optString("powerDegree"));
	}
}
