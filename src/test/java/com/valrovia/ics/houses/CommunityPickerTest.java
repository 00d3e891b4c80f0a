/*
 * Exercises the two community pickers. The account screen's picker makes a community the default,
 * storing it in preferences and in the local smallinfo table. The registration picker returns the
 * chosen community to its caller as intent extras. Each picker first shows a status message from
 * its location step, then searches the name typed by search, which fills the box and taps send.
 */
package com.valrovia.ics.houses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.activity.LocationSearchActivity;
import com.valrovia.ics.ui.activity.LocationSearchNewActivity;
import com.valrovia.ics.ui.activity.NewLoginActiviy;
import com.valrovia.ics.ui.activity.UserRegisterActivity;
import com.valrovia.ics.ui.activity.UsercenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommunityPickerTest extends HousesTest {

	/**
	 * An empty name is also sent this way; the registration picker refuses it with an error on the
	 * search box.
	 */
	private static void search(Activity picker, String name) {
		((EditText) picker.findViewById(R.id.loc_search_edit)).setText(name);
		picker.findViewById(R.id.loc_search_send).performClick();
	}

	@Test
	public void aCommunityFoundByNameCanBecomeTheDefault() throws Exception {
		resident();
		UsercenterActivity account = myAccount();
		account.findViewById(R.id.rl_more_zhuce_smally).performClick();
		LocationSearchNewActivity picker = follow(account, LocationSearchNewActivity.class);
		// No fix here: the screen asks for a name.
		waitFor(() -> "定位失败，请输入小区名称搜索".equals(text(picker, R.id.error_tip_tv)));
		search(picker, "江心洲");
		ListView list = (ListView) picker.findViewById(R.id.loc_list);
		// This name matches exactly one community.
		waitFor(() -> list.getAdapter().getCount() == 1);
		// It is the row's radio control, not a tap on the row, that makes the community the
		// default.
		list.getAdapter().getView(0, null, list).findViewById(R.id.radius).performClick();
		assertEquals("已将江心洲花园设为默认小区", ShadowToast.getTextOfLatestToast());
		// The preference holds the chosen community's id as a string, "3" for 江心洲花园.
		assertEquals("3", settings().getString("morensmailId", ""));
		// The community is also written to the app's SQLite database, phone included, and is read
		// back here by its id.
		Cursor saved = ExitApplication.getInstance().getSQLHelper().getReadableDatabase()
				.rawQuery("select smallName, shequPhone from smallinfo where smallID = ?", new String[] {"3"});
		saved.moveToFirst();
		assertEquals("江心洲花园", saved.getString(0));
		assertEquals("025-84009012", saved.getString(1));
		saved.close();
	}

	@Test
	public void theRegistrationPickerSaysWhenNothingIsNearAndReturnsTheCommunityFoundByName() throws Exception {
		// A guest opens the login screen from the me tab, then registration, then its community row.
		fixAt("31.00,117.00");
		openApp();
		tab(3).findViewById(R.id.pager5_top_btn).performClick();
		NewLoginActiviy login = follow(main, NewLoginActiviy.class);
		login.findViewById(R.id.textview_login_register_link).performClick();
		UserRegisterActivity register = follow(login, UserRegisterActivity.class);
		register.findViewById(R.id.registered__change_location_id).performClick();
		LocationSearchActivity picker = follow(register, LocationSearchActivity.class);
		waitFor(() -> "暂无对应小区".equals(text(picker, R.id.error_tip_tv)));
		search(picker, "");
		assertEquals("请输入小区名称",
				((EditText) picker.findViewById(R.id.loc_search_edit)).getError().toString());
		search(picker, "翠苑");
		// The single row for 翠苑 is picked, and the picker finishes with result code 500.
		pickRow(picker, R.id.loc_list, 1, 0);
		assertEquals(500, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		// All seven extras come from the picked community: its id, name and coordinates, plus its
		// neighbourhood's id, name and phone.
		assertEquals("1", result.getStringExtra("smallyid"));
		assertEquals("翠苑小区", result.getStringExtra("smallyname"));
		assertEquals("118.78", result.getStringExtra("coordx"));
		assertEquals("32.04", result.getStringExtra("coordy"));
		assertEquals("11", result.getStringExtra("shequID"));
		assertEquals("翠苑社区", result.getStringExtra("shequName"));
		assertEquals("025-84001234", result.getStringExtra("shequPhone"));
	}
}
