/*
 * Shows an introduction text on a layout whose root closes the activity when tapped. onCreate
 * calls text, so a subclass changes the text by overriding it.
 */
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
		((TextView) findViewById(R.id.transparent_text)).setText(text());
		findViewById(R.id.transparent_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** The introduction to show. */
	protected int text() {
		// Only "2" selects china_intro_2. "1", any other value or a missing extra gives
		// china_intro_1.
		return "2".equals(getIntent().getStringExtra("jiesao")) ? R.string.china_intro_2 : R.string.china_intro_1;
	}
}
