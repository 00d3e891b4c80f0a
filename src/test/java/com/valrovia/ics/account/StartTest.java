/*
 * Checks both routes the splash takes after its 1.5 second delay. The first start of a version
 * records it under iswelcome and shows the guide, whose last page opens the main screen. A later
 * start with a saved login signs in again, refreshes the user id, community name and score from
 * the server, and then opens the main screen. READ_PHONE_STATE is granted before each test.
 */
package com.valrovia.ics.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.SplashActivity;
import com.valrovia.ics.ui.WelcomeActivity;
import com.valrovia.ics.ui.activity.addactivity.MainTabFragmentPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartTest extends AppTest {

	@Before
	public void grantPhoneState() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@Test
	public void splashLogsInAgainAndOpensTheMainScreen() throws Exception {
		// The first start shows the guide; then the user signs in.
		SplashActivity first = launch(SplashActivity.class, null);
		// The splash navigates after a delay on the main looper, and advancing the looper 1500 ms
		// fires it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(WelcomeActivity.class.getName(), nextStarted(first).getComponent().getClassName());
		logIn("13812345678", "123456");
		// Points earned since, elsewhere: the next start's login brings the server's score.
		server.store().find("users", "userId", "1").put("userScore", "520");
		SplashActivity splash = launch(SplashActivity.class, null);
		waitForWorkers(); // its login and the answer
		assertEquals("1", settings().getString("userid", ""));
		assertEquals("翠苑小区", settings().getString("smallyname", ""));
		assertEquals(server.store().find("users", "userId", "1").optString("userScore"), settings().getString("point", ""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(MainTabFragmentPager.class.getName(), nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void aNewVersionShowsTheGuideWhoseLastPageOpensTheApp() {
		SplashActivity splash = launch(SplashActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent guide = nextStarted(splash);
		assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());
		// Version 3.0 is recorded under iswelcome in apptag, and the splash's later start then
		// goes to the main screen, as the first test shows.
		assertEquals("3.0", context().getSharedPreferences("apptag", 0).getString("iswelcome", ""));

		WelcomeActivity welcome = launch(WelcomeActivity.class, guide);
		tapOpen(welcome);
		assertEquals(MainTabFragmentPager.class.getName(), nextStarted(welcome).getComponent().getClassName());
		// The guide finishes itself after starting the main screen.
		assertTrue(welcome.isFinishing());
	}
}
