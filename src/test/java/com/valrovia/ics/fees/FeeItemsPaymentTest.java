/*
 * Drives one water-fee payment through the app's fee screens, from the fee's period list to the
 * payment history. It opens the water fee's periods, ticks the first one, pays through the payment
 * SDK and returns from the result screen. It then checks that the order and the period were
 * settled on the server, and that the history lists the new payment. Each screen is launched from
 * the intent the screen before it started, so the steps must run in this order.
 */
package com.valrovia.ics.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.GoPayResult;
import com.valrovia.ics.ui.activity.GoPaymentActivity;
import com.valrovia.ics.ui.activity.QueryDetailListActivity;
import com.valrovia.ics.ui.activity.QueryFeeHistoryActivity;
import com.valrovia.ics.ui.activity.QueryListActivity;

import org.junit.Test;

/** Job 1: fee items of my house, a fee's periods, paying them, reporting the order, the history. */
public class FeeItemsPaymentTest extends FeesTestBase {

	@Test
	public void payTheFirstPeriodOfTheWaterFee() throws Exception {
		QueryDetailListActivity detail = feeDetail(1);
		// The detail screen must ask the server for fee type "2". Querying the water fee's periods
		// under any other fee type returns nothing.
		assertEquals("2", detail.getIntent().getStringExtra("feeType"));

		// The water fee is of fee type "2": asked as the property fee, the server would have none.
		ListView periods = detail.findViewById(R.id.lv_fee_detail);
		// The list fills in asynchronously, so the test polls until both of the water fee's
		// periods are there before reading or tapping rows.
		waitFor(() -> count(periods) == 2);
		assertEquals("3.10元/吨", text(detail, R.id.tv_unitPrice_input));
		clickRow(periods, 0);
		// Ticking only row 0 makes the total equal that single period's amount.
		assertEquals("37.20元", text(detail, R.id.tv_feeDetail_totalprice_noinput));
		detail.findViewById(R.id.btn_goPayFee).performClick();

		GoPaymentActivity payment = launch(GoPaymentActivity.class, started(detail));
		assertEquals("水费", text(payment, R.id.gopay_title_value));
		assertEquals("2026-09-01至2026-09-30  37.20元", text(payment, R.id.gopay_detail_value));
		// The next payment returns status 9000, which the result screen must show as success.
		// Without this call the order stays open, as FeesRefusalsTest shows with 4000.
		PayTask.setNextResultStatus("9000");
		payment.findViewById(R.id.gopay_order_btn).performClick();
		GoPayResult result = launch(GoPayResult.class, started(payment));
		assertEquals("支付成功", text(result, R.id.gopay_status_value));
		// The result screen stores the payment status and order number in settings, and the fee
		// items screen reads them later to report the payment.
		assertEquals("9000", settings().getString("resultStatus", ""));
		String orderNo = settings().getString("orderNo", "");

		// Back in the fee items, the payment is reported and the period is settled.
		result.findViewById(R.id.back_title_id).performClick();
		QueryListActivity back = launch(QueryListActivity.class, started(result));
		// Reporting the payment clears orderNo from settings. Polling until it is empty therefore
		// waits for the report to finish before the server rows are read.
		waitFor(() -> settings().getString("orderNo", "").isEmpty());
		assertEquals("已支付", row("feeOrders", "orderNo", orderNo).getString("state"));
		// The provider's serial number (the stand-in's trade_no), not the app's out_trade_no.
		assertTrue(row("feeOrders", "orderNo", orderNo).getString("serial").matches("2026\\d{8}"));
		// Period 4 is the water-fee period that this payment covered.
		assertTrue(row("feePeriods", "periodId", "4").getBoolean("paid"));

		// The history button is only checked once it is visible, because the fee items screen
		// shows it after its own load.
		waitFor(() -> back.findViewById(R.id.shop_all_btn).getVisibility() == View.VISIBLE);
		back.findViewById(R.id.shop_all_btn).performClick();
		QueryFeeHistoryActivity history = launch(QueryFeeHistoryActivity.class, started(back));
		ListView paid = history.findViewById(R.id.lv_fee_detail);
		waitFor(() -> count(paid) == 2);
		// The history now holds two rows: the one already on the server and this payment, which
		// sits at position 1.
		View newest = paid.getAdapter().getView(1, null, paid);
		assertEquals("水费", text(newest, R.id.tr_fee_history_type));
		assertEquals("37.20元", text(newest, R.id.tr_fee_history_money));
	}
}
