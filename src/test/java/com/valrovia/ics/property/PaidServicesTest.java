/*
 * Checks the paid services of the my-community tab, from the service list to the booking form and
 * the resident's own bookings. Calls and bookings are both read back from the test server's
 * tables. fillBooking fills the form as a user would and leaves the time chosen. The second test
 * then runs the form's refusals in order and removes the community's services, so both the server
 * refusal and the no-data screen can be checked.
 */
package com.valrovia.ics.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.CommonNoticeActivity;
import com.valrovia.ics.ui.activity.addactivity.ThreeMoneyActivity;
import com.valrovia.ics.ui.activity.addactivity.ThreeMyYuYueActivity;
import com.valrovia.ics.ui.activity.addactivity.YuYueActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PaidServicesTest extends PropertyTest {

	/**
	 * Only visibility and an adapter are awaited, because the two tests look at different rows.
	 */
	private ListView services(ThreeMoneyActivity activity) {
		final ListView list = (ListView) activity.findViewById(R.id.lv_threeCar);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
		return list;
	}

	private void fillBooking(YuYueActivity form, String phone) {
		((EditText) form.findViewById(R.id.ed_reserve_name)).setText("张三");
		((EditText) form.findViewById(R.id.ed_reserve_telephone)).setText(phone);
		// The time picker opens as an AlertDialog; its positive button accepts the preset time.
		form.findViewById(R.id.reserve_appointTime_view).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		// Idling the main looper runs the posted work, so the chosen time is on screen before the
		// form is read or sent.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bookAPaidServiceAndSeeItInMyBookings() throws Exception {
		resident();
		ThreeMoneyActivity activity = fromMyCommunity(R.id.new_page_13, ThreeMoneyActivity.class);
		ListView list = services(activity);
		assertEquals("家电清洗", rowText(list, 0, R.id.tv_name_fuwu1));
		// The button sits in the row view; with a null convertView, getView builds a fresh row
		// whose button is bound to position 0.
		list.getAdapter().getView(0, null, list).findViewById(R.id.test_yuyue_01).performClick();
		YuYueActivity form = follow(activity, YuYueActivity.class);
		assertEquals("家电清洗", text(form, R.id.reserve_cateName_name));

		fillBooking(form, "13812345678");
		// Only the format is checked, because the preset time depends on when the test runs.
		assertTrue(text(form, R.id.reserve_appointTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		form.findViewById(R.id.btn_reserve_send).performClick();
		waitFor(form::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject booking = server.store().table("serviceBookings").getJSONObject(0);
		assertEquals("1", booking.getString("serviceId"));
		// The stored yyTime is exactly the text shown on the form.
		assertEquals(text(form, R.id.reserve_appointTime), booking.getString("yyTime"));

		// enter_sure on the service list opens the resident's own bookings.
		activity.findViewById(R.id.enter_sure).performClick();
		ThreeMyYuYueActivity mine = follow(activity, ThreeMyYuYueActivity.class);
		final ListView myList = (ListView) mine.findViewById(R.id.lv_threeCar);
		waitFor(() -> myList.getAdapter() != null && myList.getAdapter().getCount() == 1);
		assertEquals("家电清洗", rowText(myList, 0, R.id.tv_name_fuwu1));
		// A new booking is listed with the status 申请中 until it is processed.
		assertEquals("申请中", rowText(myList, 0, R.id.tv_name_status));
	}

	@Test
	public void callsAndRefusals() throws Exception {
		resident();
		ThreeMoneyActivity activity = fromMyCommunity(R.id.new_page_13, ThreeMoneyActivity.class);
		ListView list = services(activity);
		list.getAdapter().getView(0, null, list).findViewById(R.id.test_call_01).performClick();
		// The call button starts a tel: intent with the service's number and also logs the click
		// on the server. The wait is needed because that log arrives from the background.
		assertEquals("tel:025-84001308", nextStarted(activity).getDataString());
		waitFor(() -> server.store().table("phoneClicks").length() == 1);
		assertEquals("1002", server.store().table("phoneClicks").getJSONObject(0).getString("callType"));
		// A service without a phone number only says so.
		list.getAdapter().getView(1, null, list).findViewById(R.id.test_call_01).performClick();
		assertEquals("该小区暂未开通电话，请稍等", ShadowToast.getTextOfLatestToast());

		// The booking form refuses a short phone number and a missing time.
		list.getAdapter().getView(0, null, list).findViewById(R.id.test_yuyue_01).performClick();
		YuYueActivity form = follow(activity, YuYueActivity.class);
		((EditText) form.findViewById(R.id.ed_reserve_name)).setText("张三");
		((EditText) form.findViewById(R.id.ed_reserve_telephone)).setText("1381234567");
		form.findViewById(R.id.btn_reserve_send).performClick();
		assertEquals("您输入的手机号不正确", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.ed_reserve_telephone)).setText("13812345678");
		form.findViewById(R.id.btn_reserve_send).performClick();
		assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
		// The community withdraws its paid services: the server refuses the booking of one.
		server.store().delete("paidServices", "communityId", "1");
		fillBooking(form, "13812345678");
		form.findViewById(R.id.btn_reserve_send).performClick();
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.store().table("serviceBookings").length());

		// A community without paid services shows the notes link.
		ThreeMoneyActivity none = fromMyCommunity(R.id.new_page_13, ThreeMoneyActivity.class);
		final View tip = none.findViewById(R.id.nodata_tip_tvbtn);
		waitFor(() -> tip.getVisibility() == View.VISIBLE);
		tip.performClick();
		Intent notes = nextStarted(none);
		// The notes link passes "2" as its key to the notes screen.
		assertEquals("2", notes.getStringExtra("key"));
		assertEquals("注意事项", text(launch(CommonNoticeActivity.class, notes), R.id.back_title_name));
	}
}
