/*
 * Exercises the search screens reached from the map under Robolectric, with the device placed by
 * deviceAt and replies from the gateway that gateway() starts. The first test follows one path
 * through SearchPoiActivity: a keyword entered by voice, a chosen result moving the map's camera,
 * that choice kept as history, and the history cleared. Throughout, eachRowOnce waits for late
 * replies and fails on any duplicate row. The other tests open the recommended-park list from the
 * map and start navigation, and find the car for a plate bound in AppData, including the page a
 * scanned code opens.
 */
package com.pelsano.parking;

import static com.pelsano.parking.ScreenSupport.deviceAt;
import static com.pelsano.parking.ScreenSupport.gateway;
import static com.pelsano.parking.ScreenSupport.loggedInUser;
import static com.pelsano.parking.ScreenSupport.texts;
import static com.pelsano.parking.ScreenSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.innotek.zxing.CaptureActivity;
import com.pelsano.parking.activity.G20HomeActivity;
import com.pelsano.parking.activity.H5SearchParkPointActivity;
import com.pelsano.parking.activity.LoginActivity;
import com.pelsano.parking.activity.MapActivity;
import com.pelsano.parking.activity.SearchCarActivity;
import com.pelsano.parking.activity.SearchPoiActivity;
import com.pelsano.parking.activity.SimpleNaviActivity;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.data.PlateNo;
import com.pelsano.parking.protocol.response.GetPlateNoRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Searching parks and places, the recommended parks, and finding the user's car. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private static MapActivity mapAtWulinSquare() {
		// The position is set before the activity is built, so the map's setup already sees it.
		deviceAt(30.2737, 120.1623);
		return Robolectric.buildActivity(MapActivity.class).setup().get();
	}

	@Test
	public void keywordsFindParksAndPlacesAndAChoiceMovesTheMapThere() throws Exception {
		gateway();
		MapActivity map = mapAtWulinSquare();
		AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
		// The wait lets the map locate the device and store the city name before the search screen
		// opens.
		assertTrue(until(() -> !AppData.getManualCityName("").isEmpty()));
		map.findViewById(R.id.search_bar).performClick();
		SearchPoiActivity search = ScreenSupport.next(map, SearchPoiActivity.class);
		ListView list = (ListView) search.findViewById(R.id.lstSearchResultView);
		// Before any keyword is entered the list already has rows, and the one at position 1 lists
		// parks.
		assertTrue(until(() -> list.getAdapter().getCount() > 0 && texts(list.getAdapter().getView(1, null, list)).contains("停车场")));

		EditText box = (EditText) search.findViewById(R.id.edtPointOfInterest);
		// Searching with an empty box is refused with a toast.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

		// The voice dialog will hand back this text. The touch below lifts at the box's right edge
		// (x = width − 1), which starts voice input here, as the next wait shows.
		RecognizerDialog.setRecognizedText("广场");
		long now = SystemClock.uptimeMillis();
		box.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, box.getWidth() - 1, 1, 0));
		assertTrue(until(() -> "广场".equals(box.getText().toString())));
		assertTrue(until(() -> list.getAdapter().getCount() >= 4));
		// The park and the square of the same name are both found, and an unrelated square is not,
		// so park and place results come together for one keyword.
		String results = eachRowOnce(list);
		assertTrue(results, results.contains("武林广场地下停车场"));
		assertTrue(results, results.contains("武林广场"));
		assertTrue(results, !results.contains("人民广场"));

		// The first line of the row's text is kept so it can be looked for in the history later.
		String chosen = texts(list.getAdapter().getView(0, null, list)).split("\n")[0];
		list.getAdapter().getView(0, null, list).performClick();
		assertTrue(until(search::isFinishing));
		// The camera must move near the chosen place, within 0.02 degrees of longitude, at zoom
		// 18.5.
		assertTrue(until(() -> Math.abs(amap.getCameraPosition().target.longitude - 120.1640) < 0.02
				&& amap.getCameraPosition().zoom == 18.5f));

		SearchPoiActivity again = Robolectric.buildActivity(SearchPoiActivity.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.lstSearchResultView);
		// A fresh search screen reads the history back, and the choice sits at row 1, not row 0.
		assertTrue(texts(history.getAdapter().getView(1, null, history)).contains(chosen));
		// Tapping a history row searches again, and the results include the choice.
		history.getAdapter().getView(1, null, history).performClick();
		assertTrue(until(() -> history.getAdapter().getCount() > 0));
		assertTrue(eachRowOnce(history).contains(chosen));
		EditText retyped = (EditText) again.findViewById(R.id.edtPointOfInterest);
		// Two keywords are set in quick succession. Once both replies are in, only the last
		// keyword's results may be listed, with no row from the first.
		retyped.setText("黄龙");
		retyped.setText("广场");
		assertTrue(until(() -> history.getAdapter().getCount() >= 4));
		assertTrue(!eachRowOnce(history).contains("黄龙"));

		SearchPoiActivity third = Robolectric.buildActivity(SearchPoiActivity.class).setup().get();
		ListView cleared = (ListView) third.findViewById(R.id.lstSearchResultView);
		int rows = cleared.getAdapter().getCount();
		// The last row is the clear-history row.
		View clearRow = cleared.getAdapter().getView(rows - 1, null, cleared);
		// Row 1 is drawn into the clear row's view passed as convertView. Tapping it there must
		// not clear anything, so the adapter has to rebind a recycled view to its new row.
		cleared.getAdapter().getView(1, clearRow, cleared).findViewById(R.id.tv_name).performClick();
		assertEquals(rows, cleared.getAdapter().getCount());
		cleared.getAdapter().getView(rows - 1, null, cleared).findViewById(R.id.tv_name).performClick();
		// Tapping the real clear row empties the list completely.
		assertEquals(0, cleared.getAdapter().getCount());
	}

	/** The rows' texts, once the searches have answered; fails on a row listed twice. */
	private static String eachRowOnce(ListView list) throws InterruptedException {
		// The 300 ms run lets any reply still on its way reach the list before the rows are read.
		ScreenSupport.run(300);
		java.util.Set<String> rows = new java.util.HashSet<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			assertTrue("listed twice", rows.add(texts(list.getAdapter().getView(i, null, list))));
		// The set has no defined order, so callers can only check whether a text is contained.
		return String.join("", rows);
	}

	@Test
	public void theRecommendedParksAreListedAndOneIsNavigatedTo() throws Exception {
		gateway();
		MapActivity map = mapAtWulinSquare();
		// The wait lets MapAssistant hold the device's location before the recommended list is
		// opened.
		assertTrue(until(() -> com.pelsano.parking.map.MapAssistant.mCurrentLocation != null));
		map.findViewById(R.id.ib_g20).performClick();
		G20HomeActivity g20 = ScreenSupport.next(map, G20HomeActivity.class);
		g20.findViewById(R.id.tv_right).performClick();
		// The menu is a popup window, so it is found through the application's shadow rather than
		// the activity's.
		View menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.tv_g20_trans).performClick();
		assertEquals("G20交通", ((TextView) g20.findViewById(R.id.tv_center)).getText().toString());
		ListView parks = (ListView) g20.findViewById(R.id.listview_traffic);
		// Exactly four parks come back for this position.
		assertTrue(until(() -> parks.getAdapter().getCount() == 4));
		View first = parks.getAdapter().getView(0, null, parks);
		assertTrue(texts(first).contains("西湖文化广场停车场"));
		first.findViewById(R.id.nav).performClick();
		// Navigation is started through the application context, so the intent is read from the
		// application's shadow.
		Intent navi = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SimpleNaviActivity.class.getName(), navi.getComponent().getClassName());
		assertEquals(30.2772, navi.getDoubleArrayExtra("dis")[0], 1e-9);
	}

	@Test
	public void theCarOfTheChosenPlateIsFoundAndAScannedCodeOpensItsPoint() throws Exception {
		gateway();
		SearchCarActivity loggedOut = Robolectric.buildActivity(SearchCarActivity.class).setup().get();
		loggedOut.findViewById(R.id.search_scan).performClick();
		// While logged out, scanning leads to the login screen instead of the camera.
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		loggedInUser();
		GetPlateNoRes plates = new GetPlateNoRes();
		plates.setPlateNolist(new ArrayList<PlateNo>());
		plates.getPlateNolist().add(new PlateNo("浙A88888", 1));
		// The bound list is put straight into AppData instead of being bound at the gateway, and
		// the screen takes the plate from there.
		AppData.setBindPlateNoList(plates);
		SearchCarActivity find = Robolectric.buildActivity(SearchCarActivity.class).setup().get();
		// The parking place for that plate comes from the gateway and is shown once the reply
		// arrives.
		assertTrue(until(() -> texts(find).contains("停车地点 : 龙井路路边停车")));

		find.findViewById(R.id.search_scan).performClick();
		Intent scan = shadowOf(find).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		Bundle info = new Bundle();
		info.putString("msg", "http://http://127.0.0.1/h5/point.html?berth=0003-012");
		// The scan result is handed back as CaptureActivity would hand it: a Bundle under
		// "com.innotek.zxing.info" whose "msg" holds the scanned text.
		shadowOf(find).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("com.innotek.zxing.info", info));
		Intent point = shadowOf(find).getNextStartedActivity();
		assertEquals(H5SearchParkPointActivity.class.getName(), point.getComponent().getClassName());
		// The scanned text starts with the scheme twice, but the page opens with it once, and the
		// bound plate is passed along.
		assertEquals("http://127.0.0.1/h5/point.html?berth=0003-012", point.getStringExtra("searchparkUrl"));
		assertEquals("浙A88888", point.getStringExtra("plateNo"));
	}
}
