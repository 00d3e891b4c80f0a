/*
 * Stand-in for the Alipay payment SDK's PayTask, a billing service this machine lacks.
 * Only the members the app calls. Nobody can pay here, so every payment answers unpaid
 * (resultStatus 4000) unless a test has set the answer of the next payment with
 * setNextResultStatus (e.g. "9000", paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String nextResultStatus;
	private static int trades;

	public PayTask(Activity activity) {
	}

	/** Sets the answer of the next payment only (for tests). */
	public static synchronized void setNextResultStatus(String resultStatus) {
		nextResultStatus = resultStatus;
	}

	/**
	 * Answers in the SDK's form: resultStatus={..};memo={..};result={..}. A paid answer echoes the
	 * order's out_trade_no and total_fee and adds the provider's trade_no.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		// Returns at once and shows nothing, unlike the SDK, whose pay blocks while its payment
		// page runs.
		String status;
		int trade;
		synchronized (PayTask.class) {
			status = nextResultStatus == null ? "4000" : nextResultStatus;
			nextResultStatus = null;
			trade = ++trades;
		}
		if (!"9000".equals(status)) {
			return "resultStatus={" + status + "};memo={订单支付失败};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&trade_no=\"" + String.format("2026%08d", trade)
				+ "\"&success=\"true\"}";
	}
}
