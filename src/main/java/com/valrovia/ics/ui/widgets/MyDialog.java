/*
 * A Dialog built with the theme resource the caller passes, adding no behaviour of its own.
 */
package com.valrovia.ics.ui.widgets;

import android.app.Dialog;
import android.content.Context;

/**
 * 使用指定样式的对话框，内容由调用方设置。
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int style) {
		super(context, style);
	}
}
