package com.umeng.analytics;

import android.content.Context;

/* Stand-in for the Umeng analytics SDK (a remote statistics service): records nothing. */
public class MobclickAgent {
	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}
}
