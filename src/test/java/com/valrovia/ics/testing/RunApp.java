/*
 * Walks the app from its launcher screen, one screen at a time, up to five. Each activity is set
 * up with the intent the previous one started. settle then runs the looper until the activity
 * starts another, and print writes the activity's visible text and named images to standard
 * output. The welcome guide starts nothing on its own, so it is paged and its open button tapped
 * before settling again. The walk ends at five screens or at a screen that starts nothing within
 * settle's rounds.
 */
package com.valrovia.ics.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.WelcomeActivity;

import java.time.Duration;

/**
 * The README's start command: launches the manifest's launcher activity under Robolectric against
 * the server stand-in, with the manifest's permissions granted as at install, follows the
 * activities it starts (paging the guide to its last page and tapping its open button) and prints
 * what each screen shows. Not a test (no assertions); run it
 * with -Dtest=RunApp.
 */
public class RunApp extends AppTest {

	/**
	 * Caps the walk so that screens which keep starting one another cannot run forever.
	 */
	private static final int MAX_SCREENS = 5;

	@Test
	public void run() throws Exception {
		PackageManager pm = context().getPackageManager();
		PackageInfo info = pm.getPackageInfo(context().getPackageName(), PackageManager.GET_PERMISSIONS);
		// An app that requests no permissions has null here, which is skipped.
		if (info.requestedPermissions != null) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
		}
		Intent intent = pm.getLaunchIntentForPackage(context().getPackageName());
		System.out.println("Server stand-in: " + server.baseUrl());
		for (int screen = 0; screen < MAX_SCREENS && intent != null; screen++) {
			// asSubclass throws ClassCastException if the started class is not an Activity.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// Each screen is built from the intent the previous one started, so its extras reach
			// the next screen.
			intent = settle(activity);
			// The guide starts nothing until its open button is tapped, so it is paged, tapped and
			// settled once more.
			if (intent == null && activity instanceof WelcomeActivity) {
				tapOpen(activity);
				intent = settle(activity);
			}
			System.out.println("== " + type.getName());
			print(activity.getWindow().getDecorView(), "  ");
		}
	}

	/** Lets the screen's timers and worker threads run for a while; returns what it started, if anything. */
	private Intent settle(Activity activity) throws InterruptedException {
		// 50 rounds of 200 ms give ten seconds of looper time, with 20 ms of real sleep per round
		// for worker threads.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				// Activities started through the application context rather than the activity are
				// queued on the application.
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			// An intent without a component, such as an implicit action, has no class to build, so
			// it is passed over and polling goes on.
			if (next != null && next.getComponent() != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	private static void print(View view, String indent) {
		// An invisible or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text falls back to an EditText's hint in brackets; other empty views print
			// nothing.
			CharSequence shown = text.getText().length() > 0 ? text.getText()
					: (view instanceof EditText ? "[" + text.getHint() + "]" : null);
			if (shown != null && shown.length() > 0) {
				System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
			}
		}
		// Images have no text, so only those with an id are listed, by their resource entry name.
		if (view instanceof ImageView && view.getId() != View.NO_ID) {
			System.out.println(indent + "ImageView #" + view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children keep the same indent, so the output is a flat list in layout order.
				print(group.getChildAt(i), indent);
			}
		}
	}
}
