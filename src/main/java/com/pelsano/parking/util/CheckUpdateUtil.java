package com.pelsano.parking.util;

import android.content.Context;

public class CheckUpdateUtil {

	/** Asks the gateway for a newer version, without a message when there is none. */
	public static void checkUpgrade(Context context) {
		// The false argument is what suppresses the message when no update exists.
		DownLoadApkUtil.getInstance().checkUpgradeV2(context, false);
	}
}
