/*
 * Checks the recommended-apps list reached through settings. It covers the icons loaded from the
 * server, what tapping a row starts depending on whether the app is installed and launchable, and
 * the toasts shown when the list is empty or the server is offline. Packages are registered on
 * Robolectric's package manager before the list opens, so the screen sees them when it handles a
 * row. install adds only package info; installWithLauncher also adds a launcher activity.
 */
package com.valrovia.ics.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.HotAppActivity;
import com.valrovia.ics.ui.activity.SetupActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HotAppTest extends EventsTestBase {

	/** The settings screen, opened from the me tab's 系统设置 row. */
	private SetupActivity settingsScreen() {
		tab(3).findViewById(R.id.page5_view_right_4).performClick();
		return follow(main, SetupActivity.class);
	}

	/** The recommended apps, opened from the settings screen's row. */
	private HotAppActivity hotApps(SetupActivity setup) {
		setup.findViewById(R.id.rl_more_hotapp).performClick();
		return follow(setup, HotAppActivity.class);
	}

	@Test
	public void installedAppStartsOtherOpensItsDownload() {
		installWithLauncher("com.example.residents.pay", "com.example.residents.pay.Main");
		HotAppActivity apps = hotApps(settingsScreen());
		ListView list = (ListView) apps.findViewById(R.id.lv_hot_app);
		waitFor(() -> list.getAdapter() != null);
		// Two apps are seeded: the first is installed by this test, the second is not.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("翠苑缴费", text(first, R.id.lv_item_hot_app_title));
		// Its icon arrives from the server: the app icons' placeholder picture, solid blue (0x1E88E5;
		// once cached, the loader keeps it as a JPEG, which may shift a channel by a step or two).
		ImageView icon = (ImageView) first.findViewById(R.id.lv_item_hot_app_icon);
		// Each channel must fall within 8 of its expected value; for red, 0x1E is 30, so anything
		// from 23 to 37 passes.
		waitFor(() -> {
			int pixel = ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0);
			return Math.abs(Color.red(pixel) - 0x1E) < 8 && Math.abs(Color.green(pixel) - 0x88) < 8
					&& Math.abs(Color.blue(pixel) - 0xE5) < 8;
		});

		list.performItemClick(first, 0, 0);
		// The installed app is started through the launcher class registered in
		// installWithLauncher.
		Intent started = nextStarted(apps);
		assertEquals("com.example.residents.pay.Main", started.getComponent().getClassName());

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		started = nextStarted(apps);
		// The app that is not installed opens its download as ACTION_VIEW on the server's apk URL.
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(server.baseUrl() + "apps/bus.apk", started.getData().toString());
	}

	@Test
	public void noAppsOrNoServer() throws Exception {
		// Deleting both seeded rows leaves the server answering with an empty list.
		server.store().delete("hotApps", "package", "com.example.residents.pay");
		server.store().delete("hotApps", "package", "com.example.residents.bus");
		SetupActivity setup = settingsScreen();
		hotApps(setup);
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));

		server.stop();
		server = null;
		// The same settings screen opens the list again, now with the server stopped, and expects
		// the failure toast instead of the empty one.
		hotApps(setup);
		waitFor(() -> "获取信息失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anInstalledAppWithoutAStartScreenLeavesTheListOpen() {
		install("com.example.residents.pay");
		HotAppActivity apps = hotApps(settingsScreen());
		ListView list = (ListView) apps.findViewById(R.id.lv_hot_app);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The package is installed but has no launcher ResolveInfo, so nothing starts and the list
		// stays in front.
		assertNull(nextStarted(apps));
	}

	private PackageInfo install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// Only the PackageInfo is registered; a launcher query for this package finds nothing
		// unless installWithLauncher also adds one.
		shadowOf(context().getPackageManager()).installPackage(info);
		return info;
	}

	private void installWithLauncher(String packageName, String activityName) {
		PackageInfo info = install(packageName);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = packageName;
		launcher.activityInfo.name = activityName;
		launcher.activityInfo.applicationInfo = info.applicationInfo;
		// The ResolveInfo answers an ACTION_MAIN, CATEGORY_LAUNCHER intent limited to this
		// package, which is the query for a package's launch intent.
		shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
	}
}
