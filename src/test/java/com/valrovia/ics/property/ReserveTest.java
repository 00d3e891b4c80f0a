/*
 * Checks the service office booking form, reached only by direct launch. It loads its categories
 * for the office whose id the sign-in stored, books an appointment, lists it and deletes it. It
 * also opens the guide list for the chosen category. fill accepts the preset time and submits, so
 * each call is one attempt. The refusals come from the form's ID check and from the server once
 * the office id has changed.
 */
package com.valrovia.ics.property;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.WebActivity;
import com.valrovia.ics.ui.activity.addactivity.NewsListActivity;
import com.valrovia.ics.ui.activity.addactivity.ReserveActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReserveTest extends PropertyTest {

	/** The resident signs in (the login stores his office's id, shequId) and opens the booking form. */
	private ReserveActivity open() throws Exception {
		resident();
		// Nothing in the app opens the booking form (the manifest lists it).
		ReserveActivity activity = launch(ReserveActivity.class, null);
		final Spinner categories = (Spinner) activity.findViewById(R.id.sp_reserve_cateName);
		// Two categories are seeded; the spinner is shown only once they have loaded.
		waitFor(() -> categories.getVisibility() == View.VISIBLE && categories.getAdapter().getCount() == 2);
		return activity;
	}

	private void fill(ReserveActivity form, String idCard) {
		((EditText) form.findViewById(R.id.ed_reserve_name)).setText("张三");
		((EditText) form.findViewById(R.id.ed_reserve_idCard)).setText(idCard);
		((EditText) form.findViewById(R.id.ed_reserve_telephone)).setText("13812345678");
		form.findViewById(R.id.reserve_appointTime_view).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The send button is clicked inside fill, so every call makes one submission.
		form.findViewById(R.id.btn_reserve_send).performClick();
	}

	@Test
	public void bookTheServiceOfficeKeepAndDeleteTheRecord() throws Exception {
		ReserveActivity activity = open();
		fill(activity, "11010519491231002X");
		final ListView history = (ListView) activity.findViewById(R.id.reserve_seek_listview);
		// After a successful submission the form adds the appointment to its history list.
		waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.seek_resev_1).getVisibility());
		assertEquals("预约成功：户籍办理 张三", rowText(history, 0, R.id.lv_item_reserve_content));
		JSONObject appointment = server.store().table("appointments").getJSONObject(0);
		// commId is the office id stored at sign-in, not the community id.
		assertEquals("11", appointment.getString("commId"));
		// The history row shows the same time the server stored.
		assertEquals(appointment.getString("appointTime"), rowText(history, 0, R.id.lv_item_reserve_time));

		// The long click listener is called directly; it opens a confirm dialog, whose update_ok
		// deletes the record.
		history.getOnItemLongClickListener().onItemLongClick(history, history.getAdapter().getView(0, null, history), 0, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.update_ok).performClick();
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void guideOfTheChosenCategory() throws Exception {
		ReserveActivity activity = open();
		// The guide link opens the guides of the category selected in the spinner; the first one
		// has id "1".
		activity.findViewById(R.id.tv_seek_reserve).performClick();
		Intent guide = nextStarted(activity);
		assertEquals("1", guide.getStringExtra("cateId"));
		NewsListActivity list = launch(NewsListActivity.class, guide);
		// Opened with a cateId, the guide list shows its search bar.
		assertEquals(View.VISIBLE, list.findViewById(R.id.search_layout_view).getVisibility());
		final ListView rows = (ListView) list.findViewById(R.id.lv_shoplist);
		// The category's guides for all offices and this office's own.
		waitFor(() -> rows.getAdapter().getCount() == 2);
		assertEquals("居住证办理指南", rowText(rows, 0, R.id.lv_newslist_item_title));
		// The second guide belongs to this office only, while the first is shared by all offices.
		assertEquals("翠苑社区计生证明办理", rowText(rows, 1, R.id.lv_newslist_item_title));
		tapRow(rows, 0);
		Intent page = nextStarted(list);
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://wuye.example.com/guide?id=1", page.getStringExtra("query_url"));

		// A search without matches empties the list shown before.
		((EditText) list.findViewById(R.id.loc_search_edit)).setText("护照");
		list.findViewById(R.id.loc_search_send).performClick();
		// The empty tip shows and the earlier rows are cleared, not left under it.
		waitFor(() -> "暂无相关资讯".equals(text(list, R.id.error_tip_tv))
				&& list.findViewById(R.id.error_shop).getVisibility() == View.VISIBLE);
	}

	@Test
	public void appointmentRefusals() throws Exception {
		ReserveActivity activity = open();
		// This number differs from the accepted one only in its last character, and the form
		// refuses it before any request.
		fill(activity, "110105194912310021");
		assertEquals("身份证号不合法", ShadowToast.getTextOfLatestToast());

		// The server refuses an office it no longer knows: 翠苑's office id changed after the login.
		server.store().find("communities", "communityId", "1").put("shequID", "14");
		fill(activity, "11010519491231002X");
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		// The refused appointment was not stored.
		assertEquals(0, server.store().table("appointments").length());
	}
}
