package com.valrovia.ics.houses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.UnclaimedHouseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ClaimRefusalsTest extends HousesTest {

	/** The claim screen with building, unit and room as the pickers return them (500, id, name). */
	private UnclaimedHouseActivity claimScreen(String roomId, String roomName) {
		UnclaimedHouseActivity claim = launch(UnclaimedHouseActivity.class, null);
		int[] rows = {R.id.ren_house_lou_view, R.id.ren_house_unit_view, R.id.ren_house_room_view};
		String[][] picked = {{"1", "1栋"}, {"1", "1单元"}, {roomId, roomName}};
		for (int i = 0; i < rows.length; i++) {
			claim.findViewById(rows[i]).performClick();
			Intent started = nextStarted(claim);
			shadowOf(claim).receiveResult(started, 500,
					new Intent().putExtra("id", picked[i][0]).putExtra("name", picked[i][1]));
		}
		((EditText) claim.findViewById(R.id.ren_house_username_ed)).setText("李四");
		return claim;
	}

	private void claimAndExpect(UnclaimedHouseActivity claim, String toast) {
		ShadowToast.reset();
		claim.findViewById(R.id.btn_claim).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(claim.isFinishing());
	}

	@Test
	public void claimedRoomsTenantsBeforeOwnersAndMissingFieldsAreRefused() {
		signIn("2", "1", "翠苑小区", "");
		// Room 101 has an owner already (user 1): a second owner is refused (300).
		claimAndExpect(claimScreen("1", "101"), "此房屋已被认领");
		// A tenant of a room without an owner (400).
		UnclaimedHouseActivity tenant = claimScreen("3", "201");
		tenant.findViewById(R.id.radio_tenant).performClick();
		((EditText) tenant.findViewById(R.id.ren_house_phone_ed)).setText("13812345678");
		claimAndExpect(tenant, "租住户不能认领，因为该房屋未被户主认领");
		// A tenant without the owner's phone is stopped on the device.
		((EditText) tenant.findViewById(R.id.ren_house_phone_ed)).setText("");
		tenant.findViewById(R.id.btn_claim).performClick();
		assertEquals("请填写户主手机号", ShadowToast.getTextOfLatestToast());
		// The owner claiming his own room again (500).
		signIn("1", "1", "翠苑小区", "张三");
		claimAndExpect(claimScreen("1", "101"), "此房屋已被认领");
		assertEquals(1, server.store().where("houses", "houseID", "1").size());
		assertEquals(0, server.store().where("houses", "houseID", "3").size());
	}

	@Test
	public void aNewCommunityOrBuildingClearsTheLevelsPickedBelow() {
		signIn("2", "1", "翠苑小区", "");
		UnclaimedHouseActivity claim = claimScreen("2", "102");
		claim.findViewById(R.id.ren_house_lou_view).performClick();
		shadowOf(claim).receiveResult(nextStarted(claim), 500,
				new Intent().putExtra("id", "2").putExtra("name", "2栋"));
		claim.findViewById(R.id.btn_claim).performClick();
		assertEquals("请选择单元", ShadowToast.getTextOfLatestToast());

		claim.findViewById(R.id.ren_house_small_view).performClick();
		shadowOf(claim).receiveResult(nextStarted(claim), 500,
				new Intent().putExtra("smallyid", "2").putExtra("smallyname", "梅园小区"));
		claim.findViewById(R.id.btn_claim).performClick();
		assertEquals("请选择楼栋", ShadowToast.getTextOfLatestToast());
	}
}
