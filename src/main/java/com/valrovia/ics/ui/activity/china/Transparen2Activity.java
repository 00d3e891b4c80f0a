package com.valrovia.ics.ui.activity.china;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrovia.ics.ui.R;

/**
 * The introduction of a data pack over the order screen: "jiesao" "1" the auto-upgrade pack,
 * "2" the night pack. A tap anywhere closes it.
 */
public class Transparen2Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transparent_activity);
		String which = getIntent().getStringExtra("jiesao");
		((TextView) findViewById(R.id.transparent_text)).setText(
				"2".equals(which) ? R.string.china_intro_2 : R.string.china_intro_1);
		findViewById(R.id.transparent_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
