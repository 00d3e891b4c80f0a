package com.valrovia.ics.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.valrovia.ics.ui.R;

/**
 * 拖动开关：点按在开、关两态间切换，显示 push_on / push_off，并通知 OnChangedListener。
 */
public class WiperSwitch extends ImageView implements View.OnClickListener {

	/** 开关状态改变的回调 */
	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}

	private boolean checked;
	private OnChangedListener listener;

	public WiperSwitch(Context context) {
		this(context, null);
	}

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(R.drawable.push_off);
		setOnClickListener(this);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		setImageResource(checked ? R.drawable.push_on : R.drawable.push_off);
	}

	@Override
	public void onClick(View v) {
		setChecked(!checked);
		if (listener != null) {
			listener.OnChanged(this, checked);
		}
	}
}
