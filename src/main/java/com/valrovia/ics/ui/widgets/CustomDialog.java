/*
 * Builds a themed dialog from a layout resource and centres its window at a size given in dp.
 */
package com.valrovia.ics.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 指定布局、样式与大小（dp，负数为系统常量如 WRAP_CONTENT）的对话框。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int width, int height, int layout,
			int style) {
		super(context, style);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		float density = context.getResources().getDisplayMetrics().density;
		// Positive sizes are converted from dp to px, so 300 dp at density 2 gives 600 px. Zero or
		// negative values, such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), pass through unchanged.
		params.width = width > 0 ? (int) (width * density) : width;
		params.height = height > 0 ? (int) (height * density) : height;
		params.gravity = Gravity.CENTER;
		// Reapplying the attributes makes the window take the new size and gravity.
		window.setAttributes(params);
	}
}
