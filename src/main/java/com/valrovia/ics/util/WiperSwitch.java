/*
 * Holds only a listener interface that reports a switch and its new state.
 */
package com.valrovia.ics.util;

/**
 * 拖动开关。本应用只用到它的状态改变回调（发布页的开关是普通 ImageView，自己切换图片）。
 */
public class WiperSwitch {

	/** 开关状态改变的回调 */
	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}
}
