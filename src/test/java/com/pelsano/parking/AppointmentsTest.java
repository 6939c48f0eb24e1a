/*
 * Tests the appointment screens against the gateway as a logged-in user. The first test drives
 * AppointmentActivity's time pickers and checks, then SubsFeeActvity's quote, then payment and
 * cancellation in CancelSubActivity. The second test books through ParkService with
 * BookingTest.booked, then checks the current and finished lists, overtime, paying on leaving and
 * paying for an existing booking. Results are read from views, toasts, dialogs and the responses
 * ParkService keeps in its fields.
 */
package com.pelsano.parking;

import static com.pelsano.parking.BookingTest.booked;
import static com.pelsano.parking.ScreenSupport.gateway;
import static com.pelsano.parking.ScreenSupport.loggedInUser;
import static com.pelsano.parking.ScreenSupport.texts;
import static com.pelsano.parking.ScreenSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelsano.parking.activity.AppointmentActivity;
import com.pelsano.parking.activity.CancelSubActivity;
import com.pelsano.parking.activity.MyAppiontmentsActivity;
import com.pelsano.parking.activity.MyFinishedAppiontmentsActivity;
import com.pelsano.parking.activity.OverTimeFeeActivity;
import com.pelsano.parking.activity.SubsFeeActvity;
import com.pelsano.parking.activity.SubsLeaveActivity;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.AppiontmentItem;
import com.pelsano.parking.protocol.ParkItem;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.view.PickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The older appointment flow: pickers, fee, submit and pay, cancel; the lists, leaving, overtime. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

	/**
	 * Turns the test-payment switch back off after each test, since both tests turn it on part way
	 * through.
	 */
	@After
	public void unpaid() {
		PayTask.setTestPays(false);
	}

	@Test
	public void anAppointmentIsQuotedSubmittedPaidAndCancelled() throws Exception {
		gateway();
		loggedInUser();
		// The plate is stored against the logged-in phone before the screen is built.
		AppData.setPlateNo(AppData.getLoginPhone(), "浙A12345");
		ParkItem east = new ParkItem();
		east.parkCode = "330100_0006";
		east.parkName = "杭州东站东广场停车场";
		east.CityCode = "330100";
		east.CityName = "杭州市";
		AppointmentActivity appointment = Robolectric.buildActivity(AppointmentActivity.class,
				new Intent().putExtra("ParkItem", east)).setup().get();
		PickerView hours = (PickerView) appointment.findViewById(R.id.pv_hour);
		Calendar now = Calendar.getInstance();
		// The hour picker opens on the current hour, moved on by one after minute 50 and wrapped
		// by % 24: at 14:55 it selects 15, and at 23:55 it selects 0.
		int expected = now.get(Calendar.HOUR_OF_DAY) + (now.get(Calendar.MINUTE) > 50 ? 1 : 0);
		assertEquals(expected % 24, hours.getCurrentSelected());
		TextView startField = (TextView) appointment.findViewById(R.id.tv_start_time);
		// Focusing the start field shows the picker panel; tv_commite writes the chosen time back
		// and hides the panel again.
		startField.requestFocus();
		assertEquals(View.VISIBLE, appointment.findViewById(R.id.ll_pick_time).getVisibility());
		appointment.findViewById(R.id.tv_commite).performClick();
		// The minute picker steps by ten, so index 3 is written as 30, after today's date and the
		// zero-padded hour.
		int minute = ((PickerView) appointment.findViewById(R.id.pv_minute)).getCurrentSelected() * 10;
		assertEquals(new SimpleDateFormat("yyyy-MM-dd ").format(new java.util.Date())
				+ String.format("%02d:%02d", hours.getCurrentSelected(), minute), startField.getText().toString());
		assertEquals(View.GONE, appointment.findViewById(R.id.ll_pick_time).getVisibility());

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The start is half an hour ahead (1,800,000 ms) and the end one hour after it; that
		// one-hour span gets the toast requiring more than two hours between start and end.
		long start = System.currentTimeMillis() + 1800000;
		((TextView) appointment.findViewById(R.id.tv_start_time)).setText(format.format(start));
		((TextView) appointment.findViewById(R.id.tv_end_time)).setText(format.format(start + 3600000));
		appointment.findViewById(R.id.tv_make_appiontment).performClick();
		assertTrue(until(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("结束时间必须大于开始时间2小时以上")));
		((TextView) appointment.findViewById(R.id.tv_end_time)).setText(format.format(start + 3 * 3600000));
		// Three hours (3 × 3,600,000 ms) passes the check and opens the quote screen, which shows
		// 9.00.
		appointment.findViewById(R.id.tv_make_appiontment).performClick();
		assertTrue(until(() -> shadowOf(appointment).peekNextStartedActivity() != null));
		SubsFeeActvity fee = ScreenSupport.next(appointment, SubsFeeActvity.class);
		assertTrue(texts(fee).contains("9.00"));

		// With test payments on, submitting the quote pays it and opens CancelSubActivity for the
		// new appointment.
		PayTask.setTestPays(true);
		fee.findViewById(R.id.button_submit).performClick();
		assertTrue(until(() -> shadowOf(fee).peekNextStartedActivity() != null));
		CancelSubActivity cancel = ScreenSupport.next(fee, CancelSubActivity.class);
		assertTrue(until(() -> texts(cancel).contains("杭州东站东广场停车场")));
		// After the dialog is confirmed, cancelling before the start gets the no-penalty toast, a
		// park fee of 0.00, and the total of 9.00 still shown.
		cancel.findViewById(R.id.button_submit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(until(() -> texts(cancel).contains("已取消")));
		assertEquals("预约开始前取消，不收违约金", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals("0.00", ((TextView) cancel.findViewById(R.id.tv_park_fee)).getText().toString());
		assertEquals("9.00", ((TextView) cancel.findViewById(R.id.tv_total_fee)).getText().toString());
	}

	/**
	 * Books one appointment starting now and one an hour on, then cancels the later one. Each list
	 * then holds one row: the active booking on the current list and the cancelled one on the
	 * finished list.
	 */
	@Test
	public void currentAndFinishedAppointmentsAreListedAndOneLeavesWithMoreTimeBought() throws Exception {
		gateway();
		loggedInUser();
		String active = booked("0006", 0, 2);
		String cancelled = booked("0007", 3600000, 2);
		ParkService.instance().requesetCancelAppiontment(cancelled, "0571", "杭州市", null);

		MyAppiontmentsActivity current = Robolectric.buildActivity(MyAppiontmentsActivity.class).setup().get();
		ListView rows = (ListView) current.findViewById(R.id.lv_appiontments);
		assertTrue(until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
		// Taken from ParkService's list before the row is clicked, and handed to the overtime
		// screen below.
		AppiontmentItem activeItem = ParkService.instance().mAppiontmentsList.get(0);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		SubsLeaveActivity leave = ScreenSupport.next(current, SubsLeaveActivity.class);
		assertEquals(active, leave.getIntent().getStringExtra("SubsCode"));
		MyFinishedAppiontmentsActivity finished = Robolectric.buildActivity(MyFinishedAppiontmentsActivity.class).setup().get();
		ListView done = (ListView) finished.findViewById(R.id.lv_appiontments);
		assertTrue(until(() -> done.getAdapter() != null && done.getAdapter().getCount() == 1));

		OverTimeFeeActivity overtime = Robolectric.buildActivity(OverTimeFeeActivity.class,
				new Intent().putExtra("AppiontmentItem", activeItem)).setup().get();
		assertTrue(until(() -> texts(overtime).contains("1.0小时")));
		// Cleared so that the wait below sees the answer to this submit and not one kept from
		// before.
		ParkService.instance().mOverTimeSubmitResponse = null;
		overtime.findViewById(R.id.button_submit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(until(() -> ParkService.instance().mOverTimeSubmitResponse != null));
		// The overtime fee the gateway answers for the one extra hour, as text.
		assertEquals("300", ParkService.instance().mOverTimeSubmitResponse.response.bizContent.OverTimeFee);
		ScreenSupport.run(500); // its payment is refused first

		PayTask.setTestPays(true);
		// The leave screen, still open from the list, offers paying first. The first tap shows the
		// unpaid 3.00元, and after the second tap the button reads 驶离 for leaving.
		assertTrue(until(() -> "立即缴费".equals(((TextView) leave.findViewById(R.id.button_submit)).getText().toString())));
		leave.findViewById(R.id.button_submit).performClick();
		assertTrue(until(() -> "3.00元".equals(((TextView) leave.findViewById(R.id.tv_unpaid_fee)).getText().toString())));
		leave.findViewById(R.id.button_submit).performClick();
		assertTrue(until(() -> "驶离".equals(((TextView) leave.findViewById(R.id.button_submit)).getText().toString())));
		// Leaving is confirmed in a dialog. The screen then finishes with a refund toast, and the
		// gateway reports OrderStatus 5 for the booking.
		leave.findViewById(R.id.button_submit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(until(leave::isFinishing));
		assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("当前可退费"));
		ParkService.instance().requesetAppiontmentDetail(active, "0571", "杭州市", null);
		assertTrue(until(() -> "5".equals(ParkService.instance().mAppiontmentDetailResponse.response.bizContent.OrderStatus)));

		// A booking an hour ahead, opened in SubsFeeActvity from an AppiontmentItem rather than
		// from the appointment screen. The test waits for sv_info to become visible before
		// submitting. With test payments still on, the submit leads to CancelSubActivity with the
		// same SubsCode.
		AppiontmentItem later = new AppiontmentItem();
		later.SubsCode = booked("0004", 3600000, 2);
		later.CityCode = "0571";
		later.CityName = "杭州市";
		ParkService.instance().mSubmitAppiontmentResponse = null;
		SubsFeeActvity fee = Robolectric.buildActivity(SubsFeeActvity.class, new Intent().putExtra("AppiontmentItem", later)).setup().get();
		assertTrue(until(() -> fee.findViewById(R.id.sv_info).getVisibility() == View.VISIBLE));
		fee.findViewById(R.id.button_submit).performClick();
		assertTrue(until(() -> shadowOf(fee).peekNextStartedActivity() != null));
		assertEquals(later.SubsCode, ScreenSupport.next(fee, CancelSubActivity.class).getIntent().getStringExtra("SubsCode"));
	}
}
