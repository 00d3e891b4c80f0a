/*
 * Takes a feedback message of at most 140 characters and posts it on a background thread to the
 * "userFeedback" endpoint as a single "params" form field holding JSON. The result comes back to
 * the main thread through mHandler, which shows a toast and hides the loading dialog. Only a
 * successful send closes the screen. The msg field carries the trimmed text from the submit click
 * to the worker thread, and the user id is read from the "settings" preferences at send time.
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
import com.valrovia.ics.util.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends BaseActivity {

	private EditText message_board_content;
	private Button message_board_submit;
	/**
	 * Message codes passed from the worker thread to mHandler; they must stay distinct because the
	 * switch dispatches on them alone.
	 */
	private static final int SUCCESS = 1;
	private static final int FAILURE = 2;
	private static final int NETWORK_ERROR = 3;

	/**
	 * Written on the main thread by the submit click and read later by the worker thread in
	 * sendFeedBackReq.
	 */
	private String msg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);

		setContentView(R.layout.activity_message_board);
		findViewById();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page time covers exactly the visible
		// period.
		MobclickAgent.onPageStart("意见反馈");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("意见反馈");
		MobclickAgent.onPause(this);
	}

	private void findViewById() {
		TextView backBtnName = (TextView) findViewById(R.id.back_title_name);
		backBtnName.setText("意见反馈");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
		message_board_content = (EditText) findViewById(R.id.message_board_content);
		ImageView enterSure = (ImageView) findViewById(R.id.enter_sure);
		enterSure.setImageResource(R.drawable.title_send_btn_selectot);
		// The title bar send icon is hidden, so the submit button is the only way to send.
		enterSure.setVisibility(View.GONE);
		message_board_submit = (Button) findViewById(R.id.message_board_submit);
		message_board_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty. length() counts UTF-16
				// units, so 140 Chinese characters pass and 141 are rejected.
				msg = message_board_content.getText().toString().trim();
				if (msg.equals("")) {
					showToast("内容不能为空");
				} else if (msg.length() > 140) {
					showToast("内容140字以内");
				} else {
					sendFeedBackReq();
				}
			}
		});
	}

	private void sendFeedBackReq() {
		// The dialog is shown before the connectivity check, so the NETWORK_ERROR path also relies
		// on mHandler to dismiss it.
		showLoadingDialog("正在提交...");
		if (isConnNet(FeedbackActivity.this)) {
			new Thread() {
				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("params", initParams(
							getStringSharePreferences("settings", "userid"),
							msg + "", "android")));
					String result = HttpPostHelper.download(
							"userFeedback", params);
					try {
						// If the response is not parseable JSON, it ends up in the catch and is
						// reported as FAILURE.
						JSONObject jsonObj = new JSONObject(result);
						String status = jsonObj.optString("status");
						if (StringHelper.isNullOrEmpty(status)) {
							mHandler.sendEmptyMessage(FAILURE);
						} else if (status.equals("100")) {
							mHandler.sendEmptyMessage(SUCCESS);
						} else if (status.equals("200")) {
							mHandler.sendEmptyMessage(FAILURE);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(FAILURE);
					}
				}
			}.start();
		} else
			mHandler.sendEmptyMessage(NETWORK_ERROR);
	}

	/**
	 * Created as a field initializer on the main thread, so handleMessage runs there and can touch
	 * toasts and dialogs.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				showToast("感谢您的宝贵意见!");
				dismissLoadingDialog();
				defaultFinish();
				break;
			case FAILURE:
				// On failure the activity stays open with the typed text intact, so the user can
				// resend.
				showToast("意见反馈失败,请稍后再试!");
				dismissLoadingDialog();
				break;
			case NETWORK_ERROR:
				showToast("网络异常，请检查网络");
				dismissLoadingDialog();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Serializes the three values into one JSON string. For example, ("42", "hi", "android") gives
	 * an object with userId "42", content "hi" and mobileType "android"; JSONObject does not fix
	 * key order.
	 */
	private String initParams(String userId, String content, String mobileType) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", userId);
			jsonObj.put("content", content);
			jsonObj.put("mobileType", mobileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultFinish();
	}
}
