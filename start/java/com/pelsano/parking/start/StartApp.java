package com.pelsano.parking.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.pelsano.parking.gateway.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, with Robolectric as its host: the gateway stand-in on this machine, the
 * device's position (setting parking.device.location, "lat,lng"), then the manifest's launcher
 * activity; its timers run until the next screen is up, and the services it started run. Each screen's texts are printed and a
 * PNG of it is saved under target/. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Gateway.start keeps one server per process, on the port taken from the
		// parking.gateway.url setting.
		Gateway gateway = Gateway.start(Gateway.portOf(System.getProperty("parking.gateway.url")));
		// The setting is split at the comma into latitude, then longitude; without it the default
		// position is used.
		String[] position = System.getProperty("parking.device.location", "30.2737,120.1623").split(",");
		AMapLocation here = new AMapLocation("gps");
		here.setLatitude(Double.parseDouble(position[0]));
		here.setLongitude(Double.parseDouble(position[1]));
		here.setCity("杭州市");
		here.setCityCode("0571");
		AMapLocationClient.setDeviceLocation(here);
		System.out.println("gateway stand-in at " + gateway.baseUrl());

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// next holds the intent of the screen to build. It is reset to null before polling, so a
		// screen that starts nothing ends the loop.
		Intent next = launch;
		for (int screen = 1; screen <= 2 && next != null; screen++) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
			Activity activity = controller.get();
			next = null;
			// At most 100 rounds of 200 ms give each screen up to 20 seconds of looper time and
			// about 4 seconds of real sleep.
			for (int i = 0; i < 100 && next == null; i++) {
				run(200);
				next = shadowOf(activity).getNextStartedActivity();
			}
			show(screen, activity);
			runStartedServices();
		}
	}

	/** The host's part: the services the app started run. */
	private static void runStartedServices() throws Exception {
		Intent started;
		// Started services are taken from the application's queue one at a time until it is empty.
		// Each is created and given one start command with flags 0 and start id 1.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(type, started).create().startCommand(0, 1);
			System.out.println("  service " + type.getSimpleName() + " ran");
		}
		// A further second of looper time lets the services' posted work and the gateway's replies
		// run.
		run(1000);
	}

	/** Lets the main thread's timers and the gateway's answers run for the time. */
	private static void run(long millis) throws InterruptedException {
		// Each 50 ms step advances the main looper's clock, then sleeps 10 ms of real time so
		// other threads can deliver; run(200) is 4 steps.
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	private static void show(int screen, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		// Dialogs are listed after the screen's own texts, and only those still showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				texts.append("\n  dialog:");
				collectTexts(dialog.getWindow().getDecorView(), texts);
			}
		}
		System.out.println("screen " + screen + ": " + activity.getClass().getSimpleName() + texts);
		// Each edge is at least 1 because Bitmap.createBitmap rejects a zero edge, which a root
		// that was never laid out would have.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative, so the PNG lands in target/ under the working directory.
		File png = new File("target/screen-" + screen + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved " + png.getAbsolutePath());
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// An invisible or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Buttons and other TextView subclasses are listed too, and empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append("\n  | ").append(((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
