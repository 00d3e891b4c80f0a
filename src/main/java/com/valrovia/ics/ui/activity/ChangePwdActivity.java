/*
 * Lets the user change their password. The button handler checks the three fields in a fixed order
 * and shows the first problem found. Otherwise sendChangePasswordReq shows a loading dialog and
 * posts a JSON params string to the server on a background thread. The thread maps the reply's
 * "status" value to one of three message codes. On the main thread, mHanlder shows a toast, clears
 * all fields and dismisses the dialog; only success also closes the screen. The click handler
 * writes oldpassword and newpassword before the thread starts, and the worker reads them.
 */
package com.valrovia.ics.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity {
	private Button btn_change_password;
	private EditText change_pwd_oldpwd, change_pwd_newpwd, change_pwd_newpwd_sure;

	private String oldpassword;
	private String newpassword;
	private String newpasswordsure;
	private String userID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_change_pwd);
		// Concatenating with "" turns a null preference into the four-character string "null"
		// rather than null.
		userID = "" + getStringSharePreferences("settings", "userid");
		findViewById();
	
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("修改密码");
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("修改密码");
	    
	    MobclickAgent.onPause(this);
	}
	private void findViewById() {
		TextView back_title_name = (TextView) findViewById(R.id.back_title_name);
		back_title_name.setText("修改密码");
		ImageView back_title_id = (ImageView) findViewById(R.id.back_title_id);
		back_title_id.setVisibility(View.VISIBLE);
		back_title_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});

		change_pwd_oldpwd = (EditText) findViewById(R.id.change_pwd_oldpwd);
		change_pwd_newpwd = (EditText) findViewById(R.id.change_pwd_newpwd);
		change_pwd_newpwd_sure = (EditText) findViewById(R.id.change_pwd_newpwd_sure);
		btn_change_password = (Button) findViewById(R.id.btn_change_password);
		btn_change_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed values are kept in fields because the worker thread started by
				// sendChangePasswordReq reads them later.
				oldpassword = change_pwd_oldpwd.getText().toString().trim();
				newpassword = change_pwd_newpwd.getText().toString().trim();
				newpasswordsure = change_pwd_newpwd_sure.getText().toString().trim();
				// The order of checks decides which message appears: empty fields first, then
				// mismatch, then length. For example, "abc" typed in both new fields passes the
				// match test and stops at the 8-character rule.
				if (oldpassword.equals("")) {
					showTipError(change_pwd_oldpwd, "请输入原密码");
				} else if (newpassword.equals("")) {
					showTipError(change_pwd_newpwd, "请输入新密码");
				} else if (newpasswordsure.equals("")) {
					showTipError(change_pwd_newpwd_sure, "请确认新密码");
				} else if (!newpasswordsure.equals(newpassword)) {
					showTipError(change_pwd_newpwd_sure, "密码输入不一致");
				} else if (newpassword.length() < 8) {
					showTipError(change_pwd_newpwd, "新密码不能少于8位");
				} else {
					sendChangePasswordReq();
				}
				
			}
		});
	}

	private void sendChangePasswordReq() {
		showLoadingDialog("正在发送请求...");
		new Thread() {

			@Override
			public void run() {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The whole request is a single form field named "params". It holds the JSON
				// string from initParamsChangePassword, with the mobile type fixed to "android".
				nameValuePairs.add(new BasicNameValuePair("params", initParamsChangePassword(userID, oldpassword, newpassword, "android")));
				String download = HttpPostHelper.download("changePassword", nameValuePairs);
				JSONObject jObject;
				try {
					// An empty reply cannot be parsed, so it ends in the catch below and is
					// reported as failure.
					jObject = new JSONObject(download);
					if (!download.equals("")) {
						String code = jObject.getString("status");
						// Status "100" is success, "200" is failure and "300" produces the
						// wrong-old-password toast. Any other status sends no message.
						if (code.equals("100")) {
							mHanlder.sendEmptyMessage(CHANGEPASSWORD_SUCCESS);
						} else if (code.equals("200")) {
							mHanlder.sendEmptyMessage(CHANGEPASSWORD_FAILURE);
						} else if (code.equals("300")) {
							mHanlder.sendEmptyMessage(CHANGEPASSWORD_EXIST);
						}
					} else {
						mHanlder.sendEmptyMessage(CHANGEPASSWORD_FAILURE);
					}
				} catch (JSONException e) {
					mHanlder.sendEmptyMessage(CHANGEPASSWORD_FAILURE);
					e.printStackTrace();
				}

			}

		}.start();

	}

	/*
	 * 初始化修改密码的Json数据
	 */
	private String initParamsChangePassword(String userId, String oldPassword, String newPassword, String mobileType) {
		// Builds a flat object with four string keys for the "params" field. With org.json, a null
		// value makes put drop that key instead of writing null.
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("userId", userId);
			jObject.put("oldPassword", oldPassword);
			jObject.put("newPassword", newPassword);
			jObject.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject.toString();
	}

	/**
	 * Message codes from the worker thread to mHanlder; only their distinct values matter, as the
	 * cases of its switch.
	 */
	public static final int CHANGEPASSWORD_SUCCESS = 59;
	public static final int CHANGEPASSWORD_FAILURE = 60;
	public static final int CHANGEPASSWORD_EXIST = 61;
	/**
	 * Initialised as a field on the main thread, so handleMessage runs there. Every handled code
	 * clears the three inputs and dismisses the dialog opened by sendChangePasswordReq.
	 */
	private Handler mHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGEPASSWORD_SUCCESS:
				showToast("修改成功");
				change_pwd_oldpwd.setText("");
				change_pwd_newpwd.setText("");
				change_pwd_newpwd_sure.setText("");
				dismissLoadingDialog();
				// Only success leaves the screen. On failure or a wrong old password the user
				// stays, with emptied fields, to try again.
				defaultFinish();
				break;
			case CHANGEPASSWORD_FAILURE:
				showToast("修改失败");
				change_pwd_oldpwd.setText("");
				change_pwd_newpwd.setText("");
				change_pwd_newpwd_sure.setText("");
				dismissLoadingDialog();
				break;
			case CHANGEPASSWORD_EXIST:
				showToast("原密码错误");
				change_pwd_oldpwd.setText("");
				change_pwd_newpwd.setText("");
				change_pwd_newpwd_sure.setText("");
				dismissLoadingDialog();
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

}
