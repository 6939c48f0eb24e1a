/*
 * Tests booking a place through the newer screens: from a map marker to SubsActivity, the H5 fee
 * and detail pages, and the bookings list. The tests call the pages' bridge methods directly. They
 * then read the javascript: URL the WebView last loaded, the toasts, and the responses ParkService
 * stores. booked and paidFee reach the gateway through ParkService alone, and AppointmentsTest
 * reuses booked.
 */
package com.pelsano.parking;

import static com.pelsano.parking.ScreenSupport.deviceAt;
import static com.pelsano.parking.ScreenSupport.gateway;
import static com.pelsano.parking.ScreenSupport.showing;
import static com.pelsano.parking.ScreenSupport.loggedInUser;
import static com.pelsano.parking.ScreenSupport.texts;
import static com.pelsano.parking.ScreenSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelsano.parking.activity.H5SubsDetailActivity;
import com.pelsano.parking.activity.H5SubsFeeActivity;
import com.pelsano.parking.activity.MapActivity;
import com.pelsano.parking.activity.SubsActivity;
import com.pelsano.parking.activity.SubsListActivity;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.MarkerEntity;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.view.PickerViewNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking a place: the booking screen, its fee and payment, the bookings and their detail. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	/**
	 * Switches test payments off after each test, because both tests switch them on.
	 */
	@After
	public void unpaid() {
		PayTask.setTestPays(false);
	}


	/** A booking of the park for the user, made at the gateway as SubsFeeActvity makes it; its code. */
	static String booked(String parkCode, long startIn, long hours) throws Exception {
		// The start is the current clock time plus startIn milliseconds.
		long start = System.currentTimeMillis() + startIn;
		// Cleared first so the wait below stops only on this request's answer. The two amounts
		// scale with hours: a 2-hour booking sends 1000 and 1600 and ends 7,200,000 ms after its
		// start.
		ParkService.instance().mSubmitAppiontmentResponse = null;
		ParkService.instance().requesetSubmitAppiontment(parkCode, "0571", "杭州市", "浙A12345", start,
				start + hours * 3600000, 500 * hours, 800 * hours, null);
		// A one-element array lets the lambda store the code, because a lambda cannot assign a
		// local variable.
		final String[] code = { null };
		until(() -> {
			code[0] = ParkService.instance().mSubmitAppiontmentResponse == null ? null
					: ParkService.instance().mSubmitAppiontmentResponse.response.bizContent.SubsCode;
			return code[0] != null;
		});
		// until's result is not checked here, so a booking that never arrived is reported here
		// with its park code.
		if (code[0] == null)
			throw new AssertionError("the gateway booked nothing at " + parkCode);
		return code[0];
	}

	/** What the gateway says the booking has paid; -1 before it answers. */
	private static long paidFee(String code) throws Exception {
		// Cleared first so that an earlier detail answer cannot be read as this booking's.
		ParkService.instance().mAppiontmentDetailResponse = null;
		ParkService.instance().requesetAppiontmentDetail(code, "0571", "杭州市", null);
		until(() -> ParkService.instance().mAppiontmentDetailResponse != null);
		return ParkService.instance().mAppiontmentDetailResponse == null ? -1
				: ParkService.instance().mAppiontmentDetailResponse.response.bizContent.PaidFee;
	}

	/**
	 * Books park 1004 from its map marker for three hours. Submitting without test payments stores
	 * a booking with nothing paid; with test payments on, it is paid and the success toast shows.
	 */
	@Test
	public void aParkIsBookedForTheChosenDurationAndOnlyATestPaymentPaysIt() throws Exception {
		gateway();
		loggedInUser();
		AppData.setBindPlateNoDefault("浙A12345");
		deviceAt(30.2708, 120.1325);
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
		// The search runs inside until and clicks the first on-screen marker whose MarkerEntity
		// has parkId 1004.
		assertTrue(until(() -> {
			for (Marker m : amap.getMapScreenMarkers()) {
				if (m.getObject() instanceof MarkerEntity && "1004".equals(((MarkerEntity) m.getObject()).parkId)) {
					amap.performMarkerClick(m);
					return true;
				}
			}
			return false;
		}));
		assertTrue(until(() -> map.findViewById(R.id.ll_subspark_marker).getVisibility() == View.VISIBLE));
		map.findViewById(R.id.ll_subs_park_bookable_button).performClick();
		SubsActivity subs = ScreenSupport.next(map, SubsActivity.class);
		TextView duration = (TextView) subs.findViewById(R.id.tv_end_time);
		assertTrue(until(() -> "2.0小时".equals(duration.getText().toString())));

		shadowOf(subs).setCurrentFocus(subs.findViewById(R.id.tv_plate_number));
		duration.performClick();
		// The duration picker opens in a dialog; after moveHeadToTail and confirm, the field reads
		// 3.0小时 instead of the default 2.0小时.
		Dialog picker = showing(R.id.pv_duration);
		((PickerViewNew) picker.findViewById(R.id.pv_duration)).moveHeadToTail();
		assertTrue(texts(picker.getWindow().getDecorView()).contains("确定"));
		picker.findViewById(R.id.tv_confirm).performClick();
		assertEquals("3.0小时", duration.getText().toString());

		subs.findViewById(R.id.tv_make_appiontment).performClick();
		assertTrue(until(() -> shadowOf(subs).peekNextStartedActivity() != null));
		H5SubsFeeActivity fee = ScreenSupport.next(subs, H5SubsFeeActivity.class);
		// Runs querySubsFee on its own thread and joins it; the quote then reaches the page as a
		// javascript:querySubsFee( URL.
		Thread bridge = new Thread(fee::querySubsFee);
		bridge.start();
		bridge.join();
		assertTrue(until(() -> String.valueOf(shadowOf((WebView) fee.findViewById(R.id.webview)).getLastLoadedUrl()).startsWith("javascript:querySubsFee(")));
		String quote = shadowOf((WebView) fee.findViewById(R.id.webview)).getLastLoadedUrl();
		// The JSON reaches the page as an escaped string literal, hence the backslashes around
		// SubsFee.
		assertTrue(quote, quote.contains("\\\"SubsFee\\\":600"));

		ParkService.instance().mSubmitAppiontmentResponse = null;
		fee.submitSubsOrder(600, 1500);
		assertTrue(until(() -> ParkService.instance().mSubmitAppiontmentResponse != null));
		// Gives any payment time to show. Without test payments, no success toast may appear, and
		// the gateway records 0 paid.
		ScreenSupport.run(500);
		assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());
		String code = ParkService.instance().mSubmitAppiontmentResponse.response.bizContent.SubsCode;
		assertEquals(0, paidFee(code));

		PayTask.setTestPays(true);
		ParkService.instance().mSubmitAppiontmentResponse = null;
		fee.submitSubsOrder(600, 1500);
		assertTrue(until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));
		String paid = ParkService.instance().mSubmitAppiontmentResponse.response.bizContent.SubsCode;
		// 2100 is 600 + 1500, the two amounts given to submitSubsOrder.
		assertEquals(2100, paidFee(paid));
	}

	/**
	 * Makes a one-hour booking now and a two-hour booking an hour ahead, then opens, pays and
	 * cancels them through the list and the detail pages.
	 */
	@Test
	public void theBookingsAreListedAndOneIsShownCancelledOrLeftAndPaid() throws Exception {
		gateway();
		loggedInUser();
		String later = booked("0007", 3600000, 2);
		String now = booked("0004", 0, 1);
		SubsListActivity list = Robolectric.buildActivity(SubsListActivity.class).setup().get();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.list_usersubs)).getRefreshableView();
		// Row positions count the pull-to-refresh header views, so the first booking row sits at
		// getHeaderViewsCount(), and at least two rows past the headers are awaited.
		assertTrue(until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2 + rows.getHeaderViewsCount()));
		// The first row is the booking made last, whose code the detail page's URL then carries.
		// The next row shows the two-hour length of the earlier booking.
		View newest = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertTrue(texts(newest).contains("黄龙体育中心停车场"));
		assertTrue(texts(rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows)).contains("2小时0分钟"));
		newest.performClick();
		H5SubsDetailActivity detail = ScreenSupport.next(list, H5SubsDetailActivity.class);
		detail.showDetail();
		WebView page = (WebView) detail.findViewById(R.id.webview);
		assertTrue(until(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains(now)));

		PayTask.setTestPays(true);
		// Leaving from the detail page is confirmed in a dialog and, with test payments on, ends
		// in the payment-success toast.
		detail.UserDeparture();
		showing(R.id.tv_comfirm).findViewById(R.id.tv_comfirm).performClick();
		assertTrue(until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));

		// A second detail page, opened straight from intent extras, for the later booking.
		H5SubsDetailActivity other = Robolectric.buildActivity(H5SubsDetailActivity.class,
				new android.content.Intent().putExtra("subsCode", later).putExtra("cityCode", "0571")
						.putExtra("cityName", "杭州市")).setup().get();
		other.PayFee();
		ScreenSupport.run(500);
		// 2600 matches what booked sent for two hours: 1000 + 1600.
		assertEquals(2600, paidFee(later));
		// Cancelling is confirmed in a dialog and finishes the page; the detail answer then starts
		// with 200 and gives OrderStatus 3.
		other.CancelSubsOrder(1000);
		showing(R.id.tv_comfirm).findViewById(R.id.tv_comfirm).performClick();
		assertTrue(until(other::isFinishing));
		final String[] answer = { null };
		ParkService.instance().requesetAppiontmentDetail(later, "0571", "杭州市", (c, m) -> answer[0] = c + " " + m);
		assertTrue(until(() -> answer[0] != null));
		assertTrue(answer[0], answer[0].startsWith("200"));
		assertEquals("3", ParkService.instance().mAppiontmentDetailResponse.response.bizContent.OrderStatus);
	}
}
