/*
 * Gathers helpers that every screen inherits. These cover private SharedPreferences reads and
 * writes addressed by file and key, a connectivity check, toasts and field errors, one reusable
 * loading dialog, activity launches with optional extras, version lookup, and sizing a list to its
 * rows. Absent preference values come back as empty text or false. A failed version lookup yields
 * an empty name or code 0. The loading dialog is created on its first show and reused afterwards,
 * and onDestroy dismisses it.
 */
package com.valrovia.ics.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 界面基类：偏好读写、网络判断、提示、加载框与页面跳转。
 */
public class BaseActivity extends Activity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	protected String username;
	protected String password;

	private ProgressDialog loadingDialog;

	public String getStringSharePreferences(String file, String key) {
		return getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public void setStringSharedPreferences(String file, String key, String value) {
		// commit() writes synchronously and returns only after the value is stored, so a read that
		// follows at once sees it.
		getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public boolean getBooleanSharePreferences(String file, String key) {
		return getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public void setBooleanSharedPreferences(String file, String key, boolean value) {
		getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public void setLongSharedpreferences(String file, String key, long value) {
		getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	public static boolean isConnNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no connectivity service and having no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showTipError(EditText editText, String text) {
		// Focus moves first, so the error popup appears at this field.
		editText.requestFocus();
		// The message is wrapped in a font tag so that it shows in red.
		editText.setError(Html.fromHtml("<font color='#ff0000'>" + text + "</font>"));
	}

	public void showLoadingDialog(String text) {
		// The dialog is built once and reused, so repeated calls only replace the message on the
		// same dialog.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.setMessage(text);
		// The show is skipped while the activity is finishing, because its window is going away;
		// the message is still set for any later show.
		if (!isFinishing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	public void openActivity(Class<?> pClass, Bundle bundle) {
		Intent intent = new Intent(this, pClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void defaultFinish() {
		// Calls Activity.finish directly, so any finish override in a subclass is bypassed.
		super.finish();
	}

	public String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	public int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup returns null, which getVersionName turns into an empty name and
			// getVersionCode turns into 0.
			return null;
		}
	}

	/** 让嵌在滚动视图中的列表按内容撑开高度 */
	public void setListViewHeightBasedOnChildren(AbsListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			// Without an adapter there are no rows to measure, so the height is left unchanged.
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no recycled view and measured with unspecified specs
			// (0, 0), so it reports its natural height. For example, three rows of 40 px each plus
			// 8 px padding at top and bottom give a height of 136 px.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy, so it does not outlive the activity's
		// window.
		dismissLoadingDialog();
		super.onDestroy();
	}
}
