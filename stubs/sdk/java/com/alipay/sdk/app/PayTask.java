package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Stand-in for the Alipay payment SDK (a billing service): every payment is cancelled by the user
 * (resultStatus 6001) unless a test's own call to setTestPays(true) makes it pay; a payment then
 * tells the order's notify_url, as the payment service does.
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
		// Unlike the real SDK, no payment screen is shown; only setTestPays decides the outcome.
		if (sTestPays) {
			notifyPaid(orderInfo);
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	private static String field(String orderInfo, String name) {
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(orderInfo);
		return m.find() ? m.group(1) : "";
	}

	/** Posts out_trade_no, total_fee and trade_status=TRADE_SUCCESS to the order's notify_url. */
	private static void notifyPaid(String orderInfo) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(("out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8") + "&total_fee="
						+ field(orderInfo, "total_fee") + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
			}
			c.getResponseCode();
			c.disconnect();
		} catch (Exception e) {
			// the order stays unpaid at the merchant
		}
	}
}
