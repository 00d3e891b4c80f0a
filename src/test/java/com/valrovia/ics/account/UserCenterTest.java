/*
 * Drives the signed-in resident's account screens through the UI under Robolectric and checks each
 * result both in the app's shared settings and in the test server's store. The avatar test follows
 * a pick-then-crop chain of activity results. It feeds each started intent's result back before
 * inspecting the next intent, so the order of the receiveResult calls matters. Another test opens
 * an account screen directly and hands the location picker's result back to it by hand. The last
 * test checks that logout empties the stored user id and starts the login screen.
 */
package com.valrovia.ics.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.LocationSearchNewActivity;
import com.valrovia.ics.ui.activity.NewLoginActiviy;
import com.valrovia.ics.ui.activity.UsercenterActivity;
import com.valrovia.ics.ui.activity.addactivity.AccounActivityPlus;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class UserCenterTest extends AppTest {

	/**
	 * Set only by openCenter; a test that does not call it must not read this field.
	 */
	private UsercenterActivity center;

	/** The seeded resident signs in and opens the account screen from the me tab's account row. */
	private void openCenter() throws Exception {
		logIn("13812345678", "123456");
		tab(3).findViewById(R.id.page5_view_left_1).performClick();
		center = follow(main, UsercenterActivity.class);
	}

	@Test
	public void avatarFromTheGalleryIsUploaded() throws Exception {
		openCenter();
		center.findViewById(R.id.menu_imageview).performClick();
		// Item 1 of the latest alert dialog is the gallery choice, as the ACTION_PICK assertion
		// below confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(center).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The content URI only has to be present as data; the screen's next step is the crop
		// request checked below.
		shadowOf(center).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(center).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The "data" extra carries a 200x200 bitmap as the cropped image. The upload completes
		// asynchronously, so the test polls the stored URL rather than asserting at once.
		shadowOf(center).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		waitFor(() -> !settings().getString("userphoto_url", "").isEmpty());
		JSONObject user = server.store().find("users", "userId", "1");
		// The URL in settings must equal the server record's userphoto, which is a file URI whose
		// file must be non-empty, so bytes really were written.
		assertEquals(user.getString("userphoto"), settings().getString("userphoto_url", ""));
		assertTrue(new java.io.File(java.net.URI.create(user.getString("userphoto"))).length() > 0);
	}

	@Test
	public void olderAccountScreenChangesTheCommunity() throws Exception {
		logIn("13812345678", "123456");
		waitForWorkers(); // the community tab stores the approved house 1
		// Nothing in the app opens this older account screen (a class of another version).
		AccounActivityPlus account = launch(AccounActivityPlus.class, null);
		assertEquals("翠苑小区", ((TextView) account.findViewById(R.id.tv_more_zhuce_smally_value)).getText().toString());
		account.findViewById(R.id.rl_more_zhuce_smally).performClick();
		Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(LocationSearchNewActivity.class.getName(), pick.getComponent().getClassName());
		LocationSearchNewActivity picker = launch(LocationSearchNewActivity.class, pick);
		// Waiting for the failed-location tip lets the picker settle before the search text is
		// typed.
		waitFor(() -> "定位失败，请输入小区名称搜索".equals(text(picker, R.id.error_tip_tv)));
		((EditText) picker.findViewById(R.id.loc_search_edit)).setText("梅园");
		picker.findViewById(R.id.loc_search_send).performClick();
		ListView communities = picker.findViewById(R.id.loc_list);
		waitFor(() -> communities.getAdapter().getCount() == 1);
		communities.performItemClick(communities.getAdapter().getView(0, null, communities), 0, 0);
		// The picker's own result code and intent are passed back by hand, since one activity's
		// result is not delivered to another here.
		shadowOf(account).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("梅园小区", settings().getString("smallyname", ""));
		assertEquals("118.80", settings().getString("coordx", ""));
		// Picking another community leaves houseId empty, so the previously approved house no
		// longer applies.
		assertEquals("", settings().getString("houseId", ""));
	}

	@Test
	public void logoutClearsTheAccountAndOffersLogin() throws Exception {
		openCenter();
		center.findViewById(R.id.btn_exit).performClick();
		// update_ok is the confirm button of the custom dialog; nothing is cleared until it is
		// pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.update_ok).performClick();
		assertEquals("", settings().getString("userid", ""));
		assertEquals(NewLoginActiviy.class.getName(), nextStarted(center).getComponent().getClassName());
		// isFinishing shows that the account screen closes itself after starting the login screen.
		assertTrue(center.isFinishing());
	}
}
