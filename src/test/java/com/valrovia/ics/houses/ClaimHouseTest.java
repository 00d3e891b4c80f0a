package com.valrovia.ics.houses;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.HouseInfoListActivity;
import com.valrovia.ics.ui.activity.LocationSearchNewActivity;
import com.valrovia.ics.ui.activity.RoomInfoListActivity;
import com.valrovia.ics.ui.activity.UnclaimedHouseActivity;
import com.valrovia.ics.ui.activity.UnitInfoListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ClaimHouseTest extends HousesTest {

	/** Taps the row, opens the picker it starts with that intent, picks a row, returns its result. */
	private Intent pick(Activity claim, int rowId, Class<? extends Activity> picker, int listId, int rows, int position) {
		claim.findViewById(rowId).performClick();
		Intent started = nextStarted(claim);
		assertEquals(picker.getName(), started.getComponent().getClassName());
		Activity screen = pickRow(launch(picker, new Intent(started)), listId, rows, position);
		return returnResult(claim, started, screen, 500);
	}


	@Test
	public void aResidentClaimsARoomPickedCommunityBuildingUnitAndRoom() throws Exception {
		signIn("2", "2", "梅园小区", "");
		fixAt("32.041,118.781");
		UnclaimedHouseActivity claim = launch(UnclaimedHouseActivity.class, null);
		assertEquals("梅园小区", text(claim, R.id.ren_house_small_name));

		// Nearby communities, nearest first: 翠苑小区 then 梅园小区.
		Intent community = pick(claim, R.id.ren_house_small_view, LocationSearchNewActivity.class, R.id.loc_list, 2, 0);
		assertEquals("1", community.getStringExtra("smallyid"));
		assertEquals("翠苑小区", text(claim, R.id.ren_house_small_name));
		pick(claim, R.id.ren_house_lou_view, HouseInfoListActivity.class, R.id.lv_houselist, 2, 0);
		assertEquals("1栋", text(claim, R.id.ren_house_lou_tv));
		pick(claim, R.id.ren_house_unit_view, UnitInfoListActivity.class, R.id.lv_houselist, 2, 0);
		pick(claim, R.id.ren_house_room_view, RoomInfoListActivity.class, R.id.lv_houselist, 3, 1);
		assertEquals("102", text(claim, R.id.ren_house_room_tv));

		((EditText) claim.findViewById(R.id.ren_house_username_ed)).setText("李四");
		((EditText) claim.findViewById(R.id.ren_house_vcard_ed)).setText("11010519491231002X");
		claim.findViewById(R.id.btn_claim).performClick();
		waitFor(() -> claim.isFinishing());
		assertEquals("认领房屋成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", settings().getString("userhousestatus", ""));
		JSONObject house = server.store().where("houses", "userId", "2").get(0);
		assertEquals("2", house.getString("houseID"));
		assertEquals("1栋1单元102", house.getString("houseInfo"));
		assertEquals("1", house.getString("hStatus"));
		assertEquals("李四", house.getString("name"));
	}
}
