package com.valrovia.ics.houses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.valrovia.ics.testing.AppTest;

import org.junit.After;
import org.robolectric.shadows.ShadowActivity;

/** Shared steps of the houses tests: a signed-in user, a location fix, the list pickers. */
public abstract class HousesTest extends AppTest {

	@After
	public void clearFix() {
		System.clearProperty(LocationClient.LOCATION_PROPERTY);
	}

	/** Settings as the login leaves them for a seeded user. */
	protected void signIn(String userId, String communityId, String communityName, String name) {
		settings().edit().putString("userid", userId).putString("smallyid", communityId)
				.putString("smallyname", communityName).putString("userphonename", name).commit();
	}

	protected void fixAt(String latLng) {
		System.setProperty(LocationClient.LOCATION_PROPERTY, latLng);
	}

	/** Waits until the picker's list holds rows, taps row position and returns the picker. */
	protected Activity pickRow(Activity picker, int listId, int rows, int position) {
		ListView list = (ListView) picker.findViewById(listId);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return picker;
	}

	/** Hands the picker's result back to the screen that started it. */
	protected Intent returnResult(Activity caller, Intent started, Activity picker, int code) {
		ShadowActivity shadow = shadowOf(picker);
		assertEquals(code, shadow.getResultCode());
		Intent data = shadow.getResultIntent();
		shadowOf(caller).receiveResult(started, shadow.getResultCode(), data);
		return data;
	}
}
