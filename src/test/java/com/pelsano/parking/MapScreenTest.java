/*
 * Opens MapActivity under Robolectric after ScreenSupport.gateway() and a device location, then
 * works the map through its AMap markers, panels and list and the screens they lead to. Each test
 * that uses openMapAtWulinSquare gets the activity and its AMap stored in fields that park() and
 * the assertions read. The helper's assertion fails unless the marker for park 1002 appears. Later
 * screens are reached with ScreenSupport.next and checked through their text, shadow WebView URLs,
 * toasts and dialogs.
 */
package com.pelsano.parking;

import static com.pelsano.parking.ScreenSupport.deviceAt;
import static com.pelsano.parking.ScreenSupport.gateway;
import static com.pelsano.parking.ScreenSupport.texts;
import static com.pelsano.parking.ScreenSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelsano.parking.activity.H5CityListActivity;
import com.pelsano.parking.activity.H5ParkingInfoActivity;
import com.pelsano.parking.activity.MapActivity;
import com.pelsano.parking.activity.SimpleNaviActivity;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.MarkerEntity;

import org.junit.Test;

import java.lang.reflect.Field;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

/** The map: where the user is, the parks around, a park's panel and info page, the bookable parks, navigation, the city. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

	/**
	 * Both fields are set by the open helper, and park() reads amap, so neither is usable before a
	 * map is opened.
	 */
	private MapActivity map;
	private AMap amap;

	private MapActivity openMapAtWulinSquare() throws Exception {
		gateway();
		deviceAt(30.2737, 120.1623);
		map = Robolectric.buildActivity(MapActivity.class).setup().get();
		amap = ((MapView) map.findViewById(R.id.map)).getMap();
		assertTrue(until(() -> park("1002") != null));
		return map;
	}

	/**
	 * Finds a park by the MarkerEntity attached as a marker's object, skipping markers that carry
	 * anything else. It returns null while the park is not on the map, which is what the open
	 * helper polls for.
	 */
	private Marker park(String parkId) {
		for (Marker m : amap.getMapScreenMarkers()) {
			if (m.getObject() instanceof MarkerEntity && parkId.equals(((MarkerEntity) m.getObject()).parkId))
				return m;
		}
		return null;
	}

	@Test
	public void theMapNamesWhereTheUserIsDownloadsTheNewVersionAndATappedParkShowsItsBerths() throws Exception {
		openMapAtWulinSquare();
		assertTrue(until(() -> texts(map).contains("武林广场")));
		// Dialogs are matched by the text they show, and the array lets the polling lambda hand
		// the match back.
		final android.app.Dialog[] update = { null };
		assertTrue(until(() -> {
			for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
				if (texts(d.getWindow().getDecorView()).contains("当前检测到新版本"))
					update[0] = d;
			return update[0] != null;
		}));
		// Confirming the update starts a download, which must end with the package-check failure
		// toast.
		update[0].findViewById(R.id.tv_comfirm).performClick();
		assertTrue(until(() -> "安装包校验失败,请重试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
		// Both download entry points are then tried against an address nothing answers on. Each
		// must show a dialog and have dismissed it by the time the failure toast appears.
		com.pelsano.parking.util.DownLoadApkUtil.getInstance().downloadApk(map, "http://127.0.0.1:1/parking.apk");
		android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(until(() -> "下载新版本失败,请检测网络状态后重试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
		assertTrue(!progress.isShowing());
		// The toast is reset between the two downloads, so the second wait cannot pass on the
		// first download's toast.
		org.robolectric.shadows.ShadowToast.reset();
		com.pelsano.parking.util.DownLoadApkUtil.getInstance().downloadApkByForce(map, "http://127.0.0.1:1/parking.apk");
		android.app.Dialog forced = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(until(() -> "下载新版本失败,请检测网络状态后重试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
		assertTrue(!forced.isShowing());

		// The panel shows the park's name and two counts from its gateway record, 500 and 2.
		amap.performMarkerClick(park("1002"));
		View panel = map.findViewById(R.id.ll_subspark_marker);
		assertTrue(until(() -> panel.getVisibility() == View.VISIBLE));
		assertEquals("武林广场地下停车场", ((TextView) map.findViewById(R.id.tv_subspark_parkname)).getText().toString());
		assertEquals("500", ((TextView) map.findViewById(R.id.tv_berth_idle_count)).getText().toString());
		assertEquals("2", ((TextView) map.findViewById(R.id.tv_subs_count)).getText().toString());
	}

	@Test
	public void withoutAFixTheMapNamesNoPlace() throws Exception {
		// With no device fix, the activity must not show that city name. The assertion message
		// prints the screen text if it fails.
		gateway();
		com.amap.api.location.AMapLocationClient.setDeviceLocation(null);
		map = Robolectric.buildActivity(MapActivity.class).setup().get();
		ScreenSupport.run(1500);
		assertTrue(texts(map), !texts(map).contains("北京"));
	}

	@Test
	public void theBookableParksListNearestFirstAndATapMovesTheMapThere() throws Exception {
		openMapAtWulinSquare();
		// The title carries the bookable count in parentheses followed by a line break. (?s) lets
		// .* run across the newlines in the screen text.
		assertTrue(until(() -> texts(map).matches("(?s).*可预约停车场\\(\\d+\\)\n.*")));
		map.findViewById(R.id.tv_subspark_title_text).performClick();
		assertTrue(until(() -> map.findViewById(R.id.layout_subs_park).getVisibility() == View.VISIBLE));
		// Rows are read from the PullToRefreshListView's inner ListView, whose adapter also counts
		// header views.
		ListView rows = ((PullToRefreshListView) map.findViewById(R.id.lv_subs_park)).getRefreshableView();
		assertTrue(until(() -> rows.getAdapter().getCount() > 2));
		assertTrue(texts(map).contains("武林广场地下停车场"));
		int bookable = rows.getAdapter().getCount();

		((PullToRefreshListView) map.findViewById(R.id.lv_subs_park)).setRefreshing(false);
		assertTrue(until(() -> rows.getAdapter().getCount() == bookable));
		// Position getHeaderViewsCount() is the first data row. With the nearest first, the park
		// beside the device heads the list.
		View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("武林广场地下停车场", ((TextView) first.findViewById(R.id.tv_park_name)).getText().toString());
		// Its info area moves the map camera to that park's latitude, 30.2735.
		first.findViewById(R.id.ll_show_info).performClick();
		assertTrue(until(() -> Math.abs(amap.getCameraPosition().target.latitude - 30.2735) < 1e-6));
	}

	@Test
	public void navigationToAParkIsGuidedAndSpoken() throws Exception {
		openMapAtWulinSquare();
		assertTrue(until(() -> texts(map).contains("武林广场")));
		amap.performMarkerClick(park("1002"));
		assertTrue(until(() -> map.findViewById(R.id.ll_subspark_marker).getVisibility() == View.VISIBLE));

		// TTSController keeps its TextToSpeech in the private field mTts, so the field is read by
		// reflection. onInit is then fired with SUCCESS before navigation starts, as if the engine
		// had just started.
		Field engine = TTSController.class.getDeclaredField("mTts");
		engine.setAccessible(true);
		ShadowTextToSpeech tts = shadowOf((TextToSpeech) engine.get(TTSController.getInstance(map)));
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

		map.findViewById(R.id.ll_subs_park_navigation_button).performClick();
		// The navigation screen must show and speak the start prompt, and later show the arrival
		// text.
		SimpleNaviActivity navi = ScreenSupport.next(map, SimpleNaviActivity.class);
		assertTrue(texts(navi).contains("开始导航，全程"));
		assertTrue(tts.getLastSpokenText().startsWith("开始导航"));
		assertTrue(until(() -> texts(navi).contains("到达目的地")));
	}

	@Test
	public void aParksInfoPageShowsItsDetailAndBooksIt() throws Exception {
		openMapAtWulinSquare();
		amap.performMarkerClick(park("1002"));
		assertTrue(until(() -> map.findViewById(R.id.ll_subspark_marker).getVisibility() == View.VISIBLE));
		map.findViewById(R.id.ll_subs_park_info_button).performClick();
		H5ParkingInfoActivity info = ScreenSupport.next(map, H5ParkingInfoActivity.class);
		ShadowWebView page = shadowOf((WebView) info.findViewById(R.id.webview));

		// showDetail pushes the park into the page through a javascript: URL, whose text includes
		// the name and a fee per hour with two decimals.
		info.showDetail();
		assertTrue(until(() -> page.getLastLoadedUrl().startsWith("javascript:showDetail(")));
		assertTrue(page.getLastLoadedUrl().contains("武林广场地下停车场"));
		assertTrue(page.getLastLoadedUrl().contains("8.00元/小时"));
		// The booking intent's parkCode joins the city code and a park number with an underscore.
		info.toSubs();
		assertEquals("330100_0002", shadowOf(info).getNextStartedActivity().getStringExtra("parkCode"));
		info.findViewById(R.id.iv_back).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void aCityChosenFromTheGatewaysListBecomesTheCityAndTheMapGoesThere() throws Exception {
		openMapAtWulinSquare();
		H5CityListActivity cities = Robolectric.buildActivity(H5CityListActivity.class).setup().get();
		ShadowWebView page = shadowOf((WebView) cities.findViewById(R.id.webview));
		// initData loads the gateway's cities into the page through a javascript:view(...) URL.
		cities.initData();
		assertTrue(until(() -> page.getLastLoadedUrl().startsWith("javascript:view(")));
		assertTrue(page.getLastLoadedUrl().contains("上海市"));
		// An ordinary link goes to an external ACTION_VIEW intent, while the page keeps its city
		// view as the last loaded URL.
		page.getWebViewClient().shouldOverrideUrlLoading((WebView) cities.findViewById(R.id.webview), "https://example.org/");
		assertEquals(android.content.Intent.ACTION_VIEW, shadowOf(cities).getNextStartedActivity().getAction());
		assertTrue(page.getLastLoadedUrl().startsWith("javascript:view("));

		// selectCity is called with a name and coordinates. It must store the manual city, move
		// the already open map's camera, switch the current city code and start MapActivity.
		cities.selectCity("上海市", 31.2304, 121.4737);
		assertTrue(until(() -> "上海市".equals(AppData.getManualCityName(""))));
		assertTrue(until(() -> Math.abs(amap.getCameraPosition().target.latitude - 31.2304) < 1e-6));
		assertEquals("310100", DataService.instance().getCurrentCityCode(false));
		assertEquals(MapActivity.class.getName(), shadowOf(cities).getNextStartedActivity().getComponent().getClassName());
	}
}
