package com.alipay.sdk.app;

import android.app.Activity;

/*
 * Stand-in for the Alipay payment SDK (a billing service): every payment is cancelled by the user
 * (resultStatus 6001) unless a test's own call to setTestPays(true) makes it pay.
 */
public class PayTask {
	private static boolean sTestPays;

	/** For tests only: whether the next payments succeed. */
	public static void setTestPays(boolean pays) {
		sTestPays = pays;
	}

	public PayTask(Activity activity) {
	}

	/** Blocking, as the SDK is: run it off the main thread. */
	public String pay(String orderInfo) {
		if (sTestPays)
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
