/*
 * Shows the points-rule screen from creditrule_activity, with a titled header whose back icon,
 * like the OK button, just finishes the activity; it also registers itself with ExitApplication.
 */
package com.valrovia.ics.ui.activity.addactivity.ctedit;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExitApplication;
import com.valrovia.ics.ui.base.BaseActivity;

public class CreditRuleActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.creditrule_activity);

		// Must run after setContentView, because it looks up the title views inside that layout.
		initTitleBack();
		Button creditrule_ok = (Button) findViewById(R.id.creditrule_ok);
		creditrule_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	public void onClick(View arg0) {

	}

	private void initTitleBack() {
		TextView title = (TextView) this.findViewById(R.id.back_title_name);
		title.setText("积分规则");
		ImageView backBtn = (ImageView) this.findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
