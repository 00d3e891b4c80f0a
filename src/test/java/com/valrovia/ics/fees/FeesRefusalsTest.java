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
import com.valrovia.ics.ui.activity.QueryDetailListActivity;
import com.valrovia.ics.ui.activity.QueryFeeHistoryActivity;
import com.valrovia.ics.ui.activity.QueryListActivity;
import com.valrovia.ics.ui.activity.WaterPowerActivity;
import com.valrovia.ics.ui.activity.WuyeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The refusals and branches the fee jobs rest on. */
public class FeesRefusalsTest extends FeesTestBase {

	private static final String SEPTEMBER = "[{\"feeItemId\":\"1\",\"feeItemName\":\"物业费\",\"money\":\"135.00\","
			+ "\"startTime\":\"2026-09-01\",\"endTime\":\"2026-09-30\"}]";

	private Intent propertyFeeDetail() {
		return new Intent().putExtra("costId", "1").putExtra("itemName", "物业费").putExtra("isInput", "0")
				.putExtra("feeType", "1").putExtra("houseId", "1");
	}

	private Intent septemberPayment() {
		return new Intent().putExtra("type", "1").putExtra("feeForId", "1").putExtra("payType", "1")
				.putExtra("feeScaleId", "1").putExtra("orderName", "物业费").putExtra("total", "135.00元")
				.putExtra("items", SEPTEMBER);
	}

	@Test
	public void noHouseNoFeeListAndNoHistory() {
		settings().edit().putString("houseId", "").commit();
		QueryListActivity items = launch(QueryListActivity.class, null);
		assertEquals("暂无收费列表", text(items, R.id.error_tip_tv));

		QueryFeeHistoryActivity history = launch(QueryFeeHistoryActivity.class, new Intent().putExtra("houseId", "2"));
		waitFor(() -> "暂无信息".equals(text(history, R.id.error_tip_tv)));
	}

	@Test
	public void periodsAreTickedAsALeadingRun() {
		QueryDetailListActivity detail = launch(QueryDetailListActivity.class, propertyFeeDetail());
		ListView periods = detail.findViewById(R.id.lv_fee_detail);
		waitFor(() -> count(periods) == 3);
		detail.findViewById(R.id.btn_goPayFee).performClick();
		assertEquals("请选择缴费的条目", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(detail));

		CheckBox all = detail.findViewById(R.id.ck_feeDetail_noInput);
		all.performClick();
		assertEquals("405.00元", text(detail, R.id.tv_feeDetail_totalprice_noinput));
		clickRow(periods, 1);
		assertFalse(all.isChecked());
		assertEquals("135.00元", text(detail, R.id.tv_feeDetail_totalprice_noinput));
	}

	@Test
	public void anUnpaidPaymentLeavesTheOrderOpen() throws Exception {
		GoPaymentActivity payment = launch(GoPaymentActivity.class, septemberPayment());
		payment.findViewById(R.id.gopay_order_btn).performClick();
		GoPayResult result = launch(GoPayResult.class, started(payment));
		assertEquals("支付未完成", text(result, R.id.gopay_status_value));
		String orderNo = settings().getString("orderNo", "");

		launch(QueryListActivity.class, null);
		waitFor(() -> settings().getString("orderNo", "").isEmpty());
		assertEquals("4000", row("feeOrders", "orderNo", orderNo).getString("status"));
		assertEquals("未支付", row("feeOrders", "orderNo", orderNo).getString("state"));
		assertFalse(row("feePeriods", "periodId", "1").getBoolean("paid"));
	}

	@Test
	public void paidPeriodsAndMonthsAreNotOwed() throws Exception {
		row("feePeriods", "periodId", "1").put("paid", true);
		GoPaymentActivity payment = launch(GoPaymentActivity.class, septemberPayment());
		payment.findViewById(R.id.gopay_order_btn).performClick();
		waitFor(() -> "暂无需要缴纳的费用".equals(ShadowToast.getTextOfLatestToast()));

		PayOrderActivity paidMonths = launch(PayOrderActivity.class, new Intent().putExtra("feeIds", "1,2"));
		waitFor(() -> "暂无欠费记录".equals(text(paidMonths, R.id.error_tip_tv)));
	}

	@Test
	public void aPaidOrderHasExpired() throws Exception {
		PayOrderActivity payOrder = launch(PayOrderActivity.class, new Intent().putExtra("feeIds", "3"));
		waitFor(() -> payOrder.findViewById(R.id.error_Msg).getVisibility() == View.GONE);
		row("feeOrders", "orderNo", "2").put("state", "已支付");
		payOrder.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> "订单已失效".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aUserWithoutRoomOrOrdersHasNoFees() {
		settings().edit().putString("userid", "2").commit();
		BestoayListActivity history = launch(BestoayListActivity.class, null);
		waitFor(() -> "还未有历史缴费记录！".equals(text(history, R.id.error_tip_tv)));
		launch(WuyeActivity.class, null);
		waitFor(() -> "暂无信息".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		launch(WaterPowerActivity.class, new Intent().putExtra("test_house_name_tv", "水电燃气费"));
		waitFor(() -> "暂无信息".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedFeeRequestEndsTheWait() {
		server.stop();
		server = null;
		launch(WaterPowerActivity.class, new Intent().putExtra("test_house_name_tv", "水电燃气费"));
		waitFor(() -> "信息获取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void meterReadingsMustBeGivenAndPlausible() {
		AddWaterFeeActivity meter = launch(AddWaterFeeActivity.class, null);
		EditText water = meter.findViewById(R.id.et_water_degree);
		meter.findViewById(R.id.btn_submmit).performClick();
		assertEquals("水表不能为空", water.getError().toString());

		water.setText("1200");
		((EditText) meter.findViewById(R.id.et_power_degree)).setText("3700");
		meter.findViewById(R.id.btn_submmit).performClick();
		waitFor(() -> "您的输入值不合理".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store().table("meterReadings").length());
	}
}
