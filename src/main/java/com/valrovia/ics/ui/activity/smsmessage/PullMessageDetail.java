/*
 * Shows one message's title, receive time and body from the launching intent's extras, and handles
 * leaving the screen. With a non-empty messagefalg extra the screen just closes. Otherwise it
 * opens the message list when a userid is saved in the settings preferences, or the login screen
 * when none is, and then closes. The title-bar back button and the hardware back key make the same
 * choice.
 */
package com.valrovia.ics.ui.activity.smsmessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.NewLoginActiviy;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.StringHelper;

public class PullMessageDetail extends BaseActivity implements
		View.OnClickListener {
	private TextView message_deatil_content;
	private TextView message_deatil_time;
	private TextView message_deatil_title;
	/**
	 * Replaced in initView by the messagefalg extra when the intent has extras. MyReceiver and
	 * PullMessage do not send it, so back from their launches goes to the list or to login.
	 */
	private String messagefalg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_deails);
		initTitleBackTop("消息详情");
		initView();

	}

	private void initTitleBackTop(String str) {

		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText(str);
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!StringHelper.isNullOrEmpty(messagefalg)) {
					defaultFinish();
				} else {
					String userid = getStringSharePreferences("settings",
							"userid");
					if (!StringHelper.isNullOrEmpty(userid)) {
						openActivity(PullMessage.class);
						defaultFinish();
					} else {
						openActivity(NewLoginActiviy.class);
						defaultFinish();
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	public void initView() {
		message_deatil_content = (TextView) findViewById(R.id.message_deatil_content);
		message_deatil_time = (TextView) findViewById(R.id.message_deatil_time);
		message_deatil_title = (TextView) findViewById(R.id.message_deatil_title);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String time = bundle.getString("time");
			String message = bundle.getString("message");
			String title = bundle.getString("title");
			messagefalg = bundle.getString("messagefalg");
			// The time is shown after a fixed label; title and body are shown as passed.
			message_deatil_time.setText("接收时间：" + time);
			message_deatil_content.setText(message);
			message_deatil_title.setText(title);
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled; held-key repeats and other keys fall through to false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (!StringHelper.isNullOrEmpty(messagefalg)) {
				super.defaultFinish();
			} else {
				String userid = getStringSharePreferences("settings",
						"userid");
				if (!StringHelper.isNullOrEmpty(userid)) {
					openActivity(PullMessage.class);
					defaultFinish();
				} else {
					openActivity(NewLoginActiviy.class);
					defaultFinish();
				}
			}
			// Returning true consumes the press so the default back handling does not also run.
			return true;
		}
		return false;
	}

}
