package com.valrovia.ics.houses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.activity.LocationSearchActivity;
import com.valrovia.ics.ui.activity.LocationSearchNewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommunityPickerTest extends HousesTest {

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}


	private static void search(Activity picker, String name) {
		((EditText) picker.findViewById(R.id.loc_search_edit)).setText(name);
		picker.findViewById(R.id.loc_search_send).performClick();
	}

	@Test
	public void nearbyCommunitiesComeNearestFirstAndTheOnePickedIsReturned() {
		fixAt("32.059,118.799");
		LocationSearchNewActivity picker = launch(LocationSearchNewActivity.class, null);
		ListView list = (ListView) picker.findViewById(R.id.loc_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("梅园小区", text(row(list, 0), R.id.nearby_name));
		assertEquals("翠苑小区", text(row(list, 1), R.id.nearby_name));
		assertEquals("146米", text(row(list, 0), R.id.radius));

		pickRow(picker, R.id.loc_list, 2, 0);
		assertEquals(500, shadowOf(picker).getResultCode());
		android.content.Intent result = shadowOf(picker).getResultIntent();
		assertEquals("2", result.getStringExtra("smallyid"));
		assertEquals("梅园小区", result.getStringExtra("smallyname"));
		assertEquals("118.80", result.getStringExtra("coordx"));
		assertEquals("32.06", result.getStringExtra("coordy"));
		assertEquals("12", result.getStringExtra("shequID"));
		assertEquals("梅园社区", result.getStringExtra("shequName"));
		assertEquals("025-84005678", result.getStringExtra("shequPhone"));
	}

	@Test
	public void aCommunityFoundByNameCanBecomeTheDefault() {
		LocationSearchNewActivity picker = launch(LocationSearchNewActivity.class, null);
		TextView tip = (TextView) picker.findViewById(R.id.error_tip_tv);
		// No fix here: the screen asks for a name.
		waitFor(() -> "定位失败，请输入小区名称搜索".equals(tip.getText().toString()));
		search(picker, "江心洲");
		ListView list = (ListView) picker.findViewById(R.id.loc_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View found = row(list, 0);
		found.findViewById(R.id.radius).performClick();
		assertEquals("已将江心洲花园设为默认小区", ShadowToast.getTextOfLatestToast());
		assertEquals("3", settings().getString("morensmailId", ""));
		Cursor saved = ExitApplication.getInstance().getSQLHelper().getReadableDatabase()
				.rawQuery("select smallName, shequPhone from smallinfo where smallID = ?", new String[] {"3"});
		saved.moveToFirst();
		assertEquals("江心洲花园", saved.getString(0));
		assertEquals("025-84009012", saved.getString(1));
		saved.close();
	}

	@Test
	public void theRegistrationPickerSaysWhenNothingMatchesAndWantsAName() {
		fixAt("31.00,117.00");
		LocationSearchActivity picker = launch(LocationSearchActivity.class, null);
		TextView tip = (TextView) picker.findViewById(R.id.error_tip_tv);
		waitFor(() -> "暂无对应小区".equals(tip.getText().toString()));
		search(picker, "");
		assertEquals("请输入小区名称",
				((EditText) picker.findViewById(R.id.loc_search_edit)).getError().toString());
		search(picker, "翠苑");
		ListView list = (ListView) picker.findViewById(R.id.loc_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("翠苑小区", text(row(list, 0), R.id.nearby_name));
	}
}
