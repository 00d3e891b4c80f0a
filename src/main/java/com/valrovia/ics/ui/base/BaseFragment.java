/*
 * Gives fragments the same helpers as BaseActivity, routed through the host activity. They cover
 * preference reads and writes, the connectivity check, toasts, a lazily created reusable loading
 * dialog and activity launches. Most of them call getActivity(), so they expect the fragment to be
 * attached.
 */
package com.valrovia.ics.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Fragment 基类：偏好读写、网络判断、提示、加载框与页面跳转。
 */
public class BaseFragment extends Fragment {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private ProgressDialog loadingDialog;

	public String getStringSharePreferences(String file, String key) {
		return getActivity().getSharedPreferences(file, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	public void setStringSharedPreferences(String file, String key, String value) {
		getActivity().getSharedPreferences(file, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	public static boolean isConnNet(Context context) {
		// Delegates to BaseActivity's check, so fragments and activities agree on what counts as
		// connected.
		return BaseActivity.isConnNet(context);
	}

	public void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void showLoadingDialog(String text) {
		if (loadingDialog == null) {
			// The dialog is bound to the host activity at its first show; later calls reuse it and
			// only change the message.
			loadingDialog = new ProgressDialog(getActivity());
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.setMessage(text);
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	public void openActivity(Class<?> pClass, Bundle bundle) {
		// The intent is built against the host activity, because a Fragment is not a Context.
		Intent intent = new Intent(getActivity(), pClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
