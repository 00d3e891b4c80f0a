/*
 * Reuses the parent's tap-to-close screen and only overrides text, to show china_intro_3.
 */
package com.valrovia.ics.ui.activity.china;

import com.valrovia.ics.ui.R;

/**
 * The introduction of the new 4G line over the order screen; a tap anywhere closes it.
 */
public class Transparen1Activity extends Transparen2Activity {

	@Override
	protected int text() {
		return R.string.china_intro_3;
	}
}
