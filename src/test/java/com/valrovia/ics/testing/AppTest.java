package com.valrovia.ics.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.valrovia.ics.service.HttpPostHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: one server stand-in per test (fresh data), HttpPostHelper pointed at
 * it, and helpers to wait for the worker threads the screens start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = new StubServer().start(0);
		System.setProperty(HttpPostHelper.SERVER_PROPERTY, server.baseUrl());
	}

	@org.junit.After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected SharedPreferences settings() {
		return context().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/** Runs the main looper until the condition holds (worker threads post back to it). */
	protected void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}

	/** Starts an activity through create, start, resume and visible. */
	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type,
				intent == null ? new Intent(context(), type) : intent.setClass(context(), type));
		return controller.setup().get();
	}

	/** The intent the activity started last, or null. */
	protected Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The text a screen's or a row's TextView shows. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
