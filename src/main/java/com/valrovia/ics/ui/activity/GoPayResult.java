/*
 * Shows the payment status and info strings passed in the launching intent's extras. Both the
 * title back icon and the hardware back key open QueryListActivity and close this screen, so the
 * user never returns to the screen that launched it.
 */
package com.valrovia.ics.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class GoPayResult extends BaseActivity {

	private Bundle bundle = null;

	/**
	 * Stay as empty strings when the intent carries no extras, so the labels are then blank.
	 */
	private String resultStatus = "";
	private String payInfo = "";

	private TextView gopay_status_value, gopay_pay_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);

		setContentView(R.layout.activity_payresult);
		// Read once in onCreate; the values are shown as they arrive, without parsing.
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			resultStatus = bundle.getString("resultStatus");
			payInfo = bundle.getString("payInfo");
		}
		initView();
	}

	private void initView() {
		TextView tv = (TextView) findViewById(R.id.back_title_name);
		tv.setText("交易结果");
		tv.setVisibility(View.VISIBLE);

		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes to the query list rather than back to the screen that launched the payment.
				openActivity(QueryListActivity.class);
				finish();
			}
		});

		gopay_status_value = (TextView) findViewById(R.id.gopay_status_value);
		gopay_pay_value = (TextView) findViewById(R.id.gopay_pay_value);

		gopay_status_value.setText(resultStatus);
		gopay_pay_value.setText(payInfo);

	}
	
    @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("交易结果");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("交易结果");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring repeat count 0 means only the first key-down of a held back key navigates;
		// repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			openActivity(QueryListActivity.class);
			finish();
			// Returning true consumes the key, so the default back behaviour does not also run.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
