package com.pelsano.parking;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: one instance, the stack of open screens, and the usage counters that
 * BaseActivity sends when the app goes to the background.
 */
public class App extends Application {

	private static App sInstance;

	public static int personalInfoCount = 0;
	public static int walletUseCount = 0;
	public static int payCount = 0;
	public static int bookCount = 0;
	public static int msgUseCount = 0;
	public static int setupCount = 0;
	public static int searchCount = 0;

	private final List<Activity> mActivities = new LinkedList<Activity>();

	public static App instance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		zq.library.android.utils.ToastUtils.init(this);
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}
}
