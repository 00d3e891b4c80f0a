/*
 * Startup screen that tries a silent login with the username and password stored in the "settings"
 * preferences, then moves on to the welcome pages, the main tabs or a push-message detail screen.
 * onCreate starts sendLoginReq on a background thread, which posts LOGIN_SUCCESS or LOGIN_Failed
 * to mHandler. The handler runs on the main thread and either copies the login reply into
 * preferences or restores saved values from the smallinfo table, then calls openMainActivity. That
 * method opens PushDetailActivity at once or posts message 0 after 1.5 seconds, and message 0 runs
 * goHome.
 */
package com.valrovia.ics.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.valrovia.ics.entities.NewLogin;
import com.valrovia.ics.service.AppUserContext;
import com.valrovia.ics.service.DataBaseHelper;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.service.MyReceiver;
import com.valrovia.ics.service.PreferencesManager;
import com.valrovia.ics.ui.activity.PushDetailActivity;
import com.valrovia.ics.ui.activity.addactivity.MainTabFragmentPager;
import com.valrovia.ics.ui.base.BaseNoBackActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseNoBackActivity {
	/**
	 * what codes posted to mHandler; both differ from 0, the code for the delayed goHome step.
	 */
	private final int LOGIN_SUCCESS = 1001;
	private final int LOGIN_Failed = 1002;
	private DataBaseHelper helper;
	String messageStr;
	private NewLogin info;
	private String sid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.loading2));
		// username and password are fields declared further down; their "" initializers run at
		// construction, so these reads replace them.
		username = getStringSharePreferences("settings", "username");
		password = getStringSharePreferences("settings", "password");
		helper = new DataBaseHelper(this);
		// Both credentials must be non-empty to try the network login; otherwise the failure path
		// runs at once and falls back to the smallinfo table.
		if (!StringHelper.isNullOrEmpty(username)
				&& !StringHelper.isNullOrEmpty(password)) {
			sendLoginReq();
		} else {
			mHandler.sendEmptyMessage(LOGIN_Failed);
		}
		// This is read after the login starts, yet before either handler message is handled,
		// because mHandler runs on this main thread only after onCreate returns, so
		// openMainActivity always sees it.
		messageStr = getIntent().getStringExtra("message");
		MobclickAgent.onEvent(this, "id_startapp", "启动应用");
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onPageStart("SplashActivity");
		MobclickAgent.onResume(this);
		sid = getStringSharePreferences("settings", "smallyid");
	}

	private void openMainActivity() {
		// Only a network connection plus a non-empty push message jumps straight to
		// PushDetailActivity; every other case waits 1500 ms and lets goHome choose.
		if (isConnNet(this)) {
			if (StringHelper.isNullOrEmpty(messageStr)) {
				mHandler.sendEmptyMessageDelayed(0, 1500);
			} else {
				Bundle bd = new Bundle();
				bd.putString("messageStr", messageStr);
				openActivity(PushDetailActivity.class, bd);
				finish();
			}
		} else {
			mHandler.sendEmptyMessageDelayed(0, 1500);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		// 使用友盟进行原生页面统计
		MobclickAgent.onPageEnd("SplashActivity");
		// 使用友盟
		MobclickAgent.onPause(this);
	}

	/**
	 * Created on the main thread, so messages posted from the login thread are handled on the UI
	 * thread, where the preference writes and activity launches happen.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				goHome();
				break;
			case LOGIN_SUCCESS:
				MobclickAgent.onEvent(SplashActivity.this, "id_login_success",
						"离线登录成功");
				// Saving the credentials again lets the next launch log in silently; info was set
				// by the login thread before this message was posted.
				setStringSharedPreferences("settings", "username", username);
                  /*用户积分*/
				setStringSharedPreferences("settings", "point", info.getUserScore());
				setStringSharedPreferences("settings", "password", password);
				setStringSharedPreferences("settings", "userid", info.getUserId());
				// userid and tuserid both receive the same ID here.
				setStringSharedPreferences("settings", "tuserid", info.getUserId());
				setStringSharedPreferences("settings", "coordx", info.getCommCoordx());
				setStringSharedPreferences("settings", "coordy", info.getCommCoordy());
				setStringSharedPreferences("settings",
						"smallyid", info.getCommunityId());
				setStringSharedPreferences("settings",
						"smallyname", info.getCommunityName());
				setStringSharedPreferences("settings", "userphoto_url", info.getUserphoto());
				setStringSharedPreferences("settings", "userphonename", info.getUserName());
				setStringSharedPreferences("settings", "uservcard", info.getUserVcard());
				setStringSharedPreferences("settings",
						"communitPhone", info.getCommunitPhone());
				setBooleanSharedPreferences("settings", "ispush", true);
				MyReceiver.setAliasAndTags(getApplicationContext());

				AppUserContext theApiCtx = AppUserContext.getInstance();
				theApiCtx.setSessionKey("success");
				theApiCtx.notifyObservers();

				PreferencesManager thePreferences = PreferencesManager
						.getInstance(SplashActivity.this);
				thePreferences.setKeepLogin(true);
				openMainActivity();
				break;

			case LOGIN_Failed:
				// Without a successful login reply, the coordinates and IDs come from the locally
				// stored smallinfo row instead.
				getSmallIfo();
				openMainActivity();
				break;
			default:
				break;
			}
		}

	};
	private String username = "";
	private String password = "";

	private void goHome() {
		// Comparing the version saved under apptag/iswelcome with the current one shows the
		// welcome pages once per version; the new version is saved right after opening them, so
		// the next start goes straight to MainTabFragmentPager.
		String lastversionName = getStringSharePreferences("apptag", "iswelcome");
		String versionName = getVersionName();
		if (!lastversionName.equals(versionName)) {
			MobclickAgent.onEvent(this, "id_start_welcom",
					"安装后启动到欢迎界面");
			openActivity(WelcomeActivity.class);
			setStringSharedPreferences("apptag", "iswelcome", versionName);
			finish();
		} else {
			MobclickAgent.onEvent(this, "id_start_pro", "登录后启动到我的小区");
			openActivity(MainTabFragmentPager.class);
			defaultFinish();
		}
	}

	private void sendLoginReq() {
		// The network call runs off the main thread, and its outcome reaches the UI only through
		// mHandler.
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params", initParams(
						username, password, getAppDeviceId(), "android")));
				String result = HttpPostHelper.download("usernewLogin", params);
				// info is written here and read later in handleMessage; only the code "100" counts
				// as success, and a null code takes the failure path.
				info = NewLogin.toParse(result);
				if (info.getCode() != null && info.getCode().equals("100")) {
					mHandler.sendEmptyMessage(LOGIN_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(LOGIN_Failed);
				}

			}
		}.start();
	}

	/**
	 * Returns the telephony device ID, or "" when it is null or empty, so the params JSON always
	 * gets a string value.
	 */
	private String getAppDeviceId() {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String imei = mTelephonyMgr.getDeviceId();
		if (StringHelper.isNullOrEmpty(imei)) {
			imei = "";
		}
		// Log.i rejects a null message, so log only after the null check
		Log.i("IMEI", imei);
		return imei;

	}

	/**
	 * Builds the single JSON string sent as the "params" form value. If a JSONException occurs it
	 * is only printed, and whatever object has been built so far is still returned.
	 */
	private String initParams(String userPhone, String passWord,
			String deviceToken, String mobileType) {
		JSONObject object = new JSONObject();
		try {
			object.put("userPhone", userPhone);
			object.put("passWord", passWord);
			object.put("deviceToken", deviceToken);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Finds the smallinfo rows whose smallID equals the saved morensmailId preference, ordered by
	 * descending _id.
	 */
	private void getSmallIfo() {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db
				.query("smallinfo",// 表名
						new String[] { "_id", "smallID", "smallName", "coordx",
								"coordy", "shequID", "shequName", "shequPhone" },// 列
						"smallID=?", // where子句
						new String[] { getStringSharePreferences("settings", "morensmailId") },// 代替？的值
						null, // group by
						null, // having
						"_id desc");// order by
		// With no matching row the preferences keep what they held. With several rows, each one
		// overwrites the last, so the lowest _id wins: rows 5 then 3 leave row 3's values.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				setStringSharedPreferences("settings", "coordx",
						cursor.getString(cursor.getColumnIndex("coordx")));
				setStringSharedPreferences("settings", "coordy",
						cursor.getString(cursor.getColumnIndex("coordy")));
				setStringSharedPreferences("settings", "smallyid",
						cursor.getString(cursor.getColumnIndex("smallID")));
				setStringSharedPreferences("settings", "smallyname",
						cursor.getString(cursor.getColumnIndex("smallName")));
				setStringSharedPreferences("settings", "communitPhone",
						cursor.getString(cursor.getColumnIndex("shequPhone")));
			}
		}
	}

}
