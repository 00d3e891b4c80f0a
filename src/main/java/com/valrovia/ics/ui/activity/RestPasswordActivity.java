/*
 * Lets a user set a new password. The username comes from the rest_username extra, and the two
 * typed passwords are checked on the main thread. Only a passing pair is posted to resetPassword
 * on a worker thread. The reply's status becomes CHANGE_SUCCESS or CHANGE_EXCEPTION for mHanlder,
 * which shows a toast on the main thread and, on success, clears both fields and opens the login
 * screen.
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

/**
 * 重置密碼
 * 
 * 
 */
public class RestPasswordActivity extends BaseActivity {

	/**
	 * Message codes for mHanlder. A status of 100 sends CHANGE_SUCCESS; a status of 200 or 300, an
	 * empty reply or an unparsable reply sends CHANGE_EXCEPTION.
	 */
	private final static int CHANGE_SUCCESS = 0;
	private final static int CHANGE_EXCEPTION = -1;

	private EditText change_pwd_newpwd;
	private EditText change_pwd_newpwd_sure;
	private Button btn_change_password;
	/**
	 * The button handler sets these just before starting the request thread, which reads them when
	 * building params.
	 */
	private String newpassword;
	private String newpasswordsure;
	private String str_username;

	Bundle bundle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.rest_password_activity);
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// If the extra is missing, str_username stays null and org.json's put leaves userId
			// out of the request.
			str_username = bundle.getString("rest_username");
		}
		findViewById();
	}

	private void findViewById() {
		((TextView) findViewById(R.id.back_title_name)).setText("重置密码");
		ImageView backbtn = (ImageView) findViewById(R.id.back_title_id);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		change_pwd_newpwd = ((EditText) findViewById(R.id.change_pwd_newpwd));
		change_pwd_newpwd_sure = ((EditText) findViewById(R.id.change_pwd_newpwd_sure));
		btn_change_password = ((Button) findViewById(R.id.btn_change_password));

		btn_change_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both entries are trimmed first, so surrounding spaces neither count toward the
				// length nor cause a mismatch.
				newpassword = change_pwd_newpwd.getText().toString().trim();
				newpasswordsure = change_pwd_newpwd_sure.getText().toString()
						.trim();

				// 判断密码
				if (newpassword.equals("")) {
					// Checks run in order and stop at the first failure: empty new password, empty
					// confirmation, mismatch, then length. For example, "abc1234" typed twice
					// passes the first three checks and fails only the length check, at 7
					// characters.
					showTipError(change_pwd_newpwd, "请输入新密码");
				} else if (newpasswordsure.equals("")) {
					showTipError(change_pwd_newpwd_sure, "请确认新密码");
				} else if (!newpasswordsure.equals(newpassword)) {
					showTipError(change_pwd_newpwd_sure, "密码输入不一致");
				} else if (newpassword.length() < 8) {
					showTipError(change_pwd_newpwd, "新密码为8位到16位");
				} else {
					// Reached only when both entries are equal and at least 8 characters long.
					sendChangePasswordReq();
				}
			}
		});
	}

	private void sendChangePasswordReq() {

		new Thread() {

			@Override
			public void run() {

				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// Both the password and its confirmation are sent, and they are equal by this
				// point.
				nvps.add(new BasicNameValuePair("params", initParams(
						str_username, newpassword, newpasswordsure, "android")));

				String str = HttpPostHelper.download("resetPassword", nvps);
				try {
					// Parsing comes before the empty check, so an empty reply throws here and the
					// catch reports it as CHANGE_EXCEPTION.
					JSONObject jsonObject = new JSONObject(str);
					if (!str.equals("")) {
						String status = jsonObject.getString("status");
						if (status.equals("100")) {
							mHanlder.sendEmptyMessage(CHANGE_SUCCESS);
						} else if (status.equals("200")) {
							// 修改失败
							mHanlder.sendEmptyMessage(CHANGE_EXCEPTION);
						} else if (status.equals("300")) {
							mHanlder.sendEmptyMessage(CHANGE_EXCEPTION);
						}
					} else {
						mHanlder.sendEmptyMessage(CHANGE_EXCEPTION);
					}
				} catch (JSONException e) {
					mHanlder.sendEmptyMessage(CHANGE_EXCEPTION);
					e.printStackTrace();
				}
			}
		}.start();
	}

	private String initParams(String userId, String newPassword,
			String surePassWord, String mobileType) {

		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("userId", userId);
			jsonobj.put("newPassWord", newPassword);
			jsonobj.put("surePassWord", surePassWord);
			jsonobj.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobj.toString();
	}

	/**
	 * Created with the activity on the main thread, so the toasts, field clearing and screen
	 * switch here run on the UI thread.
	 */
	private Handler mHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case CHANGE_SUCCESS:
				showToast("修改成功,请重新登录");
				change_pwd_newpwd.setText("");
				change_pwd_newpwd_sure.setText("");
				dismissLoadingDialog();
				openActivity(NewLoginActiviy.class);
				defaultFinish();
				break;
			case CHANGE_EXCEPTION:
				showToast("修改失败");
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

	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("重置密码");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("重置密码");
		MobclickAgent.onPause(this);
	}

}
