package com.pelsano.parking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.gateway.Gateway;
import com.pelsano.parking.protocol.DataService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What screen tests share: the gateway stand-in, the device's position, time passing, and what a screen shows. */
public final class ScreenSupport {

	public static Gateway gateway() throws Exception {
		// The port is read from the parking.gateway.url system property.
		return Gateway.start(Gateway.portOf(System.getProperty("parking.gateway.url")));
	}

	/** The device is in Hangzhou at the point. */
	public static void deviceAt(double lat, double lng) {
		// City name and code are set along with the point, so screens that read the city get one.
		AMapLocation here = new AMapLocation("gps");
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setCity("杭州市");
		here.setCityCode("0571");
		AMapLocationClient.setDeviceLocation(here);
	}

	/**
	 * Counts the accounts made in this JVM, so each one gets a new mobile.
	 */
	private static int sUsers;

	/** A new account made at the gateway, logged in as RegistActivity leaves it (no account name yet); its mobile. */
	public static String loggedInUser() throws Exception {
		// Seven fixed digits plus a four-digit count make eleven, e.g. 13800000001 for the first.
		// Past 9999 the mobile grows too long.
		final String mobile = "1380000" + String.format("%04d", ++sUsers);
		final DataService ds = DataService.instance();
		final int[] step = { 0 };
		ds.getMobileCaptcha(mobile, "1", (code, msg) -> step[0] = code);
		// step is reset so the captcha's answer can't be taken for the registration's.
		until(() -> step[0] != 0);
		step[0] = 0;
		// Registration uses captcha type 1, read back from the gateway. Tests that log in again
		// rely on the password secret1.
		ds.userRegister(mobile, "secret1", mobile, gateway().sentCaptcha(mobile, "1"), "", "", "", "d", "1",
				(code, msg) -> step[0] = code);
		if (!until(() -> step[0] == 200))
			throw new AssertionError("registering " + mobile + " answered " + step[0]);
		// The login that registration leaves in mUserLoginRes is copied into AppData.
		AppData.setLogStatus(true);
		AppData.setLoginPhone(mobile);
		AppData.setLoginUserId(ds.mUserLoginRes.userId);
		AppData.setLoginKey(ds.mUserLoginRes.loginKey);
		return mobile;
	}

	/** Runs the main thread's due work, and the gateway's answers, for the time. */
	public static void run(long millis) throws InterruptedException {
		// Time moves in 50 ms steps, so millis rounds up to a multiple of 50. The 5 ms sleeps give
		// the gateway's threads time to answer.
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	/** Runs until the condition holds; false after ten seconds. */
	public static boolean until(BooleanSupplier condition) throws InterruptedException {
		// There are 400 rounds, each advancing the main looper 50 ms and sleeping 20 ms of real
		// time.
		for (int i = 0; i < 400; i++) {
			if (condition.getAsBoolean())
				return true;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// One last look after the final round.
		return condition.getAsBoolean();
	}

	/** The visible texts under the view, one a line. */
	public static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		return texts.toString();
	}

	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder texts) {
		// A hidden view hides its children too, and empty texts add no line.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/** The dialog on screen that holds the view. */
	public static Dialog showing(int viewId) {
		// The last match in show order wins; the result is null if none is showing.
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(viewId) != null)
				found = d;
		}
		return found;
	}

	/** The screen the activity started last, brought up. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// This takes the intent off the queue, so each call sees the next screen started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private ScreenSupport() {
	}
}
