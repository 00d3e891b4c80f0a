/*
 * Follows the property fee from the amount due to a finished payment, and checks the fee order
 * screen for chosen months. The first test reads the amount due, the months, and the payment
 * history, then pays. It returns through the fee items, which report the payment, and reopens the
 * screen to find nothing due. The second test opens the fee order screen directly with two fee ids
 * and places the order.
 */
package com.valrovia.ics.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;

import com.alipay.sdk.app.PayTask;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.BestoayListActivity;
import com.valrovia.ics.ui.activity.GoPayResult;
import com.valrovia.ics.ui.activity.GoPaymentActivity;
import com.valrovia.ics.ui.activity.PayOrderActivity;
import com.valrovia.ics.ui.activity.PropertyPayActivity;
import com.valrovia.ics.ui.activity.QueryListActivity;
import com.valrovia.ics.ui.activity.WuyeActivity;
import com.valrovia.ics.ui.activity.fuc.MoneySerarchActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: property fee due, its months, the payment history, paying it; the fee order. */
public class PropertyFeeTest extends FeesTestBase {

	@Test
	public void payThePropertyFeeDue() throws Exception {
		MoneySerarchActivity search = feeSearch("13812345678", "123456");
		search.findViewById(R.id.m_lay03).performClick();
		PropertyPayActivity due = follow(search, PropertyPayActivity.class);
		// The wait layout is shown only while a fee is due. Here that is three months at 135.00,
		// or 405.00.
		waitFor(() -> due.findViewById(R.id.pay_wait_layout).getVisibility() == View.VISIBLE);
		assertEquals("翠苑小区", text(due, R.id.pay_small_value_right_middle));
		assertEquals("3个月", text(due, R.id.pay_small_name_right_middle2));
		assertEquals("405.00元", text(due, R.id.pay_house_value_right_buttom2));

		due.findViewById(R.id.pay_money_check).performClick();
		WuyeActivity months = launch(WuyeActivity.class, started(due));
		TableLayout table = months.findViewById(R.id.ll_water_power);
		// The months table has twelve rows. Row 6 is the first unpaid month.
		waitFor(() -> table.getChildCount() == 12);
		View september = table.getChildAt(6);
		assertEquals("2026.9", text(september, R.id.tv_wuye_month));
		assertEquals("未缴费", text(september, R.id.tv_wuye_propertyIntro));

		due.findViewById(R.id.pay_money_history).performClick();
		BestoayListActivity history = launch(BestoayListActivity.class, started(due));
		ListView orders = history.findViewById(R.id.lv_shoplist);
		waitFor(() -> count(orders) == 1);
		View order = orders.getAdapter().getView(0, null, orders);
		// The one earlier order is shown as its number with its paid state, and totals two months
		// at 135.00, which is 270.00.
		assertEquals("1(已支付)", text(order, R.id.lv_item_ordernumber));
		assertEquals("270.00元", text(order, R.id.lv_item_price));

		due.findViewById(R.id.pay_go).performClick();
		GoPaymentActivity payment = launch(GoPaymentActivity.class, started(due));
		assertEquals("翠苑小区\n1栋1单元101室", text(payment, R.id.gopay_house_value));
		PayTask.setNextResultStatus("9000");
		payment.findViewById(R.id.gopay_order_btn).performClick();
		GoPayResult result = launch(GoPayResult.class, started(payment));
		// Back from the result, the fee items report the payment.
		result.findViewById(R.id.back_title_id).performClick();
		launch(QueryListActivity.class, started(result));
		waitFor(() -> settings().getString("orderNo", "").isEmpty());
		// After the report, the property fee record 5 has status 1.
		assertEquals(1, row("propertyFees", "id", "5").getInt("status"));

		search.findViewById(R.id.m_lay03).performClick();
		PropertyPayActivity paid = follow(search, PropertyPayActivity.class);
		// Once the room is shown, the hidden wait layout proves nothing is due any more.
		waitFor(() -> "1栋1单元101室".equals(text(paid, R.id.pay_house_value_right_buttom)));
		assertEquals(View.GONE, paid.findViewById(R.id.pay_wait_layout).getVisibility());
	}

	@Test
	public void theFeeOrderOfChosenMonths() throws Exception {
		logIn("13812345678", "123456");
		// The login's toast is cleared, so the assertNull after paying checks only toasts raised
		// by the order screen.
		ShadowToast.reset(); // the login's toast
		// Nothing in the app opens the fee order screen.
		PayOrderActivity payOrder = launch(PayOrderActivity.class, new android.content.Intent().putExtra("feeIds", "3,4"));
		TableLayout rows = payOrder.findViewById(R.id.tl_payorder_wuye);
		// Fee ids 3 and 4 give two rows totalling 270.00. They belong to order "2", which is still
		// unpaid.
		waitFor(() -> rows.getChildCount() == 2);
		assertEquals("物业费", text(payOrder, R.id.tv_payorder_jiaofei_value));
		assertEquals("270.00￥", text(payOrder, R.id.tv_payorder_price));
		assertEquals("2026年9月物业费", text(rows.getChildAt(0), R.id.tv_payorder_wuye_item_name));
		JSONObject order = row("feeOrders", "orderNo", "2");
		assertEquals("未支付", order.getString("state"));

		// The gateway's parameters come back; the code does nothing further with them.
		payOrder.findViewById(R.id.btn_pay).performClick();
		// A closed dialog marks the end of the order request. The missing toast shows that no
		// error was reported.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
