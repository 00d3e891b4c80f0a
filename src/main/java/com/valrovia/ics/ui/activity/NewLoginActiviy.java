/*
 * Phone-and-password login screen. findViewById pre-fills the phone field from the "username"
 * value in "settings", falling back to "name" in "user_info", and checks the input when the login
 * button is clicked. sendLoginReq then posts JSON parameters to "usernewLogin" on a background
 * thread and turns the parsed response code into a message, which mHandler handles on the main
 * thread. On success the handler clears the "settings" and "update" preferences, refills
 * "settings" with the returned profile, stores the phone in "user_info", sets push alias and tags,
 * marks the shared AppUserContext session and the keep-login flag, and finishes. The worker thread
 * sets the shared info field before sending its message, and the handler reads info only in the
 * success case.
 */
package com.valrovia.ics.ui.activity;

import android.content.Context;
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

import com.valrovia.ics.entities.NewLogin;
import com.valrovia.ics.service.AppUserContext;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.service.MyReceiver;
import com.valrovia.ics.service.PreferencesManager;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLoginActiviy extends BaseActivity {
	private NewLogin info;
	private Button button_user_login;
	
	private TextView textview_login_forget_pwd;
	
	private EditText edittext_user_username;
	private EditText edittext_user_pwd;
	private String username;
	private String password;
	/**
	 * The "what" values that sendLoginReq sends and mHandler switches on; any other value falls to
	 * the handler's default and does nothing.
	 */
	private final int LOGIN_SUCCESS = 1001;
	private final int LOGIN_EXCEPTION = 1000;
	private final int USER_IS_NOT_EXISTS = 1003;
	private final int NETWORK_ERROR = 1004;
	/**
	 * Loaded from "settings" in onCreate.
	 */
	private String userid = "";
	/**
	 * Editors for the "settings" and "update" files, opened in onCreate and cleared only after a
	 * successful login.
	 */
	private SharedPreferences.Editor settingEditor;
	private SharedPreferences.Editor updataEditor;
	
	/** 程序入口方法 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.user_login_uid);
		settingEditor = this.getSharedPreferences("settings", 0).edit();
		updataEditor = this.getSharedPreferences("update", 0).edit();
		userid = getStringSharePreferences("settings", "userid");
		findViewById();

	}

	/** 绑定页面ID */
	private void findViewById() {
		
		// 返回键
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 标题
		TextView tv_title = (TextView) findViewById(R.id.back_title_name);
		tv_title.setText("用户登录");
		// 注册连接
		TextView tv_register = (TextView) findViewById(R.id.textview_login_register_link);
		tv_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openActivity(UserRegisterActivity.class);
			}
		});
		
		edittext_user_username = (EditText) findViewById(R.id.edittext_user_username);
		edittext_user_pwd = (EditText) findViewById(R.id.edittext_user_pwd);
		
		//手机号从user_info中取
		String usernamestr=this.getSharedPreferences("user_info", 0).getString("name", "");
		//手机号从setting中取，为空时再用user_info中的
		String usernamepre = NewLoginActiviy.this.getStringSharePreferences("settings", "username");
		// The last stored login phone in "settings" wins; the "user_info" name, which defaults to
		// "", is used only when that value is null or empty.
		if(StringHelper.isNullOrEmpty(usernamepre)){
			edittext_user_username.setText("" + usernamestr);
		}else{
			edittext_user_username.setText("" + usernamepre);
		}
		
		button_user_login = (Button) findViewById(R.id.button_user_login);
		button_user_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				username = edittext_user_username.getText().toString().trim();
				password = edittext_user_pwd.getText().toString().trim();
				// Checks run in order and only the first failing one shows its error; both fields
				// are trimmed first, so a password of "  abc12 " counts as 5 characters and is
				// rejected.
				if (username.equals("")) {
					showTipError(edittext_user_username, "手机号码不能为空");
				} else if (!StringHelper.isPhoneNumberValid(username)) {
					showTipError(edittext_user_username, "手机号码不正确");
				} else if (password.equals("")) {
					showTipError(edittext_user_pwd, "密码不能为空");
				} else if (password.length() < 6) {
					showTipError(edittext_user_pwd, "密码长度不对");
				} else {
					sendLoginReq();
				}
			}
		});
		// 忘记密码
		textview_login_forget_pwd = (TextView) findViewById(R.id.textview_login_forget_pwd);
		textview_login_forget_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openActivity(ForgetPasswordActivity.class);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press finishes the activity, and auto-repeats are ignored; the event
		// still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	//编辑框错误提示文字为黑色
	@Override
	public void showTipError(EditText ed, String estring) {
		int ecolor = getResources().getColor(R.color.black);
		ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
		ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);// setSpan(what,start,end,flags)
		ed.setError(ssbuilder);
	}
	
	/** 发送登录请求 */
	private void sendLoginReq() {
		// The dialog is shown before the connectivity check, so the NETWORK_ERROR message also has
		// to dismiss it through mHandler.
		showLoadingDialog("正在登录中...");
		if (isConnNet(NewLoginActiviy.this)) {
			// The request blocks, so it runs off the main thread; every UI change goes through
			// mHandler.
			new Thread() {
				public void run() {
					// 提交
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The server gets a single form field, "params", whose value is the JSON
					// string from initParams.
					params.add(new BasicNameValuePair("params", initParams(username, password, getAppDeviceId(), "android")));
					String result = HttpPostHelper.download("usernewLogin", params);
					info = NewLogin.toParse(result);
					// Codes map as follows: "100" means success, "300" means wrong phone or
					// password, and "200", any other code or a null code all mean LOGIN_EXCEPTION.
					if (info.getCode() != null && info.getCode().equals("100")) {
						mHandler.sendEmptyMessage(LOGIN_SUCCESS);
					} else if (info.getCode() != null && info.getCode().equals("200")) {
						mHandler.sendEmptyMessage(LOGIN_EXCEPTION);
					} else if (info.getCode() != null && info.getCode().equals("300")) {
						mHandler.sendEmptyMessage(USER_IS_NOT_EXISTS);
						
					} else {
						mHandler.sendEmptyMessage(LOGIN_EXCEPTION);
					}
				}
			}.start();
		} else {
			mHandler.sendEmptyMessage(NETWORK_ERROR);
		}
	}

	/**
	 * Builds the JSON body; if a put throws, the exception is printed and the partly filled object
	 * is still returned.
	 */
	private String initParams(String userPhone, String passWord, String deviceToken, String mobileType) {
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

	/** 登录处理类 */
	private Handler mHandler = new Handler() {
		// Runs on the main thread, because the Handler is created with the activity and bound to
		// that thread's looper.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_SUCCESS: {
				MobclickAgent.onEvent(NewLoginActiviy.this, "id_login_success", "登录成功");
				// Clearing and committing both files first removes every key left by an earlier
				// account before the calls below write the new values.
				settingEditor.clear();
				updataEditor.clear();
				settingEditor.commit();
				updataEditor.commit();
				showToast("登录成功");
				setStringSharedPreferences("settings", "username", username);
				setStringSharedPreferences("settings", "point",info.getUserScore());
				setStringSharedPreferences("settings", "password", password);
				setStringSharedPreferences("settings", "userid", info.getUserId());
				// The same returned user id is stored under both "userid" and "tuserid".
				setStringSharedPreferences("settings", "tuserid", info.getUserId());
				setStringSharedPreferences("settings", "coordx", info.getCommCoordx());
				setStringSharedPreferences("settings", "coordy", info.getCommCoordy());
				setStringSharedPreferences("settings", "smallyid", info.getCommunityId());
				setStringSharedPreferences("settings", "smallyname", info.getCommunityName());
				setStringSharedPreferences("settings", "userphoto_url", info.getUserphoto());
				setStringSharedPreferences("settings", "userphonename", info.getUserName());
				setStringSharedPreferences("settings", "uservcard", info.getUserVcard());
				setStringSharedPreferences("settings", "communitPhone", info.getCommunitPhone());
				setStringSharedPreferences("settings", "shequId", info.getShequId());
				setBooleanSharedPreferences("settings", "ispush", true);
				// 将登陆过的用户名称保存
				SharedPreferences userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
				// The trimmed phone text is kept in "user_info" and becomes the fallback that
				// findViewById uses to pre-fill the field next time.
				userInfo.edit().putString("name", edittext_user_username.getText().toString().trim()).commit();
				
				
				dismissLoadingDialog();
				/**设置别名与Tag*/
				MyReceiver.setAliasAndTags(getApplicationContext());
				//在android用户中心刷新
				AppUserContext theApiCtx = AppUserContext.getInstance();
				// Setting the session key and notifying observers lets screens that watch
				// AppUserContext refresh for the logged-in user.
				theApiCtx.setSessionKey("success");
				theApiCtx.notifyObservers();
				//登录成功后保持登录状态为真
				PreferencesManager thePreferences = PreferencesManager.getInstance(NewLoginActiviy.this);
				thePreferences.setKeepLogin(true);
				/** 关闭当前activity */
				NewLoginActiviy.this.finish();
			}
				break;
			// The failure cases only log the event, show a toast and close the dialog, leaving the
			// screen open for another try.
			case LOGIN_EXCEPTION: {
				MobclickAgent.onEvent(NewLoginActiviy.this, "id_login_failed", "登录异常");
				showToast("登录异常");
				dismissLoadingDialog();
			}
				break;
			case USER_IS_NOT_EXISTS: {
				MobclickAgent.onEvent(NewLoginActiviy.this, "id_login_failed", "用户名或密码错误");
				showToast("用户名或密码错误");
				dismissLoadingDialog();
			}
				break;
			// Network failures send no analytics event, unlike the other failure cases.
			case NETWORK_ERROR: {
				showToast("网络异常");
				dismissLoadingDialog();
			}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultFinish();
	}

	/** 页面统计（不单独加） --begin */
	@Override
	public void onPause() {
		super.onPause();
		// The same fixed page name is passed to onPageStart in onResume, which pairs the two
		// calls.
		MobclickAgent.onPageEnd("用户登录");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("用户登录");
		MobclickAgent.onResume(this);
	}

	/** 页面统计（不单独加） --end */
	
	private String getAppDeviceId() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// A null or empty device id is replaced with "", so the JSON always carries a string
		// deviceToken.
		String imei = mTelephonyMgr.getDeviceId();
		if(StringHelper.isNullOrEmpty(imei)){
			imei = "";
		}
		return imei;
	}
	
}
