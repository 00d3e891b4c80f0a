/*
 * Drives the renovation application form under Robolectric. A signed-in resident opens the list of
 * application types and taps its third row. The form then builds five rows from server data, and
 * each test acts on those rows by position: text content, a multiple choice of projects,
 * construction method, start time, and the submit row. Submissions end up in the test server's
 * repairs table. The tests read that table back to check the stored type and the description, or
 * to check that nothing was added.
 */
package com.valrovia.ics.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ApplayActivity;
import com.valrovia.ics.ui.activity.RepairMainListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ApplyTest extends PropertyTest {

	/** The resident signs in and opens the list of repair and application types. */
	private RepairMainListActivity types() throws Exception {
		// Signing in first matters here: the list loads its types in the background for the
		// signed-in user.
		resident();
		// Nothing in the app opens this list (the manifest lists it).
		RepairMainListActivity types = launch(RepairMainListActivity.class, null);
		final ListView list = (ListView) types.findViewById(R.id.lv_repair);
		// The adapter is set only once that load ends. The seeded data gives three types, and row
		// 2 is the renovation application opened below.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		return types;
	}

	/** Taps a type and opens the form it starts. */
	private ApplayActivity open(RepairMainListActivity types, int row) {
		tapRow((ListView) types.findViewById(R.id.lv_repair), row);
		return follow(types, ApplayActivity.class);
	}

	/**
	 * Each form row is a ViewGroup whose second child is the input. The cast throws
	 * ClassCastException if a row is a plain view.
	 */
	private static View input(LinearLayout form, int row) {
		return ((ViewGroup) form.getChildAt(row)).getChildAt(1);
	}

	@Test
	public void serviceApplicationIsFilledAndSubmitted() throws Exception {
		RepairMainListActivity types = types();
		assertEquals(View.VISIBLE, types.findViewById(R.id.wuye_tel).getVisibility());
		assertEquals("装修申请", rowText((ListView) types.findViewById(R.id.lv_repair), 2, android.R.id.text1));
		ApplayActivity activity = open(types, 2);
		final LinearLayout form = (LinearLayout) activity.findViewById(R.id.ll_apply);
		// Four input rows plus the submit row at index 4; until all five exist, indexing by
		// position would miss.
		waitFor(() -> form.getChildCount() == 5);

		EditText content = (EditText) input(form, 0);
		// The spaces around the text do not reach the stored description, which the regex below
		// expects without them.
		content.setText(" 厨房改造 ");
		// The listener is called directly with hasFocus false, so the form reads the typed value
		// as if focus had left the field.
		content.getOnFocusChangeListener().onFocusChange(content, false);
		input(form, 1).performClick();
		AlertDialog choices = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView options = choices.getListView();
		// Choosing options 0 and 2 yields "水电;地面;" in the description, each choice followed by its
		// own semicolon.
		options.performItemClick(options.getChildAt(0), 0, 0);
		options.performItemClick(options.getChildAt(2), 2, 2);
		choices.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Row 2 is never touched by the test; the stored description still shows its value, 自行装修,
		// once its tag has been set.
		waitFor(() -> input(form, 2).getTag() != null);
		input(form, 3).performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		// Confirming the date dialog untouched keeps its current date and time, so the regex below
		// matches the format and not a fixed value.
		date.findViewById(R.id.sure).performClick();
		form.getChildAt(4).performClick();

		waitFor(activity::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONArray repairs = server.store().table("repairs");
		JSONObject application = repairs.getJSONObject(repairs.length() - 1);
		assertEquals("装修申请", application.getString("repairType"));
		assertTrue(application.getString("description"),
				application.getString("description").matches("装修内容：厨房改造；装修项目：水电;地面;；施工方式：自行装修；"
						+ "开工时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	@Test
	public void aRefusedFormCanStillBeEdited() throws Exception {
		ApplayActivity activity = open(types(), 2);
		final LinearLayout form = (LinearLayout) activity.findViewById(R.id.ll_apply);
		waitFor(() -> form.getChildCount() == 5);
		EditText content = (EditText) input(form, 0);
		content.setText("厨房改造");
		content.getOnFocusChangeListener().onFocusChange(content, false);
		form.getChildAt(4).performClick();
		assertEquals("装修项目不能为空", ShadowToast.getTextOfLatestToast());
		// The refusal toast must leave the content field editable, so the user can still correct
		// the form.
		assertTrue(content.isFocusableInTouchMode());
	}

	@Test
	public void formRefusals() throws Exception {
		// An unfilled field stops the submission.
		RepairMainListActivity types = types();
		ApplayActivity activity = open(types, 2);
		final LinearLayout form = (LinearLayout) activity.findViewById(R.id.ll_apply);
		waitFor(() -> form.getChildCount() == 5);
		form.getChildAt(4).performClick();
		assertEquals("装修内容不能为空", ShadowToast.getTextOfLatestToast());
		// The table still holds only its one seeded row, which shows that the refused submission
		// sent nothing.
		assertEquals(1, server.store().table("repairs").length());

		// A type without a form closes the loading dialog with a failure.
		open(types, 0);
		// Row 0 starts the same form, but its type has no form fields; the toast is awaited
		// because the failure arrives after a background request.
		waitFor(() -> "初始化表单失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}
}
