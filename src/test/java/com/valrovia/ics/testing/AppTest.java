/*
 * Sets up and tears down what each test runs in, and drives the app as a user would. Before each
 * test it records the threads already alive and starts a new server whose URL is published under
 * HttpPostHelper's property. After each test it waits until the threads the test started have
 * ended, and only then stops the server. waitFor is the core: it idles the main looper and polls a
 * condition, and waitForWorkers, started, logIn and the test files all build on it. openApp or
 * logIn fills main and mainScreen, which tab needs, so one of them must run first.
 */
package com.valrovia.ics.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.LocationClient;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.WelcomeActivity;
import com.valrovia.ics.ui.activity.NewLoginActiviy;
import com.valrovia.ics.ui.activity.addactivity.MainTabFragmentPager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: one server stand-in per test (fresh data), HttpPostHelper pointed at
 * it, and helpers to wait for the worker threads the screens start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Replaced in startServer before every test and stopped in stopServer after it.
	 */
	protected StubServer server;

	/** The main screen that openApp or logIn opened, and its controller. */
	protected MainTabFragmentPager main;

	protected ActivityController<MainTabFragmentPager> mainScreen;

	/**
	 * Threads alive before the test began; workersIdle ignores them, so threads of the runner or
	 * of earlier tests never hold up a wait.
	 */
	private Set<Thread> threadsBefore;

	@Before
	public void startServer() throws Exception {
		threadsBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		PayTask.setNextResultStatus(null); // an answer a test set and no payment used
		// A server this instance still holds is stopped before a new one replaces it.
		if (server != null) {
			server.stop();
		}
		server = new StubServer().start(0);
		// The new server's URL goes under HttpPostHelper's property key before any screen of the
		// test is opened.
		System.setProperty(HttpPostHelper.SERVER_PROPERTY, server.baseUrl());
	}

	@org.junit.After
	public void stopServer() {
		// None of this test's worker threads runs on into the next test (its server, its looper).
		waitForWorkers();
		// A test may set a location; LocationClient reports a failed fix when the property is
		// absent, so clearing it keeps the next test from inheriting one.
		System.clearProperty(LocationClient.LOCATION_PROPERTY);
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

	/**
	 * Runs the main looper until the condition holds (worker threads post back to it). A condition
	 * that throws (a view not filled yet) has not held; the last such error is the failure's cause.
	 */
	protected void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000; // generous: CI may be a loaded 2-core machine
		Exception last = null;
		while (System.currentTimeMillis() < end) {
			// Idling first runs what worker threads posted to the main looper, so the condition
			// sees their results.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return;
				}
				// A false answer clears an earlier error, so a timeout only carries an exception
				// thrown on the last poll.
				last = null;
			} catch (Exception e) {
				last = e;
			}
			try {
				// The real sleep gives worker threads time to run; the looper is idled only on
				// this thread.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("condition not met in time", last);
	}

	/**
	 * Waits until the worker threads started in this test have ended (AsyncTask workers wait for
	 * a task again) and the screens have handled their answers.
	 */
	protected void waitForWorkers() {
		// The check is made twice because answers the workers posted may start new threads; the
		// workers must still be idle after the looper has run those answers.
		waitFor(() -> {
			if (!workersIdle()) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idle(); // answers posted last; they may start more
			return workersIdle();
		});
	}

	private boolean workersIdle() {
		// getAllStackTraces gives every live thread with its stack, and the stack is what tells a
		// busy AsyncTask worker from a waiting one.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			String name = thread.getKey().getName();
			// && binds before ||. A thread counts as busy if it is a plain Thread-N started during
			// this test, or an AsyncTask pool thread whose stack is not in getTask, that is, one
			// running a task rather than waiting for one.
			if (name.matches("Thread-\\d+") && !threadsBefore.contains(thread.getKey())
					|| name.startsWith("AsyncTask #") && !Arrays.toString(thread.getValue()).contains(".getTask(")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Opens the app as on a new install: the manifest's permissions granted, the guide paged to
	 * its last page and its open button tapped, which opens the main screen with no one signed in.
	 */
	protected MainTabFragmentPager openApp() throws Exception {
		// The permissions come from the app's own manifest, so a permission added there is granted
		// without changing the tests.
		String[] permissions = context().getPackageManager().getPackageInfo(context().getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
		WelcomeActivity guide = launch(WelcomeActivity.class, null);
		tapOpen(guide);
		// started waits until the guide has started the main screen; the main screen is then built
		// from that same intent and taken through setup.
		mainScreen = Robolectric.buildActivity(MainTabFragmentPager.class, started(guide)).setup();
		main = mainScreen.get();
		return main;
	}

	/** The guide's open button shows only on its last page: pages there and taps it, as a new user does. */
	protected void tapOpen(Activity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.contentPager);
		// The last page's index is count - 1; the 500 ms of looper time runs what the page change
		// posted before the tap.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		guide.findViewById(R.id.open).performClick();
	}

	/**
	 * Opens the app and signs in as a user does: the me tab's login button, the phone and the
	 * password typed on the login screen, login tapped; back on the main screen once it closes.
	 */
	protected MainTabFragmentPager logIn(String phone, String password) throws Exception {
		openApp();
		// Tab 3 is the pager's fourth page; its top button starts the login screen.
		tab(3).findViewById(R.id.pager5_top_btn).performClick();
		Intent signIn = started(main);
		// The main screen is paused and stopped while login is in front, then restarted and
		// resumed, as Android does, so its restart and resume code runs after sign-in.
		mainScreen.pause().stop();
		NewLoginActiviy login = launch(NewLoginActiviy.class, signIn);
		((EditText) login.findViewById(R.id.edittext_user_username)).setText(phone);
		((EditText) login.findViewById(R.id.edittext_user_pwd)).setText(password);
		login.findViewById(R.id.button_user_login).performClick();
		// The login screen finishing itself is the only signal waited for that sign-in is done.
		waitFor(() -> login.isFinishing());
		mainScreen.restart().resume();
		return main;
	}

	/** Signs in the seeded 张三 of 翠苑小区, the owner of the approved house 1栋1单元101. */
	protected void resident() throws Exception {
		logIn("13812345678", "123456");
	}

	/** Signs in the seeded user of 梅园小区, with no house and no name on file. */
	protected void neighbour() throws Exception {
		logIn("13900001111", "654321");
	}

	/** The root view of the main screen's tab i (the pager's fragments are tagged by FragmentPagerAdapter). */
	protected View tab(int i) {
		// FragmentPagerAdapter tags each fragment as "android:switcher:" + pager id + ":" +
		// position, so tab(3) looks up the tag ending in ":3"; a page not yet created has no
		// fragment under its tag.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
	}

	/** Opens the screen that activity started (after a tap), with the intent it started it with. */
	protected <T extends Activity> T follow(Activity activity, Class<T> type) {
		Intent next = started(activity);
		// Fails the test if the tap started another class, or one the manifest does not declare,
		// which a device would not start.
		org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
		org.junit.Assert.assertNotNull("not in the manifest", context().getPackageManager().resolveActivity(next, 0));
		return launch(type, next);
	}

	/** Starts an activity through create, start, resume and visible. */
	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type,
				intent == null ? new Intent(context(), type) : intent.setClass(context(), type));
		return controller.setup().get();
	}

	/** Waits until the activity has started another one, and returns its intent. */
	protected Intent started(Activity activity) {
		// peek leaves the intent queued, and nextStarted then takes it off, so each started intent
		// is returned once.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return nextStarted(activity);
	}

	/** The intent the activity started last, or null. */
	protected Intent nextStarted(Activity activity) {
		// Does not wait, and removes the intent from Robolectric's queue, so a second call gives
		// the one started after it, or null.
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
