/*
 * Shared steps for the houses tests, built on the screen helpers inherited from AppTest (tab,
 * follow, launch, started, nextStarted, waitFor). A screen started by another screen is checked
 * for its class, launched from a copy of the started intent and driven. Its result is then handed
 * back to the caller by returnResult, which asserts the result code before passing it on. pick and
 * pickCommunity both follow this path. pickRow waits for an exact row count, so lists answered by
 * the test server are complete before any tap.
 */
package com.valrovia.ics.houses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.LocationSearchNewActivity;
import com.valrovia.ics.ui.activity.SmallHouseManagerActivity;
import com.valrovia.ics.ui.activity.UnclaimedHouseActivity;
import com.valrovia.ics.ui.activity.UsercenterActivity;

import org.robolectric.shadows.ShadowActivity;

/**
 * Shared steps of the houses tests: the seeded users sign in on the login screen, the me tab's
 * screens, a location fix, the list pickers.
 */
public abstract class HousesTest extends AppTest {

	/** The me tab's avatar opens my account. */
	protected UsercenterActivity myAccount() {
		tab(3).findViewById(R.id.menu_imageview).performClick();
		return follow(main, UsercenterActivity.class);
	}

	/** The me tab's house management, then its add button, opens the claim screen. */
	protected UnclaimedHouseActivity claimScreen() {
		// House management has to be open before its add button can start the claim screen.
		tab(3).findViewById(R.id.page5_view_right_1).performClick();
		SmallHouseManagerActivity houses = follow(main, SmallHouseManagerActivity.class);
		houses.findViewById(R.id.enter_sure).performClick();
		return follow(houses, UnclaimedHouseActivity.class);
	}

	protected void fixAt(String latLng) {
		// The fix is taken from a system property as "lat,lng", for example "31.00,117.00", so it
		// has to be set before the picker asks for a location.
		System.setProperty(LocationClient.LOCATION_PROPERTY, latLng);
	}

	/** Waits until the picker's list holds rows, taps row position and returns the picker. */
	protected Activity pickRow(Activity picker, int listId, int rows, int position) {
		ListView list = (ListView) picker.findViewById(listId);
		// The adapter can still be null until the server answers, so it is checked before the
		// count.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		// The position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return picker;
	}

	/** Taps the row, opens the picker it starts with that intent, picks a row, returns its result. */
	protected Intent pick(Activity caller, int rowId, Class<? extends Activity> picker, int listId, int rows, int position) {
		caller.findViewById(rowId).performClick();
		// The class check fails at once if the row started a different screen than expected.
		Intent started = nextStarted(caller);
		assertEquals(picker.getName(), started.getComponent().getClassName());
		// The picker is launched from a copy of the intent; the original is what returnResult
		// hands back, so the caller can match the result to its request.
		Activity screen = pickRow(launch(picker, new Intent(started)), listId, rows, position);
		// Every list picker here must finish with result code 500, and returnResult asserts it.
		return returnResult(caller, started, screen, 500);
	}

	/**
	 * Opens the community picker that caller has started (no fix here), searches a name, picks the
	 * one community found and returns its result.
	 */
	protected Intent pickCommunity(Activity caller, String name) {
		Intent started = started(caller);
		assertEquals(LocationSearchNewActivity.class.getName(), started.getComponent().getClassName());
		Activity picker = launch(LocationSearchNewActivity.class, new Intent(started));
		// With no fix, the picker shows this prompt; waiting for it means the location step is
		// over before the name is searched.
		waitFor(() -> "定位失败，请输入小区名称搜索".equals(text(picker, R.id.error_tip_tv)));
		((EditText) picker.findViewById(R.id.loc_search_edit)).setText(name);
		picker.findViewById(R.id.loc_search_send).performClick();
		// Exactly one community must match the name, and it is the one picked.
		return returnResult(caller, started, pickRow(picker, R.id.loc_list, 1, 0), 500);
	}

	/** Hands the picker's result back to the screen that started it. */
	protected Intent returnResult(Activity caller, Intent started, Activity picker, int code) {
		ShadowActivity shadow = shadowOf(picker);
		// The check fails when the picker finished with a different code, before anything reaches
		// the caller.
		assertEquals(code, shadow.getResultCode());
		Intent data = shadow.getResultIntent();
		// The result reaches the caller as an activity result for the intent it started.
		shadowOf(caller).receiveResult(started, shadow.getResultCode(), data);
		return data;
	}
}
