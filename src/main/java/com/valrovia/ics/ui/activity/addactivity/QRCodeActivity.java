/*
 * Shows the app's QR image and sends an SMS to a typed phone number. The number is trimmed,
 * checked for being empty, then checked for validity, and only then is Global.Download_URL sent to
 * it.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.valrovia.ics.util.Global;
import com.valrovia.ics.util.StringHelper;

/**
 * 二维码扫描：显示应用的二维码；输入手机号后把应用的招募语和下载地址（Global.Download_URL）以短信发给对方。
 */
public class QRCodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.erweima_activity);
		((TextView) findViewById(R.id.back_title_name)).setText("二维码扫描");
		ImageView back = (ImageView) findViewById(R.id.back_title_id);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ImageView) findViewById(R.id.erwei_image)).setImageResource(R.drawable.erwei__big_icon);
		final EditText ed_tophone = (EditText) findViewById(R.id.ed_tophone);
		findViewById(R.id.erweima_send_tophone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = ed_tophone.getText().toString().trim();
				// Empty is checked first, so the two toasts separate a missing number from a
				// malformed one.
				if (StringHelper.isNullOrEmpty(phone)) {
					showToast("请输入手机号");
				} else if (!StringHelper.isPhoneNumberValid(phone)) {
					showToast("手机号不正确");
				} else {
					SmsManager sms = SmsManager.getDefault();
					// divideMessage splits the text into SMS-sized parts, which
					// sendMultipartTextMessage sends together. With null intents no send result is
					// reported, so the user gets no confirmation.
					sms.sendMultipartTextMessage(phone, null, sms.divideMessage(Global.Download_URL), null, null);
				}
			}
		});
	}
}
