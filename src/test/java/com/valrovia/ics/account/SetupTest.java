/*
 * Robolectric tests of the settings screen: switching push on, checking for an update, and what
 * each button of the update dialog does. setup opens the app and reaches SetupActivity from the
 * settings row on the fourth tab. The download test runs the started UpdateService by hand, then
 * reads the finished package back through the content URI held by the notice. The branch test
 * edits the server's versions table, first to force the update and then so that no update is
 * offered.
 */
package com.valrovia.ics.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.service.UpdateService;
import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.SetupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

public class SetupTest extends AppTest {

	/**
	 * Returns "" when there is no dialog or it has no codename view, so tests can compare text
	 * without null checks.
	 */
	private static String codename(Dialog dialog) {
		TextView view = dialog == null ? null : (TextView) dialog.findViewById(R.id.update_codename);
		return view == null ? "" : view.getText().toString();
	}

	/** Opens the app and the settings screen from the me tab's settings row. */
	private SetupActivity setup() throws Exception {
		openApp();
		tab(3).findViewById(R.id.page5_view_right_4).performClick();
		return follow(main, SetupActivity.class);
	}

	@Test
	public void pushCanBeSwitchedOn() throws Exception {
		SetupActivity setup = setup();
		ImageView push = (ImageView) setup.findViewById(R.id.img_more_push);
		// getCreatedFromResId tells which drawable resource the icon was built from, so push
		// starts with the off icon.
		assertEquals(R.drawable.push_off, shadowOf(push.getDrawable()).getCreatedFromResId());
		setup.findViewById(R.id.rl_more_push_onoff).performClick();
		assertTrue(settings().getBoolean("ispush", false));
		assertEquals(R.drawable.push_on, shadowOf(push.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
		SetupActivity left = setup();
		// Left while the check runs: no update dialog on the closed screen.
		synchronized (server.store()) {
			left.findViewById(R.id.rl_more_cheackapp).performClick();
			left.findViewById(R.id.back_title_id).performClick();
		}
		// With the background work waited out, the missing dialog shows that the closed screen
		// ignored the reply, not that the reply was still pending.
		waitForWorkers();
		assertEquals("", codename(ShadowDialog.getLatestDialog()));

		tab(3).findViewById(R.id.page5_view_right_4).performClick();
		SetupActivity setup = follow(main, SetupActivity.class);
		setup.findViewById(R.id.rl_more_cheackapp).performClick();
		// The dialog shows the newest version in the server's versions table, 3.1.
		waitFor(() -> codename(ShadowDialog.getLatestDialog()).equals("最新版本：3.1"));
		ShadowDialog.getLatestDialog().findViewById(R.id.update_ok).performClick();
		Intent download = shadowOf(setup).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		assertEquals(server.baseUrl() + "download/ics-3.1.apk", download.getStringExtra("appurl"));

		// Building the service runs only onCreate, so the test calls onStartCommand itself, with
		// start id 1.
		UpdateService service = Robolectric.buildService(UpdateService.class, download).create().get();
		service.onStartCommand(download, 0, 1);
		// The file name is the titleId extra plus ".apk", so this expects the screen to have
		// passed 智慧社区 as the title.
		File apk = new File(setup.getExternalCacheDir(), "智慧社区.apk");
		waitFor(() -> apk.length() > 0);
		// The finished download's notice hands the installer the package through a content URI.
		NotificationManager notices = (NotificationManager) setup.getSystemService(Context.NOTIFICATION_SERVICE);
		// 0x55 is UpdateService's notice id; only the final notice after a successful download has
		// a content intent.
		waitFor(() -> shadowOf(notices).getNotification(0x55).contentIntent != null);
		Intent install = shadowOf(shadowOf(notices).getNotification(0x55).contentIntent).getSavedIntent();
		assertEquals("content", install.getData().getScheme());
		InputStream in = setup.getContentResolver().openInputStream(install.getData());
		// Opening the URI goes through UpdateProvider.openFile, so equal lengths show that it
		// served the downloaded file.
		assertEquals(apk.length(), in.readAllBytes().length);
		in.close();
	}

	@Test
	public void updateCheckBranches() throws Exception {
		// With isCompel set to 1, the dialog's update_c button closes the screen, as checked just
		// below.
		server.store().table("versions").getJSONObject(0).put("isCompel", "1");
		SetupActivity setup = setup();
		setup.findViewById(R.id.rl_more_cheackapp).performClick();
		waitFor(() -> codename(ShadowDialog.getLatestDialog()).equals("最新版本：3.1"));
		ShadowDialog.getLatestDialog().findViewById(R.id.update_c).performClick();
		assertTrue(setup.isFinishing());

		// Setting appVersionId to 30 makes the next check report that the app is already current.
		server.store().table("versions").getJSONObject(0).put("appVersionId", "30");
		// Declining closed the app; the user starts it again.
		SetupActivity again = setup();
		again.findViewById(R.id.rl_more_cheackapp).performClick();
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}
}
