/*
 * Runs the phone-number login screen and saves the returned account details. On start it fills the
 * phone field from saved preferences. A click on the login button checks the input, then a
 * background thread posts the phone number, password and device id as JSON to "userLogin". That
 * thread parses the reply into the shared info field and sends a message code to mHandler. On the
 * main thread, mHandler either marks the failing field or, on success, rebuilds the "settings"
 * preferences from info, notifies AppUserContext and closes the screen.
 */
package com.valrovia.ics.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.entities.UserLoginInfo;
import com.valrovia.ics.service.AppUserContext;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.service.MyReceiver;
import com.valrovia.ics.service.PreferencesManager;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.Global;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class UserLoginActivity extends BaseActivity {

	private Button button_user_login;
	private EditText edittext_user_username;
	private EditText edittext_user_pwd;
	private TextView textview_login_forget_pwd;
	/**
	 * Copied from the fields only when the click passes checks; the worker thread sends these
	 * values and the success branch stores the same values.
	 */
	private String username, password;

	// 保存到首选项
	private SharedPreferences.Editor settingEditor;
	/**
	 * Both editors are opened in onCreate. The success branch clears and commits both before it
	 * writes the new account values.
	 */
	private SharedPreferences.Editor updataEditor;
	/**
	 * Written by the worker thread before it sends any message and read by mHandler's success
	 * branch, so the handler always sees the reply that produced that message.
	 */
	private UserLoginInfo info;

	private Bundle bundle;
	/**
	 * Each value is a Message.what sent to mHandler and picks one branch in handleMessage, so the
	 * values must stay distinct.
	 */
	private final int LOGIN_SUCCESS = 1001; // 用户登录成功
	private final int LOGIN_EXCEPTION = 1000; // 用户登录异常
	private final int PASSWORD_ERROR = 1002; // 密码错误
	private final int USER_IS_NOT_EXISTS = 1003; // 用户不存在

	private final int NETWORK_ERROR = 1004; // 网络异常
	private String userPhoint = "";
	private boolean isGonggao = false;
	/**
	 * Defaults kept only when the activity starts without extras; onCreate replaces all three when
	 * a bundle exists.
	 */
	private int tar = Global.ACTIVITY_TARGET_LEFT_0;
	private String shopID = "all";
	private String shopName = "所有商家列表";
	private String userid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.user_login_uid);
		
		settingEditor = getSharedPreferences("settings",
				android.content.Context.MODE_PRIVATE).edit();
		updataEditor = getSharedPreferences("update",
				android.content.Context.MODE_PRIVATE).edit();
		userid = getStringSharePreferences("settings", "userid");
		
		// Must follow setContentView, because every lookup searches the user_login_uid layout.
		findViewById();
		
		if (getIntent() != null && getIntent().getExtras() != null) {
			// getBoolean gives false when the key is absent.
			isGonggao = getIntent().getExtras().getBoolean("isGonggao");
		}
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Once a bundle exists, missing keys replace the defaults: getInt gives 0 and
			// getString gives null.
			tar = bundle.getInt("targetActivty");
			shopID = bundle.getString("typeid");
			shopName = bundle.getString("typeTitleName");
		}
	}
	
	private void findViewById() {
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText("用户登录");
		
		TextView tv_register=(TextView)findViewById(R.id.textview_login_register_link);
		tv_register.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				openActivity(UserRegisterActivity.class);
			}
			
		});
		
		edittext_user_username = (EditText) findViewById(R.id.edittext_user_username);
		edittext_user_pwd = (EditText) findViewById(R.id.edittext_user_pwd);
		
        final SharedPreferences userInfo = getSharedPreferences("user_info",0);
        final String usernamestr = userInfo.getString("name", "");
        // A username saved in "settings" wins. When it is empty, the name kept in "user_info" is
        // used, which defaults to "" if never saved.
        String usernamepre = getStringSharePreferences("settings", "username");
        if (StringHelper.isNullOrEmpty(usernamepre)) {
        	edittext_user_username.setText(""+usernamestr);
		}else{
			edittext_user_username.setText(""+usernamepre);
		}
		
		
		button_user_login = (Button) findViewById(R.id.button_user_login);
		button_user_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: empty phone, invalid phone,
				// empty password, then length under 6 after trimming. "12345" fails and "123456"
				// passes. Only input that passes everything is sent.
				username = edittext_user_username.getText().toString().trim();
				password = edittext_user_pwd.getText().toString().trim();
				if (username.equals("")) {
					showTipError(edittext_user_username, "手机号码不能为空");
				} else if (!StringHelper.isPhoneNumberValid(username)) {
					showTipError(edittext_user_username, "手机号码不正确");
				} else if (password.equals("")) {
					showTipError(edittext_user_pwd, "密码不能为空");
				} else if(password.length()<6){
					showTipError(edittext_user_pwd, "密码长度不对");
				}
				else {
					sendLoginReq();
				}
			}
		});
		
		textview_login_forget_pwd = (TextView) findViewById(R.id.textview_login_forget_pwd);
		textview_login_forget_pwd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openActivity(ForgetPasswordActivity.class);
			}
		});
	}
	/**
	 * 处理登录请求结果
	 */
	private Handler mHandler = new Handler() {
		// The handler is built while the activity is constructed on the main thread, so these
		// branches run there and can touch views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_EXCEPTION:
				// 登录异常
				MobclickAgent.onEvent(UserLoginActivity.this, "id_login_failed", "登录异常");
				showToast("登录异常");
				dismissLoadingDialog();
				break;

			case LOGIN_SUCCESS:
				// 登录成功
				// 将用户登录信息填充至首选项
				MobclickAgent.onEvent(UserLoginActivity.this, "id_login_success", "登录成功");

				// 清空首选项和缓存
				settingEditor.clear();
				// Clearing and committing first wipes every key left by an earlier account, userid
				// included, before the new values are written.
				updataEditor.clear();
				settingEditor.commit();
				updataEditor.commit();

				showToast("登录成功");
				setStringSharedPreferences("settings", "username", username);
				setStringSharedPreferences("settings", "point", info.getUserScore());
				setStringSharedPreferences("settings", "password", password);
				setStringSharedPreferences("settings", "userid", info.getUserId());
				setStringSharedPreferences("settings", "tuserid", info.getUserId());
				setStringSharedPreferences("settings", "coordx", info.getCoordx());
				setStringSharedPreferences("settings", "coordy", info.getCoordy());
				
				// An empty community id falls back to the temporary community id and name, so
				// "smallyid" and "smallyname" always come from the same source.
				if (StringHelper.isNullOrEmpty(info.getCommunityId())) {
					setStringSharedPreferences("settings", "smallyid", info.getTempcommunityId());
					setStringSharedPreferences("settings", "smallyname", info.getTempcommunityName());
				}else{
					setStringSharedPreferences("settings", "smallyid", info.getCommunityId());
					setStringSharedPreferences("settings", "smallyname", info.getCommunityName());
				}
				setStringSharedPreferences("settings", "houseNo", info.getHouseNo());
				setStringSharedPreferences("settings", "userphoto_url", info.getUserphoto());
				setStringSharedPreferences("settings", "userphonename", info.getUserName());
				setStringSharedPreferences("settings", "uservcard", info.getUserVcard());
				setStringSharedPreferences("settings", "userhousestatus", info.getHouseStatus());
				setStringSharedPreferences("settings", "houseId", info.getHouseId());
				setStringSharedPreferences("settings", "houseNo", info.getHouseNo());
				setStringSharedPreferences("settings", "messagecomplete", info.getIsSubmitUserInfo());
				setStringSharedPreferences("settings", "shequId", info.getShequId());
				setStringSharedPreferences("settings", "shequName", info.getShequName());
				setStringSharedPreferences("settings", "communitPhone", info.getCommunitPhone());
				
				setBooleanSharedPreferences("settings", "ispush", true);
				
		        SharedPreferences userInfo = getSharedPreferences("user_info",0);
		        // Also saved outside "settings", so the next login screen can prefill the phone
		        // field whenever "settings" holds no username.
		        userInfo.edit().putString("name", edittext_user_username.getText().toString().trim()).commit();
				
				dismissLoadingDialog();
				
				// 设置别名和标签
				MyReceiver.setAliasAndTags(getApplicationContext());

				AppUserContext theApiCtx = AppUserContext.getInstance();
				theApiCtx.setSessionKey("success");
				// The session key is set before observers are notified, and both happen after the
				// preference writes and before the screen closes.
				theApiCtx.notifyObservers(); //调用此方法可以激活观察者同时调用每个观察者的update方法
				
				PreferencesManager thePreferences =
						PreferencesManager.getInstance(UserLoginActivity.this);
				thePreferences.setKeepLogin(true);
				
				// Only the success branch closes the screen. The error branches leave it open for
				// another try.
				UserLoginActivity.this.finish();
				break;

			case PASSWORD_ERROR:
				// 密码错误
				MobclickAgent.onEvent(UserLoginActivity.this, "id_login_failed", "密码错误");

				showTipError(edittext_user_pwd, "密码错误");
				dismissLoadingDialog();
				break;
			case USER_IS_NOT_EXISTS:
				// 用户不存在
				MobclickAgent.onEvent(UserLoginActivity.this, "id_login_failed", "用户名不存在");

				showTipError(edittext_user_username, "用户名不存在");
				dismissLoadingDialog();
				break;
			case NETWORK_ERROR:
				// 网络异常
				showToast("网络异常");
				dismissLoadingDialog();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with a repeat count of 0, finishes the activity. The key
		// still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 登录错误提示 **/
	@Override
	public void showTipError(EditText ed, String estring) {
		int ecolor = getResources().getColor(R.color.black);
		ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
		// The span covers the whole message, from 0 to its length, so the error popup text is
		// drawn in R.color.black.
		ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
		ed.setError(ssbuilder);
	}

	/**
	 * 发送登录请求
	 */
	private void sendLoginReq() {
		// Shown before either path. Every handler branch except default dismisses it.
		showLoadingDialog("正在登录中...");
		if (isConnNet(UserLoginActivity.this)) {
			// The request runs off the main thread because Android rejects network calls on it.
			new Thread() {
				public void run() {
					List<NameValuePair> params2 = new ArrayList<NameValuePair>();
					params2.add(new BasicNameValuePair("params" , initParams(username,
							password, getAppDeviceId(), "android")));
					String result = HttpPostHelper.download("userLogin", params2);
					info = UserLoginInfo.toParse(result);
					// Reply code "100" means success, "300" means user not found, "400" means
					// wrong password. "200", a null code or any other code all map to
					// LOGIN_EXCEPTION.
					if (info.getCode() != null && info.getCode().equals("100")) {
						mHandler.sendEmptyMessage(LOGIN_SUCCESS);
					} else if (info.getCode() != null
							&& info.getCode().equals("200")) {
						mHandler.sendEmptyMessage(LOGIN_EXCEPTION);
					} else if (info.getCode() != null
							&& info.getCode().equals("300")) {
						mHandler.sendEmptyMessage(USER_IS_NOT_EXISTS);
					} else if (info.getCode() != null
							&& info.getCode().equals("400")) {
						mHandler.sendEmptyMessage(PASSWORD_ERROR);
					} else {
						mHandler.sendEmptyMessage(LOGIN_EXCEPTION);
					}
				};
			}.start();
		} else {
			mHandler.sendEmptyMessage(NETWORK_ERROR);
		}
	}

	/**
	 * 接口参数构造
	 * 
	 * @param userPhone
	 *            手机号
	 * @param passWord
	 *            密码
	 * @param deviceToken
	 *            设备Token
	 * @param mobileType
	 *            移动设备类型
	 * @return
	 */
	private String initParams(String userPhone, String passWord,
			String deviceToken, String mobileType) {
		// Produces an object with userPhone, passWord, deviceToken and mobileType. It is sent as
		// the single "params" form field.
		JSONObject object = new JSONObject();
		try {
			object.put("userPhone", userPhone);
			object.put("passWord", passWord);
			object.put("deviceToken", deviceToken);
			object.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put throws, the exception is printed and whatever keys were already added are still
		// serialized.
		return object.toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultFinish();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume under the same page name, so analytics time the
		// screen while it is visible.
		MobclickAgent.onPageEnd("用户登录");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("用户登录");
		MobclickAgent.onResume(this);
	}

	/**
	 *  获取设备ID
	 * 
	 * @return
	 */
	private String getAppDeviceId() {
		// 获取设备ID
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getDeviceId can return null. Replacing null or empty with "" keeps deviceToken a string
		// key in the request JSON.
		String imei = mTelephonyMgr.getDeviceId();
		if (StringHelper.isNullOrEmpty(imei)) {
			imei = "";
		}
		return imei;
	}

}
