/*
 * Provides a subset of BaseActivity's helpers for FragmentActivity screens: reading a string
 * preference, committing a long preference, and launching an activity with optional extras.
 * Preferences live in private files addressed by file name and key.
 */
package com.valrovia.ics.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 含多个 Fragment 的界面基类。
 */
public class BaseFragmentActivity extends FragmentActivity {

	public String getStringSharePreferences(String file, String key) {
		return getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public void setLongSharedpreferences(String file, String key, long value) {
		// commit() writes synchronously, so the value is stored before this call returns.
		getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	public void openActivity(Class<?> pClass, Bundle bundle) {
		Intent intent = new Intent(this, pClass);
		// A null bundle launches the activity with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
