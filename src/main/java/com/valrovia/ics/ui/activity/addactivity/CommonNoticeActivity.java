/*
 * Shows a fixed notice page whose layout is chosen by the intent's "key" extra: "1" and "2" each
 * select one of two layouts under the same title. findViewById then fills in the title bar and
 * makes its back button close the screen.
 */
package com.valrovia.ics.ui.activity.addactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.base.BaseNoBackActivity;

/**
 * 注意事项
 * 
 */
public class CommonNoticeActivity extends BaseNoBackActivity {

	String key="";
	String title_str = "注意事项";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if(b!=null){
			key = b.getString("key");
		}
		
		// equals is called on the literal, so a null key from a missing extra is simply treated as
		// no match.
		if("1".equals(key)){
			setContentView(R.layout.activity_commnotice_house);
			title_str = "注意事项";
		}else if("2".equals(key)){
			setContentView(R.layout.activity_commnotice_community);
			title_str = "注意事项";
		}		

		findViewById();

	}

	private void findViewById() {
		TextView title = (TextView) findViewById(R.id.back_title_name);
		title.setText(title_str + "");
		ImageView backBtn = (ImageView) findViewById(R.id.back_title_id);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
