/*
 * Reports which kind of connected network the device has, as a code from 0 to 3 described on
 * isNetworkAvailable.
 */
package com.pelsano.parking.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	/**
	 * @brief 网络是否可用
	 * @param context Context
	 * @return 0 网络不可用 1 WIFI可用 2 cmwap或cmwap:gsm 3 其他移动网络
	 */
	public static int isNetworkAvailable(Context context) {
		// Stays 0 when there is no connectivity service or no connected Wi-Fi or mobile network.
		int result = 0;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			result = 0;
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// The first connected Wi-Fi or mobile network decides the result; connected
					// networks of other types are skipped and the loop goes on.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						NetworkInfo netWorkInfo = info[i];
						// 判断是否WIFI
						if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
							result = 1;
							break;
						} else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
							// 判断是不是GPRS
							String proxyHost = netWorkInfo.getExtraInfo();
							// For mobile networks the extra info holds the access point name;
							// cmwap or cmwap:gsm in any letter case gives 2.
							if ("cmwap".equalsIgnoreCase(proxyHost)
									|| "cmwap:gsm".equalsIgnoreCase(proxyHost)) {
								result = 2;
							} else {
								result = 3;
							}
							break;
						}
					}
				}
			}
		}
		return result;
	}
}
