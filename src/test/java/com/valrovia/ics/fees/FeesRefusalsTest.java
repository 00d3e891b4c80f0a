/*
 * Covers the refusals, empty states and failure branches behind the fee jobs. These include empty
 * fee lists, the rules for ticking periods, unfinished or stale payments, a user with no room, a
 * server that stops, and meter readings that are refused. Most tests start from the seeded user's
 * fee search or property-fee periods using the helpers below. They change server rows directly,
 * through row() or the store, to simulate changes made elsewhere.
 */
package com.valrovia.ics.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.AddWaterFeeActivity;
import com.valrovia.ics.ui.activity.BestoayListActivity;
import com.valrovia.ics.ui.activity.GoPayResult;
import com.valrovia.ics.ui.activity.GoPaymentActivity;
import com.valrovia.ics.ui.activity.PayOrderActivity;
import com.valrovia.ics.ui.activity.PropertyPayActivity;
import com.valrovia.ics.ui.activity.QueryDetailListActivity;
import com.valrovia.ics.ui.activity.QueryFeeHistoryActivity;
import com.valrovia.ics.ui.activity.QueryListActivity;
import com.valrovia.ics.ui.activity.WaterPowerActivity;
import com.valrovia.ics.ui.activity.WuyeActivity;
import com.valrovia.ics.ui.activity.fuc.MoneySerarchActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The refusals and branches the fee jobs rest on. */
public class FeesRefusalsTest extends FeesTestBase {

	/** The property fee's periods, once they are listed. */
	private QueryDetailListActivity propertyFeeDetail() throws Exception {
		// Row 0 of the fee items is the property fee, and it has three unpaid periods. Waiting for
		// all three means tests can tick rows straight away.
		QueryDetailListActivity detail = feeDetail(0);
		waitFor(() -> count(detail.findViewById(R.id.lv_fee_detail)) == 3);
		return detail;
	}

	/** The payment of the property fee's first period (September), ticked in its periods. */
	private GoPaymentActivity septemberPayment() throws Exception {
		QueryDetailListActivity detail = propertyFeeDetail();
		// Ticks only the first period, so the payment covers exactly one period (periodId 1 in the
		// tests below).
		clickRow(detail.findViewById(R.id.lv_fee_detail), 0);
		detail.findViewById(R.id.btn_goPayFee).performClick();
		return follow(detail, GoPaymentActivity.class);
	}

	@Test
	public void noFeeItemsNoFeeListAndNoHistory() throws Exception {
		// The house has no fee items and no payment history on the server.
		server.store().delete("feeItems", "houseId", "1");
		server.store().delete("feeHistory", "houseId", "1");
		MoneySerarchActivity search = feeSearch("13812345678", "123456");
		search.findViewById(R.id.m_lay01).performClick();
		QueryListActivity items = follow(search, QueryListActivity.class);
		waitFor(() -> "暂无收费列表".equals(text(items, R.id.error_tip_tv)));

		search.findViewById(R.id.m_lay02).performClick();
		QueryFeeHistoryActivity history = follow(search, QueryFeeHistoryActivity.class);
		waitFor(() -> "暂无信息".equals(text(history, R.id.error_tip_tv)));
	}

	@Test
	public void periodsAreTickedAsALeadingRun() throws Exception {
		QueryDetailListActivity detail = propertyFeeDetail();
		ListView periods = detail.findViewById(R.id.lv_fee_detail);
		// Paying with nothing ticked must toast and start no screen.
		detail.findViewById(R.id.btn_goPayFee).performClick();
		assertEquals("请选择缴费的条目", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(detail));

		CheckBox all = detail.findViewById(R.id.ck_feeDetail_noInput);
		// Ticking "all" totals the three periods at 135.00 each, which gives 405.00. Clicking row
		// 1 then unticks that row and every later row, clears "all", and leaves only row 0 at
		// 135.00.
		all.performClick();
		assertEquals("405.00元", text(detail, R.id.tv_feeDetail_totalprice_noinput));
		clickRow(periods, 1);
		assertFalse(all.isChecked());
		assertEquals("135.00元", text(detail, R.id.tv_feeDetail_totalprice_noinput));
	}

	@Test
	public void tickingAllAfterARowPaysEachPeriodOnce() throws Exception {
		QueryDetailListActivity detail = propertyFeeDetail();
		// Row 0 is ticked before "all". The payment intent's items must still list each of the
		// three periods once, not four entries.
		clickRow(detail.findViewById(R.id.lv_fee_detail), 0);
		detail.findViewById(R.id.ck_feeDetail_noInput).performClick();
		detail.findViewById(R.id.btn_goPayFee).performClick();
		assertEquals(3, new JSONArray(nextStarted(detail).getStringExtra("items")).length());
	}

	@Test
	public void aFeeWithNothingOwedHasNothingToTick() throws Exception {
		// The parking fee's only period is paid meanwhile, elsewhere.
		row("feePeriods", "periodId", "6").put("paid", true);
		QueryDetailListActivity detail = feeDetail(2);
		waitFor(() -> "暂无收费列表".equals(text(detail, R.id.error_tip_tv)));
		CheckBox all = detail.findViewById(R.id.ck_feeDetail_noInput);
		all.performClick();
		assertFalse(all.isChecked());
	}

