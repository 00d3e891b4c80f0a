/*
 * Completes the user profile form and checks its refusals. openFromMyHouses reaches the form the
 * way a user with no name does: through the dialog of the empty "my houses" list. The first test
 * sets an avatar through the gallery and crop intents, fills name, id card and gender, and then
 * checks the server record, the saved preferences and the me tab's avatar. The second test checks
 * the id card check on the device and the server's refusal of a profile that is already complete.
 */
package com.valrovia.ics.houses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.HouseManagerListActivity;
import com.valrovia.ics.ui.activity.SubmitUserinfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends HousesTest {

	/** The user of 梅园小区 (no name on file) signs in; the profile screen as "my houses" opens it for him. */
	private SubmitUserinfoActivity openFromMyHouses() throws Exception {
		neighbour();
		// The main screen is paused and stopped here so that the first test can restart and resume
		// it later.
		mainScreen.pause().stop();
		// Nothing in the app opens "my houses" (the manifest lists it).
		HouseManagerListActivity houses = launch(HouseManagerListActivity.class, null);
		// With no name on file, the dialog's confirm button starts the profile screen, which is
		// then launched from that same intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.update_ok).performClick();
		return launch(SubmitUserinfoActivity.class, nextStarted(houses));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void nameIdCardGenderAndAGalleryAvatarCompleteTheProfile() throws Exception {
		SubmitUserinfoActivity profile = openFromMyHouses();
		// Avatar: gallery, then crop.
		profile.findViewById(R.id.menu_imageview).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the chooser is the gallery, as the ACTION_PICK intent confirms.
		shadowOf(choose).clickOnItem(1);
		Intent gallery = nextStarted(profile);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery result holds only an image URI; the screen then starts a crop of that image.
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = nextStarted(profile);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries the bitmap itself in the "data" extra, a solid 200 by 200 image.
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xFF2E7D32);
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		type(profile, R.id.ren_house_username_ed, "李四");
		type(profile, R.id.ren_house_vcard_ed, "11010519491231002X");
		// Female is stored as gender "0", as the server record checked below shows.
		profile.findViewById(R.id.radio_female).performClick();
		profile.findViewById(R.id.enter_sure).performClick();
		// The screen finishes once the server has accepted the profile, so the wait also covers
		// the upload.
		waitFor(() -> profile.isFinishing());
		assertEquals("恭喜您，完善信息成功", ShadowToast.getTextOfLatestToast());
		JSONObject user = server.store().find("users", "userId", "2");
		assertEquals("李四", user.getString("userName"));
		assertEquals("11010519491231002X", user.getString("userVcard"));
		assertEquals("0", user.getString("gender"));
		// The photo URL the server stored is also kept in preferences, and the name is kept under
		// "userphonename".
		assertEquals(user.getString("userphoto"), settings().getString("userphoto_url", ""));
		assertEquals("李四", settings().getString("userphonename", ""));

		// Back on the main screen, the me tab shows the new avatar.
		mainScreen.restart().resume();
		ImageView avatar = (ImageView) tab(3).findViewById(R.id.menu_imageview);
		waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}

	@Test
	public void aWrongIdCardAndAProfileAlreadyCompleteAreRefused() throws Exception {
		SubmitUserinfoActivity profile = openFromMyHouses();
		type(profile, R.id.ren_house_username_ed, "李四");
		// This number fails the id card check, so the error is on the field right after the click,
		// with no wait.
		type(profile, R.id.ren_house_vcard_ed, "110105194912310021");
		profile.findViewById(R.id.enter_sure).performClick();
		assertEquals("身份证格式不正确",
				((EditText) profile.findViewById(R.id.ren_house_vcard_ed)).getError().toString());

		// The server record now holds a name and an id card. The form is sent again with the id
		// card box emptied, and the server refuses it with 已完善过信息.
		server.store().find("users", "userId", "2").put("userName", "李四").put("userVcard", "11010519491231002X");
		type(profile, R.id.ren_house_vcard_ed, "");
		profile.findViewById(R.id.enter_sure).performClick();
		waitFor(() -> "已完善过信息".equals(ShadowToast.getTextOfLatestToast()));
	}
}
