package com.valrovia.ics.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.LocationSearchNewActivity;
import com.valrovia.ics.ui.activity.NewLoginActiviy;
import com.valrovia.ics.ui.activity.UsercenterActivity;
import com.valrovia.ics.ui.activity.addactivity.AccounActivityPlus;
import com.valrovia.ics.ui.activity.addactivity.MainTabFragmentPager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class UserCenterTest extends AppTest {

	private UsercenterActivity center;

	@Before
	public void logIn() {
		settings().edit().putString("userid", "1").putString("username", "13812345678")
				.putString("smallyid", "1").putString("smallyname", "翠苑小区").commit();
	}

	/** Opens the account screen from the me tab's account row. */
	private void openCenter() {
		MainTabFragmentPager main = launch(MainTabFragmentPager.class, null);
		main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":3").getView()
				.findViewById(R.id.page5_view_left_1).performClick();
		Intent next = nextStarted(main);
		assertEquals(UsercenterActivity.class.getName(), next.getComponent().getClassName());
		center = launch(UsercenterActivity.class, next);
	}

	@Test
	public void avatarFromTheGalleryIsUploaded() throws Exception {
		openCenter();
		center.findViewById(R.id.menu_imageview).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(center).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(center).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(center).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(center).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		waitFor(() -> !settings().getString("userphoto_url", "").isEmpty());
		JSONObject user = server.store().find("users", "userId", "1");
		assertEquals(user.getString("userphoto"), settings().getString("userphoto_url", ""));
		assertTrue(new java.io.File(java.net.URI.create(user.getString("userphoto"))).length() > 0);
	}

	@Test
	public void olderAccountScreenChangesTheCommunity() {
		settings().edit().putString("houseId", "1").commit();
		AccounActivityPlus account = launch(AccounActivityPlus.class, null);
		assertEquals("翠苑小区", ((TextView) account.findViewById(R.id.tv_more_zhuce_smally_value)).getText().toString());
		account.findViewById(R.id.rl_more_zhuce_smally).performClick();
		Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(LocationSearchNewActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(account).receiveResult(pick, 500, new Intent().putExtra("smallyid", "2")
				.putExtra("smallyname", "梅园小区").putExtra("coordx", "118.80").putExtra("coordy", "32.06"));
		assertEquals("梅园小区", settings().getString("smallyname", ""));
		assertEquals("118.80", settings().getString("coordx", ""));
		assertEquals("", settings().getString("houseId", ""));
	}

	@Test
	public void logoutClearsTheAccountAndOffersLogin() {
		openCenter();
		center.findViewById(R.id.btn_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.update_ok).performClick();
		assertEquals("", settings().getString("userid", ""));
		assertEquals(NewLoginActiviy.class.getName(), nextStarted(center).getComponent().getClassName());
		assertTrue(center.isFinishing());
	}
}
