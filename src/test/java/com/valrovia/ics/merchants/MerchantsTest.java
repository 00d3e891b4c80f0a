package com.valrovia.ics.merchants;

import android.widget.TextView;

import com.valrovia.ics.testing.AppTest;

/** The merchants tests' common steps: the seeded user of community "1" signed in. */
public abstract class MerchantsTest extends AppTest {

	protected void signIn() {
		settings().edit().putString("userid", "1").putString("smallyid", "1")
				.putString("coordx", "118.78").putString("coordy", "32.04").commit();
	}

	protected static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