	@Test
	public void anUnpaidPaymentLeavesTheOrderOpen() throws Exception {
		GoPaymentActivity payment = septemberPayment();
		// No result status is set here, so the payment does not finish. The order keeps status
		// "4000", stays unpaid, and period 1 stays unpaid.
		payment.findViewById(R.id.gopay_order_btn).performClick();
		GoPayResult result = launch(GoPayResult.class, started(payment));
		assertEquals("支付未完成", text(result, R.id.gopay_status_value));
		String orderNo = settings().getString("orderNo", "");

		result.findViewById(R.id.back_title_id).performClick();
		launch(QueryListActivity.class, started(result));
		waitFor(() -> settings().getString("orderNo", "").isEmpty());
		assertEquals("4000", row("feeOrders", "orderNo", orderNo).getString("status"));
		assertEquals("未支付", row("feeOrders", "orderNo", orderNo).getString("state"));
		assertFalse(row("feePeriods", "periodId", "1").getBoolean("paid"));
	}

	@Test
	public void paidPeriodsAndMonthsAreNotOwed() throws Exception {
		GoPaymentActivity payment = septemberPayment();
		// Paid meanwhile, elsewhere.
		row("feePeriods", "periodId", "1").put("paid", true);
		payment.findViewById(R.id.gopay_order_btn).performClick();
		waitFor(() -> "暂无需要缴纳的费用".equals(ShadowToast.getTextOfLatestToast()));

		// Nothing in the app opens the fee order screen.
		PayOrderActivity paidMonths = launch(PayOrderActivity.class, new Intent().putExtra("feeIds", "1,2"));
		waitFor(() -> "暂无欠费记录".equals(text(paidMonths, R.id.error_tip_tv)));
	}

	@Test
	public void aPaidOrderHasExpired() throws Exception {
		logIn("13812345678", "123456");
		// Nothing in the app opens the fee order screen.
		PayOrderActivity payOrder = launch(PayOrderActivity.class, new Intent().putExtra("feeIds", "3"));
		// The hidden error message shows that order 2 has loaded. Only after that is it marked
		// paid on the server, so the pay tap must report the order as expired.
		waitFor(() -> payOrder.findViewById(R.id.error_Msg).getVisibility() == View.GONE);
		row("feeOrders", "orderNo", "2").put("state", "已支付");
		payOrder.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> "订单已失效".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aUserWithoutRoomOrOrdersHasNoFees() throws Exception {
		// The other resident's house is approved, but the property holds no room or order of theirs.
		server.store().insert("houses", "houseID", new JSONObject().put("userId", "2").put("communityId", "2")
				.put("houseInfo", "梅园2栋301").put("hStatus", "3"));
		MoneySerarchActivity search = feeSearch("13900001111", "654321");
		search.findViewById(R.id.m_lay03).performClick();
		PropertyPayActivity due = follow(search, PropertyPayActivity.class);
		due.findViewById(R.id.pay_money_history).performClick();
		BestoayListActivity history = follow(due, BestoayListActivity.class);
		waitFor(() -> "还未有历史缴费记录！".equals(text(history, R.id.error_tip_tv)));
		search.findViewById(R.id.m_lay04).performClick();
		follow(search, WuyeActivity.class);
		waitFor(() -> "暂无信息".equals(ShadowToast.getTextOfLatestToast()));
		// The latest toast is cleared, so that the next wait cannot pass on the toast left by the
		// property-fee screen.
		ShadowToast.reset();
		search.findViewById(R.id.m_lay05).performClick();
		follow(search, WaterPowerActivity.class);
		waitFor(() -> "暂无信息".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedFeeRequestEndsTheWait() throws Exception {
		MoneySerarchActivity search = feeSearch("13812345678", "123456");
		server.stop();
		// The server is stopped after the search has loaded, so only the water/power request
		// fails. The test then checks that the failure toast appears and the loading dialog is
		// closed.
		server = null;
		search.findViewById(R.id.m_lay05).performClick();
		follow(search, WaterPowerActivity.class);
		waitFor(() -> "信息获取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aFailedRefreshKeepsTheRoomToPay() throws Exception {
		MoneySerarchActivity search = feeSearch("13812345678", "123456");
		search.findViewById(R.id.m_lay03).performClick();
		// A controller is built instead of launch() so the screen can be paused and resumed later,
		// which makes it refresh.
		ActivityController<PropertyPayActivity> controller = Robolectric.buildActivity(PropertyPayActivity.class,
				started(search)).setup();
		PropertyPayActivity due = controller.get();
		waitFor(() -> due.findViewById(R.id.pay_wait_layout).getVisibility() == View.VISIBLE);
		server.stop();
		server = null;
		// Back on the screen, its refresh fails.
		controller.pause().resume();
		waitForWorkers();
		due.findViewById(R.id.pay_go).performClick();
		assertEquals("1", started(due).getStringExtra("roomid"));
	}

	@Test
	public void meterReadingsMustBeGivenAndPlausible() throws Exception {
		AddWaterFeeActivity meter = fromFeeSearch(R.id.m_lay06, AddWaterFeeActivity.class);
		EditText water = meter.findViewById(R.id.et_water_degree);
		meter.findViewById(R.id.btn_submmit).performClick();
		// Submitting with no water reading sets an error on the field, and no request is sent.
		assertEquals("水表不能为空", water.getError().toString());

		// The reading 1200 is below the last water reading that the meter screen shows (1250 in
		// WaterPowerTest), so the server refuses it. The readings table keeps its single row.
		water.setText("1200");
		((EditText) meter.findViewById(R.id.et_power_degree)).setText("3700");
		meter.findViewById(R.id.btn_submmit).performClick();
		waitFor(() -> "您的输入值不合理".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store().table("meterReadings").length());
	}
}
