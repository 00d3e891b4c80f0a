/*
 * Tests a resident claiming a room. The resident picks community, building, unit and room in that
 * order, each from its own list screen, enters a name and an ID number, and submits. Each pick
 * fills the claim screen's field before the next one is made. The final check reads the new house
 * row that the server created for user "2".
 */
package com.valrovia.ics.houses;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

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

	@Test
	public void aResidentClaimsARoomPickedCommunityBuildingUnitAndRoom() throws Exception {
		neighbour();
		// The fix lies close to both seeded communities. The claim screen starts on 梅园小区, and the
		// nearby list puts 翠苑小区 first.
		fixAt("32.041,118.781");
		UnclaimedHouseActivity claim = claimScreen();
		assertEquals("梅园小区", text(claim, R.id.ren_house_small_name));

		// Nearby communities, nearest first: 翠苑小区 then 梅园小区.
		Intent community = pick(claim, R.id.ren_house_small_view, LocationSearchNewActivity.class, R.id.loc_list, 2, 0);
		assertEquals("1", community.getStringExtra("smallyid"));
		assertEquals("翠苑小区", text(claim, R.id.ren_house_small_name));
		pick(claim, R.id.ren_house_lou_view, HouseInfoListActivity.class, R.id.lv_houselist, 2, 0);
		assertEquals("1栋", text(claim, R.id.ren_house_lou_tv));
		pick(claim, R.id.ren_house_unit_view, UnitInfoListActivity.class, R.id.lv_houselist, 2, 0);
		// The room pick takes row 1 of three rooms, which the claim screen shows as 102.
		pick(claim, R.id.ren_house_room_view, RoomInfoListActivity.class, R.id.lv_houselist, 3, 1);
		assertEquals("102", text(claim, R.id.ren_house_room_tv));

		((EditText) claim.findViewById(R.id.ren_house_username_ed)).setText("李四");
		((EditText) claim.findViewById(R.id.ren_house_vcard_ed)).setText("11010519491231002X");
		claim.findViewById(R.id.btn_claim).performClick();
		waitFor(() -> claim.isFinishing());
		assertEquals("认领房屋成功", ShadowToast.getTextOfLatestToast());
		// A new claim stores house status "1" both in settings and as hStatus on the server. An
		// approved house has "3".
		assertEquals("1", settings().getString("userhousestatus", ""));
		JSONObject house = server.store().where("houses", "userId", "2").get(0);
		// The user's first house row takes the next id, "2". Its houseInfo joins the building, the
		// unit and the room.
		assertEquals("2", house.getString("houseID"));
		assertEquals("1栋1单元102", house.getString("houseInfo"));
		assertEquals("1", house.getString("hStatus"));
		assertEquals("李四", house.getString("name"));
	}
}
