/*
 * Runs MainActivity under Robolectric after ScreenSupport.gateway() and a set device location,
 * then drives it by clicks, touch events, results and broadcasts. It checks which activity each
 * action starts through the shadow's queue of started intents. The tests change static state in
 * place, such as ConstConfig.GATEWAY_URL_NEW, ConstConfig.justStart and ParkService's city list.
 * The first test therefore restores the gateway URL in a finally block before relying on it again.
 */
package com.pelsano.parking;

import static com.pelsano.parking.ScreenSupport.deviceAt;
import static com.pelsano.parking.ScreenSupport.gateway;
import static com.pelsano.parking.ScreenSupport.loggedInUser;
import static com.pelsano.parking.ScreenSupport.texts;
import static com.pelsano.parking.ScreenSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.innotek.zxing.CaptureActivity;
import com.pelsano.parking.activity.AppointmentActivity;
import com.pelsano.parking.activity.BindPlateNoActivity;
import com.pelsano.parking.activity.CityListActivity;
import com.pelsano.parking.activity.DisaccountActivity;
import com.pelsano.parking.activity.MainActivity;
import com.pelsano.parking.activity.OrderInfoActivity;
import com.pelsano.parking.activity.RegistAndLoginActivity;
import com.pelsano.parking.activity.SettingActivity;
import com.pelsano.parking.activity.SimpleNaviActivity;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.config.ConstConfig;
import com.pelsano.parking.protocol.ParkItem;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.view.DragLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MainActivity with its side menu, MapFragment's parks, and scanning to park. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

	/**
	 * The gateway, the location and justStart are set before setup(), so the activity's creation
	 * and first requests already see them.
	 */
	private static org.robolectric.android.controller.ActivityController<MainActivity> openHub() throws Exception {
		gateway();
		deviceAt(30.2737, 120.1625);
		ConstConfig.justStart = true;
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** The display draws a frame, which moves the side menu along. */
	private static boolean drawn(Activity activity) {
		// Draws the whole decor view into a throwaway bitmap of its current size. It always
		// returns true, so it can stand in front of && in a polled condition just for the frame it
		// draws.
		View root = activity.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		return true;
	}

	private static void tap(View view) {
		// A down and an up event at (5,5) in the view, 50 ms apart with the same down time, make a
		// short press.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void theHubRetriesTheCitiesAndItsSideMenuOpensClosesAndLeadsToEachScreen() throws Exception {
		// The gateway points at an address nothing answers on, so the hub's first city requests
		// fail. The city list is cleared, so the later count of 3 can only come from a request
		// made after the URL is restored.
		String gatewayUrl = ConstConfig.GATEWAY_URL_NEW;
		ConstConfig.GATEWAY_URL_NEW = "http://127.0.0.1:1";
		ParkService.instance().mCityList.clear();
		MainActivity hub;
		try {
			// With no fix, the assertion below requires justStart to remain true, so a failed fix
			// is not taken as the starting point.
			com.amap.api.location.AMapLocationClient.setDeviceLocation(null);
			ConstConfig.justStart = true;
			Robolectric.buildActivity(MainActivity.class).setup();
			ScreenSupport.run(1000);
			assertTrue("a failed fix is no place to start from", ConstConfig.justStart);
			// This second hub has a fix but still meets the failing gateway, so the city list must
			// stay empty.
			hub = openHub().get();
			ScreenSupport.run(1000);
			assertTrue(ParkService.instance().mCityList.isEmpty());
		} finally {
			ConstConfig.GATEWAY_URL_NEW = gatewayUrl;
		}
		// The gateway is reachable again and nothing here asks for cities, so three cities
		// arriving shows the hub repeated its request on its own.
		assertTrue(until(() -> ParkService.instance().mCityList.size() == 3));
		assertNotNull(hub.getFragmentManager().findFragmentById(R.id.fl_main));

		DragLayout menu = (DragLayout) hub.findViewById(R.id.dl);
		// The head icon opens the menu and a tap on the main layout closes it. Each status is read
		// only after a frame is drawn.
		hub.findViewById(R.id.head).performClick();
		assertTrue(until(() -> drawn(hub) && menu.getStatus() == DragLayout.Status.Open));
		tap(hub.findViewById(R.id.myLinearLayout));
		assertTrue(until(() -> drawn(hub) && menu.getStatus() == DragLayout.Status.Close));

		ListView items = (ListView) hub.findViewById(R.id.lv_left);
		// While logged out, item 0 leads to registration. After loggedInUser, the items lead to
		// the listed screens, and null marks items whose started screen is not checked.
		items.performItemClick(items.getChildAt(0), 0, 0);
		assertEquals(RegistAndLoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		loggedInUser();
		Class<?>[] screens = { BindPlateNoActivity.class, null, null, DisaccountActivity.class, SettingActivity.class };
		for (int i = 0; i < screens.length; i++) {
			items.performItemClick(items.getChildAt(i), i, i);
			Intent started = shadowOf(hub).getNextStartedActivity();
			if (screens[i] != null)
				assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void theMapFragmentShowsTheParksAroundAndATappedParkOffersBookingAndNavigation() throws Exception {
		org.robolectric.android.controller.ActivityController<MainActivity> shown = openHub();
		MainActivity hub = shown.get();
		AMap amap = ((MapView) hub.findViewById(R.id.mapView)).getMap();
		// Cycling from pause back to resume and then sending MainActivity.ACTION must still leave
		// exactly one marker titled MY on the map.
		shown.pause().stop().restart().start().resume();
		hub.sendBroadcast(new Intent(MainActivity.ACTION));
		ScreenSupport.run(100);
		int mine = 0;
		for (Marker m : amap.getMapScreenMarkers())
			mine += "MY".equals(m.getTitle()) ? 1 : 0;
		assertEquals(1, mine);
		// A one-element array lets the lambda hand back the marker it finds, because a lambda can
		// only capture effectively final locals.
		final Marker[] park = { null };
		assertTrue(until(() -> {
			for (Marker m : amap.getMapScreenMarkers()) {
				if (m.getObject() instanceof ParkItem && "1002".equals(((ParkItem) m.getObject()).ParkId))
					park[0] = m;
			}
			return park[0] != null;
		}));
		assertNotNull(park[0].getIcon());
		// Tapping the park's marker must show its info window. The window is read as the map
		// view's first child and carries the name and the booking and navigation buttons.
		amap.performMarkerClick(park[0]);
		assertTrue(park[0].isInfoWindowShown());
		View window = ((MapView) hub.findViewById(R.id.mapView)).getChildAt(0);
		assertTrue(texts(window).contains("武林广场地下停车场"));
		window.findViewById(R.id.tv_appiontment).performClick();
		Intent booking = shadowOf(hub).getNextStartedActivity();
		assertEquals(AppointmentActivity.class.getName(), booking.getComponent().getClassName());

		window.findViewById(R.id.tv_navi).performClick();
		Intent navi = shadowOf(hub).getNextStartedActivity();
		assertEquals(SimpleNaviActivity.class.getName(), navi.getComponent().getClassName());
		// The navigation intent carries the destination as a double array under "dis". Its first
		// element is the park's latitude 30.2735, not the device's 30.2737.
		assertEquals(30.2735, navi.getDoubleArrayExtra("dis")[0], 1e-9);
	}

	@Test
	public void aScannedBerthCodeOpensItsParkingOrder() throws Exception {
		MainActivity hub = openHub().get();
		// The pay button opens a popup window, reached as the application's latest popup. Its scan
		// item starts the zxing CaptureActivity.
		hub.findViewById(R.id.tv_pay).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.tv_scan).performClick();
		Intent scan = shadowOf(hub).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scan result comes back as a Bundle under "com.innotek.zxing.info" with the decoded
		// text in "msg". The hub takes uuid and CityCode from its query string and joins them as
		// "880002|330100" in the order's Info extra.
		Bundle info = new Bundle();
		info.putString("msg", "http://p.example/q?version=1&uuid=880002&CityCode=330100");
		shadowOf(hub).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("com.innotek.zxing.info", info));
		Intent order = shadowOf(hub).getNextStartedActivity();
		assertEquals(OrderInfoActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("880002|330100", order.getStringExtra("Info"));
	}

	@Test
	public void aCityChosenFromTheListBecomesTheCityAndTheHubsMapGoesThere() throws Exception {
		MainActivity hub = openHub().get();
		AMap amap = ((MapView) hub.findViewById(R.id.mapView)).getMap();
		// The three gateway cities must be loaded first. The list then shows four rows, and row 0
		// is the one that clears a manual choice.
		assertTrue(until(() -> ParkService.instance().mCityList.size() == 3));
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class).setup().get();
		ListView rows = (ListView) cities.findViewById(R.id.lv_city_list);
		assertEquals(4, rows.getAdapter().getCount());
		assertTrue(texts(rows.getAdapter().getView(2, null, rows)).contains("上海市"));
		// Choosing row 2 stores it as the manual city name. The hub's map, opened before the list,
		// must move its camera to that city's latitude.
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		assertEquals("上海市", AppData.getManualCityName(""));
		assertTrue(until(() -> Math.abs(amap.getCameraPosition().target.latitude - 31.2304) < 1e-6));

		CityListActivity again = Robolectric.buildActivity(CityListActivity.class).setup().get();
		ListView list = (ListView) again.findViewById(R.id.lv_city_list);
		// Row 0 undoes the manual choice, so AppData stops reporting a manual city.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(!AppData.isManualCity());
	}
}
