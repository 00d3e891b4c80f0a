package com.valrovia.ics.ui.activity.china;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrovia.ics.ui.R;

/**
 * The introduction of the new 4G line over the order screen; a tap anywhere closes it.
 */
public class Transparen1Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transparent_activity);
		((TextView) findViewById(R.id.transparent_text)).setText(R.string.china_intro_3);
		findViewById(R.id.transparent_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
