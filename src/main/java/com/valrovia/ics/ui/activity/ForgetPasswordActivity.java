/*
 * Checks that the user controls a phone number before opening the password reset screen. "Get
 * code" validates the number and asks the "isPlatformUser" endpoint whether it is registered. On a
 * positive reply, mHandler records the number in codePhone, starts a three-minute countdown that
 * locks the button, and sends the random code field by SMS. "Submit" compares the typed code with
 * code and the typed number with codePhone; on a match it opens RestPasswordActivity with the
 * number under "rest_username" and closes. Worker threads report only through message codes
 * handled on the main thread. A TextWatcher reveals the code input row once 11 characters are
 * typed.
 */
package com.valrovia.ics.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.log.LogManager;
import com.valrovia.ics.log.LogProxy;
import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码页面
 */
public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText medPhoneNmber, medCode;
	private Button mbtnGetCode, mbtnSubmmit;

	/**
	 * Handler message codes; this value and all the codes below must differ from one another,
	 * because handleMessage switches on them alone.
	 */
	public static final int SUCCESS = 0;
	public static final int Excption = -1;
	public static final int ERROR = 4;

	private String strCode;
	private String strPhoneNumber;

	public static final int GET_CODE_SUCCESS = 14;
	public static final int ERROR_CODE = 12;

	public static final int GET_CODE_FAIURE = 13;
	public static final int USER_NOT_REG = 15;

	private static final LogProxy log = LogManager
			.getLog("ForgetPasswordActivity");

	/**
	 * nextInt(1000000) yields 0 to 999999. It is compared as code + "", so there is no zero
	 * padding: 4821 must be typed as "4821", not "004821".
	 */
	private int code = new SecureRandom().nextInt(1000000);
	// 验证码发送到的手机号
	private String codePhone;
	public static final int USER_PHONE_SUCCESS = 21;
	public static final int USER_PHONE_FAIURE = 22;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);

		setContentView(R.layout.forgetpassword_activity);
		initView();
	}

	/**
	 * Row holding the code input, toggled by mTextWatcher according to the phone number length.
	 */
	private View lv2;

	private void initView() {
		TextView backBtnName = (TextView) findViewById(R.id.back_title_name);
		backBtnName.setText("重置密码");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);

		backBtn.setOnClickListener(this);

		lv2 = findViewById(R.id.fp_lv_value);

		medPhoneNmber = (EditText) findViewById(R.id.fp_ed_phonenumber);
		medCode = (EditText) findViewById(R.id.fp_ed_code);

		mbtnGetCode = (Button) findViewById(R.id.fp_btn_getcode);
		mbtnSubmmit = (Button) findViewById(R.id.fp_btn_submmit);

		mbtnGetCode.setOnClickListener(this);
		mbtnSubmmit.setOnClickListener(this);

		medPhoneNmber.addTextChangedListener(mTextWatcher);

		// 180000 ms with 1000 ms ticks gives a three-minute lockout with one label update per
		// second.
		time = new TimeCount(180000, 1000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it cannot keep updating mbtnGetCode after the activity is gone.
		cancelTime();
		defaultFinish();
	}

	private void cancelTime() {
		if (time != null) {
			time.cancel();
		}
	}

	/**
	 * Assigned in initView; cancelTime checks for null in case it has not been created.
	 */
	private TimeCount time;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_id:
			cancelTime();
			onBackPressed();
			break;
		case R.id.fp_btn_getcode:// 获取验证码
			// A new code is drawn on every click, even when the number then fails validation, so
			// any code sent earlier stops matching.
			code = new SecureRandom().nextInt(1000000);
			strPhoneNumber = medPhoneNmber.getText().toString().trim();

			if (StringHelper.isPhoneNumberValid(strPhoneNumber)) {

				checkUserPhone();
			} else {
				showTipError(medPhoneNmber, "请输入正确的手机号");
			}
			break;
		case R.id.fp_btn_submmit:// 提交
			strPhoneNumber = medPhoneNmber.getText().toString().trim();
			strCode = medCode.getText().toString().trim();
			// The button is disabled while the input is checked, and every failure path below
			// turns it back on.
			mbtnSubmmit.setEnabled(false);
			if (StringHelper.isPhoneNumberValid(strPhoneNumber)) {
				if (StringHelper.isNullOrEmpty(strCode)) {
					showTipError(medCode, "请输入验证码");
					mbtnSubmmit.setEnabled(true);
				} else {
					// Runs synchronously on the main thread, so the re-enable after it happens
					// once the check has finished.
					checkSubmmitInfo();// 检测已输入信息是否正确

					mbtnSubmmit.setEnabled(true);
				}
			} else {
				showTipError(medPhoneNmber, "请输入正确的手机号");
				mbtnSubmmit.setEnabled(true);
			}
			break;
		default:
			break;
		}
	}

	private void checkSubmmitInfo() {
		// Re-reads both fields, so the empty checks here repeat the ones done in onClick.
		strPhoneNumber = medPhoneNmber.getText().toString().trim();
		strCode = medCode.getText().toString().trim();
		if (StringHelper.isNullOrEmpty(strPhoneNumber)) {
			showTipError(medPhoneNmber, "请输入手机号码");
			mbtnSubmmit.setEnabled(true);

		} else if (StringHelper.isNullOrEmpty(strCode)) {
			showTipError(medCode, "请输入验证码");
			mbtnSubmmit.setEnabled(true);
		} else {
			// 检测验证码是否正确，如果验证通过，停止倒计时，跳转到重置密码页面
			if (strCode.equals(code + "") && strPhoneNumber.equals(codePhone)) {
				
			
			// Reached only when the typed code equals code as a decimal string and the typed
			// number equals codePhone. Changing the number after requesting a code therefore
			// fails.
			showToast("验证成功，请重置密码");
			cancelTime();
			Bundle b = new Bundle();
			b.putString("rest_username", strPhoneNumber);
			openActivity(RestPasswordActivity.class, b);
			dismissLoadingDialog();
			finish();
			}else{
				showTipError(medCode, "请输入验证码");
				showToast("验证失败,请重新输入验证码");
				// Clears the wrong code so the next attempt starts from an empty field.
				medCode.setText("");
				mbtnSubmmit.setEnabled(true);
				dismissLoadingDialog();				
			}

		}
	}

	// 验证所填验证码是否正确
	private void sendFindPasswordReq() {
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params",
						initParams(strCode, strPhoneNumber, "android")));
				String result = HttpPostHelper.download(
						"verificationCodeIsIsRight", params);
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(result);
					if (!result.equals("")) {
						String status = jsonObj.getString("status");

						if (status.equals("100")) {
							mHandler.sendEmptyMessage(SUCCESS);
						} else if (status.equals("200")) {
							mHandler.sendEmptyMessage(Excption);
						} else if (status.equals("300")) {
							mHandler.sendEmptyMessage(ERROR);
						}
					} else {
						mHandler.sendEmptyMessage(Excption);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(Excption);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Builds the JSON for the code check, for example
	 * {"smsCode":"4821","userId":"13800000000","mobileType":"android"}; key order is not fixed.
	 */
	private String initParams(String smsCode, String userId, String mobileType) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("smsCode", smsCode);
			jsonObj.put("userId", userId);
			jsonObj.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	/**
	 * Builds the JSON used by both the registration check and the SMS request: the phone number as
	 * userId plus the platform tag.
	 */
	private String initParamsGetUserAllCommunity(String userId, String mobileType) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", userId);
			jsonObj.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	// 请求获取短信验证码
	private void getSMSCode() {
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params",
						initParamsGetUserAllCommunity(strPhoneNumber, "android")));
				String result = HttpPostHelper.download("getSmsVerifyCode",
						params);
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(result);
					if (!result.equals("")) {
						String status = jsonObj.getString("status");
						if (status.equals("100")) {
							mHandler.sendEmptyMessage(GET_CODE_SUCCESS);
						} else if (status.equals("200")) {
							mHandler.sendEmptyMessage(GET_CODE_FAIURE);
						} else if (status.equals("300")) {
							mHandler.sendEmptyMessage(USER_NOT_REG);
						}
					} else {
						mHandler.sendEmptyMessage(GET_CODE_FAIURE);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(GET_CODE_FAIURE);
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void getSMSCodenew() {
		new Thread() {
			public void run() {
				// Sends the phone number and the current code as a decimal string. It runs on its
				// own thread so the network call stays off the main thread.
				HttpPostHelper.SmsMessage(strPhoneNumber, code + "");
			}
		}.start();
	}

	/**
	 * Created on the main thread, so every case runs there and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case USER_PHONE_SUCCESS:
				// Captures strPhoneNumber as it is when the reply arrives. Because mTextWatcher
				// rewrites that field on every edit, a number edited during the request is the one
				// stored.
				codePhone = strPhoneNumber;
				time.start();
				// The SMS goes out only after the server confirms that the number belongs to a
				// registered user.
				getSMSCodenew();
				break;

			case USER_PHONE_FAIURE:
				showToast("网络异常，请稍后再试");
				medCode.setText("");
				mbtnSubmmit.setEnabled(true);
				dismissLoadingDialog();
				break;
			case GET_CODE_FAIURE:
				showToast("短信获取失败，请稍后再试");
				medCode.setText("");
				mbtnSubmmit.setEnabled(true);
				dismissLoadingDialog();
				break;
			case USER_NOT_REG:
				showToast("该用户不存在");
				medCode.setText("");
				mbtnSubmmit.setEnabled(true);
				dismissLoadingDialog();
				break;

			case SUCCESS:
				// 验证成功后，弹出Toast的提示，跳转到重置密码页面

				showToast("验证成功，请重置密码");
				cancelTime();
				Bundle b = new Bundle();
				b.putString("rest_username", strPhoneNumber);
				openActivity(RestPasswordActivity.class, b);
				dismissLoadingDialog();
				finish();
				break;
			case Excption:
				showToast("验证失败");
				medCode.setText("");
				mbtnSubmmit.setEnabled(true);
				dismissLoadingDialog();
				break;
			case ERROR:
				showToast("验证码错误");
				medCode.setText("");
				mbtnSubmmit.setEnabled(true);
				dismissLoadingDialog();
				break;
			}
		};
	};

	// 控制短信验证码获取

	class TimeCount extends CountDownTimer {

		/**
		 * Counts down and locks mbtnGetCode until the interval ends.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// Unlocks the button only once the full interval has run out.
			mbtnGetCode.setText("重新获取");
			mbtnGetCode.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates; for example, 179950 ms left shows "179秒后重新获取".
			mbtnGetCode.setClickable(false);
			mbtnGetCode.setText(millisUntilFinished / 1000 + "秒后重新获取");

		}

	}

	private void checkUserPhone() {
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params",
						initParamsGetUserAllCommunity(strPhoneNumber, "android")));
				// Status "100" means registered, "200" means failure and "300" means not
				// registered. An empty reply makes new JSONObject throw first, so it reaches
				// USER_PHONE_FAIURE through the catch.
				String result = HttpPostHelper.download("isPlatformUser",
						params);
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(result);
					if (!result.equals("")) {
						String status = jsonObj.getString("status");
						if (status.equals("100")) {
							mHandler.sendEmptyMessage(USER_PHONE_SUCCESS);
						} else if (status.equals("200")) {
							mHandler.sendEmptyMessage(USER_PHONE_FAIURE);
						} else if (status.equals("300")) {
							mHandler.sendEmptyMessage(USER_NOT_REG);
						}
					} else {
						mHandler.sendEmptyMessage(USER_PHONE_FAIURE);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(USER_PHONE_FAIURE);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 监听手机号码输入框
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		// Latest text reported by onTextChanged; afterTextChanged checks its length.
		private CharSequence temp;// 当前文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			strPhoneNumber = medPhoneNmber.getText().toString().trim();
			editEnd = medPhoneNmber.getSelectionEnd();// 光标结束

			// At exactly 11 characters the code row appears and below 11 it is hidden. Longer
			// input leaves its visibility as it was.
			if (temp.length() == 11) {
				lv2.setVisibility(View.VISIBLE);

			} else if (temp.length() < 11) {
				lv2.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause to time the page for analytics.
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
