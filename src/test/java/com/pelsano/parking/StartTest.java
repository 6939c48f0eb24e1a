/*
 * Checks app start under Robolectric with replies from the gateway that gateway() starts. The
 * first test launches the package's launcher entry, which must be SplashActivity, and follows it
 * to MapActivity. It checks that the system parameters were stored and that the statistics and
 * URL-gate services were called. The second stores an advertisement image, link and duration in
 * AppData and shows that a splash screen left with back starts nothing. It then follows a fresh
 * splash's countdown, the tap to the ad page, and the step from there to the map.
 */
package com.pelsano.parking;

import static com.pelsano.parking.ScreenSupport.gateway;
import static com.pelsano.parking.ScreenSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsano.parking.activity.H5AdvertisementActivity;
import com.pelsano.parking.activity.MapActivity;
import com.pelsano.parking.activity.SplashActivity;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.config.ServiceNamesConfig;
import com.pelsano.parking.config.SystemParamsConfig;
import com.pelsano.parking.gateway.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The gateway and AppData are shared across tests in the run, so served counts are read before
 * each action and checked for growth rather than compared with fixed numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherCachesTheSystemParametersAndOpensTheMap() throws Exception {
		Gateway gateway = gateway();
		// The counts are taken before launch because the gateway keeps counting across tests.
		int statistics = gateway.served(ServiceNamesConfig.INNOTEK_PUBLIC_STATISTIC);
		int urlGates = gateway.served(ServiceNamesConfig.INNOTEK_PUBLIC_GET_URL_GATE);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

		// The splash moves on only after its startup work is done, so the wait polls until it has
		// started the next screen. peek leaves the intent in place for next to consume.
		assertTrue(until(() -> shadowOf(splash).peekNextStartedActivity() != null));
		MapActivity map = ScreenSupport.next(splash, MapActivity.class);
		// The ad display time from the gateway's system parameters has been cached by the time the
		// map opens.
		assertEquals("3", SystemParamsConfig.getSystemParams(SystemParamsConfig.AD_SHOW_TIME));
		assertEquals(View.VISIBLE, map.findViewById(R.id.iv_price).getVisibility());
		assertTrue(until(() -> gateway.served(ServiceNamesConfig.INNOTEK_PUBLIC_STATISTIC) > statistics
				&& gateway.served(ServiceNamesConfig.INNOTEK_PUBLIC_GET_URL_GATE) > urlGates));
	}

	@Test
	public void aStoredAdvertisementCountsDownAndATapOpensItsPage() throws Exception {
		gateway();
		// The image is written to the path AppData gives for the stored ad, so the splash finds an
		// ad to show.
		try (FileOutputStream out = new FileOutputStream(AppData.getAdAddress())) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AppData.setAdUrlAddress("http://127.0.0.1/ad.html");
		AppData.setAdShowDuration("4");
		org.robolectric.android.controller.ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		// Back is pressed on the splash, followed by a full teardown, and then six seconds run,
		// past the stored four. No screen may start afterwards, so leaving the splash cancels its
		// pending step to the next screen.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		ScreenSupport.run(6000);
		assertEquals(null, shadowOf(left.get()).getNextStartedActivity());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// With an image on disk the countdown is shown, and the stored file is decoded into a
		// BitmapDrawable.
		assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_countime).getVisibility());
		assertTrue(((ImageView) splash.findViewById(R.id.iv_add)).getDrawable() instanceof BitmapDrawable);
		ScreenSupport.run(100);
		// The countdown shows the stored 4 seconds as two digits followed by the skip label.
		assertEquals("04 跳过", ((TextView) splash.findViewById(R.id.tv_countime)).getText().toString());

		splash.findViewById(R.id.iv_add).performClick();
		H5AdvertisementActivity ad = ScreenSupport.next(splash, H5AdvertisementActivity.class);
		assertEquals("http://127.0.0.1/ad.html", ad.getIntent().getStringExtra("adurlAddress"));
		ad.finish();
		// Closing the ad page goes on to the map.
		assertEquals(MapActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
	}
}
