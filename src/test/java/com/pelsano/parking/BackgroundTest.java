/*
 * Tests work that runs beside the screens' own clicks: the splash advertisement, offline-map
 * downloads and updates, the usage-counter upload and the file logger. Robolectric only records
 * the services the screens start. So the tests pick the wanted intent out of the started-service
 * queue and run that service themselves with buildService. The network, the process list and the
 * gateway address are set through shadows and static fields before the code that reads them runs.
 */
package com.pelsano.parking;

import static com.pelsano.parking.ScreenSupport.deviceAt;
import static com.pelsano.parking.ScreenSupport.gateway;
import static com.pelsano.parking.ScreenSupport.texts;
import static com.pelsano.parking.ScreenSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.pelsano.parking.activity.MapActivity;
import com.pelsano.parking.activity.SettingActivity;
import com.pelsano.parking.activity.SplashActivity;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.config.ConstConfig;
import com.pelsano.parking.config.ServiceNamesConfig;
import com.pelsano.parking.gateway.Gateway;
import com.pelsano.parking.map.MapAssistant;
import com.pelsano.parking.offlinemap.OfflineMapActivity;
import com.pelsano.parking.service.AdvertIntentService;
import com.pelsano.parking.service.UpdateOfflinemapService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Collections;

/** What runs beside the screens: the start advertisement, offline maps, the usage counters. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	/**
	 * Pops the next service intent the application started, or null once none are left; each call
	 * consumes one intent.
	 */
	private static Intent nextService() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	@Test
	public void theMapFetchesTheAdvertisementThatTheNextStartShows() throws Exception {
		gateway();
		deviceAt(30.2737, 120.1623);
		// Empties the stored system parameters, and the wait below holds until the splash screen
		// has filled them again, before the map runs.
		AppData.setSystemParams("");
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertTrue(until(() -> !AppData.getSystemParams().isEmpty()));
		Robolectric.buildActivity(MapActivity.class).setup();

		// Skips the other services the map started until the advertisement download is found.
		Intent download = nextService();
		while (download != null && !download.getComponent().getClassName().equals(AdvertIntentService.class.getName()))
			download = nextService();
		assertTrue(download.getStringExtra("imageUrl").endsWith("/download/ad.png"));
		// Runs the download by hand with the map's intent; afterwards the file at getAdAddress has
		// content.
		Robolectric.buildService(AdvertIntentService.class, download).create().startCommand(0, 1);
		assertTrue(until(() -> new File(AppData.getAdAddress()).length() > 0));

		// A second splash, built once the advertisement is on disk, shows the countdown view.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_countime).getVisibility());
		assertTrue(AppData.getAdUrlAddress().endsWith("/h5/2.0.1/ad.html"));
	}

	@Test
	public void theOfflineMapHintLeadsToDownloadsAndTheMapChecksForUpdates() throws Exception {
		gateway();
		deviceAt(30.2737, 120.1623);
		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
		Dialog hint = null;
		// Finds the offline-map hint by its text among all shown dialogs, because the latest
		// dialog is the one about a new version.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (ScreenSupport.texts(d.getWindow().getDecorView()).contains("离线地图"))
				hint = d;
		}
		assertTrue(until(() -> ScreenSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新版本")));
		hint.findViewById(R.id.tv_comfirm).performClick();
		assertFalse(hint.isShowing());
		// Confirming closes the hint, stores "1" as the hint setting and opens the offline-map
		// list, whose first row is Hangzhou.
		assertEquals("1", AppData.getHintOfflinemapDialog());
		OfflineMapActivity offline = ScreenSupport.next(controller.get(), OfflineMapActivity.class);
		ListView cities = (ListView) offline.findViewById(R.id.list_offline);
		View hangzhou = cities.getAdapter().getView(0, null, cities);
		assertTrue(texts(hangzhou).startsWith("杭州市"));
		hangzhou.findViewById(R.id.download_offline).performClick();
		assertTrue(until(() -> texts(cities.getAdapter().getView(0, null, cities)).contains("已下载")));

		assertTrue(until(() -> MapAssistant.mCurrentLocation != null));
		// Sets mobile data off and Wi-Fi on before pausing the map; the pause then starts
		// UpdateOfflinemapService for the current city.
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		controller.pause();
		Intent update = nextService();
		while (update != null && !update.getComponent().getClassName().equals(UpdateOfflinemapService.class.getName()))
			update = nextService();
		assertEquals("杭州市", update.getStringExtra("cityName"));
		// Raises the data version that OfflineMapManager reports before the update runs. The
		// service is still running right after startCommand and stops itself later, and the city
		// stays marked as downloaded.
		OfflineMapManager.setDataVersion(2);
		UpdateOfflinemapService service = Robolectric.buildService(UpdateOfflinemapService.class, update).create()
				.startCommand(0, 1).get();
		assertFalse(shadowOf(service).isStoppedBySelf());
		assertTrue(until(() -> shadowOf(service).isStoppedBySelf()));
		assertTrue(texts(cities.getAdapter().getView(0, null, cities)).contains("已下载"));
	}

	@Test
	public void usageCountersAreSentWhenTheAppGoesToTheBackgroundAndClearedOnlyOnSuccess() throws Exception {
		Gateway gateway = gateway();
		// Reports the app's own process as cached, so stopping SettingActivity counts as going to
		// the background.
		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
				RuntimeEnvironment.getApplication().getPackageName(), 1, null);
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(background));
		// The gateway address is a static field, and the finally block puts it back so that the
		// later steps and tests reach the gateway again.
		String gatewayUrl = ConstConfig.GATEWAY_URL_NEW;
		App.searchCount = 2;
		// Port 1 on the local host makes the upload fail, and searchCount staying at 2 shows that
		// a failed upload keeps the counters.
		ConstConfig.GATEWAY_URL_NEW = "http://127.0.0.1:1";
		try {
			Robolectric.buildActivity(SettingActivity.class).setup().pause().stop();
			ScreenSupport.run(500);
			assertEquals(2, App.searchCount);
		} finally {
			ConstConfig.GATEWAY_URL_NEW = gatewayUrl;
		}
		// Counts the uploads served before the second attempt, so exactly one more is expected
		// once the counter is back to 0.
		int sent = gateway.served(ServiceNamesConfig.INNOTEK_PUBLIC_UPLOAD_USER_ACTION_V2_0);
		Robolectric.buildActivity(SettingActivity.class).setup().pause().stop();
		assertTrue(until(() -> App.searchCount == 0));
		assertEquals(sent + 1, gateway.served(ServiceNamesConfig.INNOTEK_PUBLIC_UPLOAD_USER_ACTION_V2_0));
	}

	@Test
	public void aLogEntryIsWrittenWholeAndNoMore() throws Exception {
		// The logger writes to an in-memory stream, and the entry must end with the content and a
		// single CRLF.
		java.io.ByteArrayOutputStream written = new java.io.ByteArrayOutputStream();
		new com.pelsano.parking.util.ZqLogUtils.NotCloseOutputStreamLogger(written).d("tag", "停车");
		String entry = written.toString("utf-8");
		assertTrue(entry, entry.endsWith("停车\r\n"));
	}
}
