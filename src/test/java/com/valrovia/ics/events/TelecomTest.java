/*
 * Robolectric tests of the telecom screens. They cover ordering the night pack after an SMS code,
 * saving an appointment, and the refusals for a non-telecom number, a wrong code, a code typed
 * with another number, a repeated order, an empty ID card and a stopped server. requestCode reads
 * each code from the server's sms table. Results are checked both in the server's telOrders and
 * appointments tables and in the text of the latest dialog through dialogText. type writes
 * straight into an EditText, and error reads the message that field shows.
 */
package com.valrovia.ics.events;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.china.ChinaHandleActivity_01;
import com.valrovia.ics.ui.activity.china.ChinaMainActivity;
import com.valrovia.ics.ui.activity.china.ChinaTelecomActivity;
import com.valrovia.ics.ui.activity.china.Transparen2Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TelecomTest extends EventsTestBase {

	/** The order screen as the telecom hub opens it: the night pack's tile. */
	private ChinaHandleActivity_01 openNightPack() {
		// Nothing in the app opens the hub (another version's screen); started as the manifest lets any caller.
		ChinaMainActivity hub = launch(ChinaMainActivity.class, null);
		// This tile of the hub opens the order screen for the night pack.
		hub.findViewById(R.id.dianxin_view_2).performClick();
		return launch(ChinaHandleActivity_01.class, nextStarted(hub));
	}

	@Test
	public void orderWithTheTextedCode() throws Exception {
		ChinaHandleActivity_01 order = openNightPack();
		order.findViewById(R.id.detalis_jieshao_2_tv).performClick();
		Transparen2Activity intro = launch(Transparen2Activity.class, nextStarted(order));
		// The intro screen shows the pack's description string from resources.
		assertEquals(intro.getString(R.string.china_intro_2), text(intro, R.id.transparent_text));

		type(order, R.id.ed_reserve_name, "张三");
		// On this screen the ed_reserve_idCard field takes the phone number the code is sent to.
		type(order, R.id.ed_reserve_idCard, "18912345678");
		String code = requestCode(order);
		type(order, R.id.fp_ed_code, code);
		order.findViewById(R.id.btn_reserve_send).performClick();

		// Exactly one order is stored, named after the pack and carrying the number entered.
		waitFor(() -> server.store().table("telOrders").length() == 1);
		JSONObject row = server.store().table("telOrders").getJSONObject(0);
		assertEquals("夜间包:10元/1G", row.getString("orderName"));
		assertEquals("18912345678", row.getString("orderUserPhone"));
		waitFor(() -> dialogText().startsWith("您已成功订购了夜间包:10元/1G"));
	}

	@Test
	public void appointmentIsSaved() throws Exception {
		// Nothing in the app opens the form (another version's screen); started as the manifest lets any caller.
		ChinaTelecomActivity form = launch(ChinaTelecomActivity.class, null);
		type(form, R.id.ed_reserve_name, "张三");
		type(form, R.id.ed_reserve_idCard, "11010519491231002X");
		type(form, R.id.ed_reserve_telephone, "13812345678");
		type(form, R.id.ed_reserve_content, "办理宽带");
		((Spinner) form.findViewById(R.id.sp_reserve_cateName)).setSelection(1);
		form.findViewById(R.id.btn_reserve_send).performClick();
		waitFor(() -> dialogText().startsWith("恭喜您，提交成功"));
		JSONObject row = server.store().table("appointments").getJSONObject(0);
		assertEquals("13812345678", row.getString("telephone"));
		assertEquals("办理宽带", row.getString("content"));
		assertEquals("11010519491231002X", row.getString("idCard"));
		assertEquals("办理宽带", row.getString("cateName"));
		// Closing the success dialog makes dialogText read "" afterwards unless a new dialog
		// appears.
		ShadowDialog.getLatestDialog().findViewById(R.id.update_c).performClick();

		// Left while the next request runs: no dialog on the closed screen.
		ChinaTelecomActivity again = launch(ChinaTelecomActivity.class, null); // nothing opens it, as above
		type(again, R.id.ed_reserve_name, "张三");
		type(again, R.id.ed_reserve_idCard, "11010519491231002X");
		type(again, R.id.ed_reserve_telephone, "13812345678");
		// The lock delays any reply that needs it until both the send and the back clicks are
		// done, so the answer reaches a closed screen.
		synchronized (server.store()) {
			again.findViewById(R.id.btn_reserve_send).performClick();
			again.findViewById(R.id.back_title_id).performClick();
		}
		// The second appointment is still saved after the screen closed. waitForWorkers then lets
		// the reply be handled before the test checks that no dialog opened.
		waitFor(() -> server.store().table("appointments").length() == 2);
		waitForWorkers();
		assertEquals("", dialogText());
	}

	@Test
	public void wrongCodeRepeatedOrderAndFailedAppointment() throws Exception {
		ChinaHandleActivity_01 order = openNightPack();
		type(order, R.id.ed_reserve_name, "张三");
		type(order, R.id.ed_reserve_idCard, "13812345678");
		// 13812345678 is refused before any code is requested, with the error set on the number
		// field.
		order.findViewById(R.id.fp_btn_getcode).performClick();
		assertEquals("请输入正确的电信手机号", error(order, R.id.ed_reserve_idCard));

		type(order, R.id.ed_reserve_idCard, "18912345678");
		String code = requestCode(order);
		// Picks a code that is certain to differ from the one that was sent.
		type(order, R.id.fp_ed_code, code.equals("123456") ? "654321" : "123456");
		order.findViewById(R.id.btn_reserve_send).performClick();
		assertEquals("验证码不正确", error(order, R.id.fp_ed_code));
		// The right code, typed in with another number than the one it went to.
		type(order, R.id.ed_reserve_idCard, "18900000000");
		type(order, R.id.fp_ed_code, code);
		order.findViewById(R.id.btn_reserve_send).performClick();
		// No order is stored when the code was sent to another number.
		waitForWorkers();
		assertEquals(0, server.store().table("telOrders").length());
		type(order, R.id.ed_reserve_idCard, "18912345678");

		// The number already ordered this pack: refused; once that order is gone, the retry
		// sends the same product name again.
		server.store().table("telOrders").put(new JSONObject().put("orderId", "9")
				.put("orderName", "夜间包:10元/1G").put("orderUserPhone", "18912345678"));
		type(order, R.id.fp_ed_code, code);
		order.findViewById(R.id.btn_reserve_send).performClick();
		waitFor(() -> dialogText().equals("提交失败,请您稍等再试！"));
		// Once that row is deleted, the same click succeeds without a new code.
		server.store().delete("telOrders", "orderId", "9");
		order.findViewById(R.id.btn_reserve_send).performClick();
		// The screen's answer, before the server stops below.
		waitFor(() -> dialogText().startsWith("您已成功订购了"));
		assertEquals(1, server.store().table("telOrders").length());
		assertEquals("夜间包:10元/1G", server.store().table("telOrders").getJSONObject(0).getString("orderName"));

		// The server is stopped, so the appointment below can get no answer at all.
		server.stop();
		server = null;
		ChinaTelecomActivity form = launch(ChinaTelecomActivity.class, null); // nothing opens it, as above
		type(form, R.id.ed_reserve_name, "张三");
		form.findViewById(R.id.btn_reserve_send).performClick();
		// An empty ID card is refused on the screen before any request is made.
		assertEquals("请输入身份证号", error(form, R.id.ed_reserve_idCard));
		type(form, R.id.ed_reserve_idCard, "11010519491231002X");
		type(form, R.id.ed_reserve_telephone, "13812345678");
		form.findViewById(R.id.btn_reserve_send).performClick();
		waitFor(() -> dialogText().equals("提交失败,请您稍等再试！"));
	}

	/** Asks for a code and reads it where the SMS gateway stand-in recorded it. */
	private String requestCode(Activity order) throws Exception {
		// Counting the rows first makes sure an earlier code is not taken for the new one.
		int before = server.store().table("sms").length();
		order.findViewById(R.id.fp_btn_getcode).performClick();
		waitFor(() -> server.store().table("sms").length() > before);
		JSONArray sms = server.store().table("sms");
		JSONObject last = sms.getJSONObject(sms.length() - 1);
		// Every code in these tests must go to 18912345678.
		assertEquals("18912345678", last.getString("phone"));
		return last.getString("code");
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A closed dialog reads the same as no dialog: both give "", as does a dialog without the
		// codedes view.
		TextView text = dialog == null || !dialog.isShowing() ? null
				: (TextView) dialog.findViewById(R.id.update_codedes);
		return text == null ? "" : text.getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String error(Activity activity, int id) {
		CharSequence error = ((EditText) activity.findViewById(id)).getError();
		// Returns null when the field shows no error.
		return error == null ? null : error.toString();
	}
}
