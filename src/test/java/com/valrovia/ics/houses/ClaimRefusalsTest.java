/*
 * Drives the house claim screen through claims it must refuse: a room that already has an owner, a
 * tenant claiming a room with no owner, missing fields caught on the device, and lower levels
 * cleared when a higher one changes. picked fills building, unit and room in that order through
 * the shared pick helper, then types a name. claimAndExpect submits and waits for the refusal
 * toast. Afterwards the server store is checked, so that a refused claim never leaves a new house
 * record.
 */
package com.valrovia.ics.houses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.HouseInfoListActivity;
import com.valrovia.ics.ui.activity.RoomInfoListActivity;
import com.valrovia.ics.ui.activity.UnclaimedHouseActivity;
import com.valrovia.ics.ui.activity.UnitInfoListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ClaimRefusalsTest extends HousesTest {

	/** Picks 1栋, 1单元 and its room at position room (101, 102, 201) on the claim screen, and types the name. */
	private UnclaimedHouseActivity picked(UnclaimedHouseActivity claim, int room) {
		// The building goes first because picking a building clears the unit below it, as the
		// second test shows. Picked in any other order, the unit would end up empty.
		pick(claim, R.id.ren_house_lou_view, HouseInfoListActivity.class, R.id.lv_houselist, 2, 0);
		pick(claim, R.id.ren_house_unit_view, UnitInfoListActivity.class, R.id.lv_houselist, 2, 0);
		// pickRow waits until the room list holds exactly three rows, so the tap never lands on a
		// half-filled list.
		pick(claim, R.id.ren_house_room_view, RoomInfoListActivity.class, R.id.lv_houselist, 3, room);
		((EditText) claim.findViewById(R.id.ren_house_username_ed)).setText("李四");
		return claim;
	}

	private void claimAndExpect(UnclaimedHouseActivity claim, String toast) {
		// Resetting first means the wait cannot be met by an earlier toast that carried the same
		// text.
		ShadowToast.reset();
		claim.findViewById(R.id.btn_claim).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		// A refused claim leaves the screen open with its picks in place, so the next case can
		// reuse it.
		assertFalse(claim.isFinishing());
	}

	@Test
	public void claimedRoomsTenantsBeforeOwnersAndMissingFieldsAreRefused() throws Exception {
		// The user of 梅园小区 claims in 翠苑小区, picked by name.
		neighbour();
		UnclaimedHouseActivity claim = claimScreen();
		// The community row starts the community picker. pickCommunity then searches it by name.
		claim.findViewById(R.id.ren_house_small_view).performClick();
		pickCommunity(claim, "翠苑");
		// Room 101 has an owner already (user 1): a second owner is refused (300).
		claimAndExpect(picked(claim, 0), "此房屋已被认领");
		// A tenant of a room without an owner (400).
		pick(claim, R.id.ren_house_room_view, RoomInfoListActivity.class, R.id.lv_houselist, 3, 2);
		// A tenant claim needs the owner's phone, so the phone field is filled before submitting.
		claim.findViewById(R.id.radio_tenant).performClick();
		((EditText) claim.findViewById(R.id.ren_house_phone_ed)).setText("13812345678");
		claimAndExpect(claim, "租住户不能认领，因为该房屋未被户主认领");
		// A tenant without the owner's phone is stopped on the device.
		((EditText) claim.findViewById(R.id.ren_house_phone_ed)).setText("");
		// There is no wait here: the empty-phone check runs on the device, so its toast is there
		// right after the click.
		claim.findViewById(R.id.btn_claim).performClick();
		assertEquals("请填写户主手机号", ShadowToast.getTextOfLatestToast());
		// houseID 1 still has only its one record and houseID 3 has none, so neither refused claim
		// was written.
		assertEquals(1, server.store().where("houses", "houseID", "1").size());
		assertEquals(0, server.store().where("houses", "houseID", "3").size());
	}

	@Test
	public void myOwnRoomIsRefusedAndANewCommunityOrBuildingClearsTheLevelsPickedBelow() throws Exception {
		// The owner claiming his own room again (500).
		resident();
		// The signed-in resident already owns room 101, at position 0.
		UnclaimedHouseActivity claim = picked(claimScreen(), 0);
		claimAndExpect(claim, "此房屋已被认领");
		assertEquals(1, server.store().where("houses", "houseID", "1").size());

		// Picking the second building clears the unit and room below it, so the submit stops at
		// the unit check.
		pick(claim, R.id.ren_house_lou_view, HouseInfoListActivity.class, R.id.lv_houselist, 2, 1);
		claim.findViewById(R.id.btn_claim).performClick();
		assertEquals("请选择单元", ShadowToast.getTextOfLatestToast());

		claim.findViewById(R.id.ren_house_small_view).performClick();
		// Choosing a community again clears the building as well, so the building becomes the
		// first missing field.
		pickCommunity(claim, "梅园");
		claim.findViewById(R.id.btn_claim).performClick();
		assertEquals("请选择楼栋", ShadowToast.getTextOfLatestToast());
	}
}
