package com.valrovia.ics.housing;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

/** What the housing tests share: the seeded user as the login leaves it in the prefs. */
final class Housing {

	private Housing() {
	}

	/** User "1" of community "1" with 500 points. */
	static void logIn(SharedPreferences settings) {
		settings.edit().putString("userid", "1").putString("smallyid", "1")
				.putString("username", "13812345678").putString("point", "500")
				.putString("communitPhone", "025-84001234").commit();
	}

	/** A list row as the adapter draws it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
