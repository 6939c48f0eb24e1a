/*
 * Drives the order, history, debt, discount and bonus screens under Robolectric with
 * ScreenSupport's gateway and, mostly, a logged-in user. Each activity is started with the intent
 * extras a scan or a list row would pass. Payment goes through Alipay's PayTask, switched by
 * setTestPays, and the @After hook turns it off again so no test inherits it. Plates and the
 * default plate are put into AppData directly to choose which debt screen appears. List sizes add
 * the header and footer views that PullToRefreshListView's adapter counts.
 */
package com.pelsano.parking;

import static com.pelsano.parking.ScreenSupport.gateway;
import static com.pelsano.parking.ScreenSupport.loggedInUser;
import static com.pelsano.parking.ScreenSupport.texts;
import static com.pelsano.parking.ScreenSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelsano.parking.activity.BindPlateNoActivity;
import com.pelsano.parking.activity.BonusActivity;
import com.pelsano.parking.activity.DebtInfoActivity;
import com.pelsano.parking.activity.DebtListAcitvity;
import com.pelsano.parking.activity.DisaccountActivity;
import com.pelsano.parking.activity.HistoryOrderInfoActivity;
import com.pelsano.parking.activity.HistroyOrderListActivity;
import com.pelsano.parking.activity.LoginActivity;
import com.pelsano.parking.activity.OrderInfoActivity;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.config.ConstConfig;
import com.pelsano.parking.protocol.DebtItem;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.protocol.data.PlateNo;
import com.pelsano.parking.protocol.response.GetPlateNoRes;
import com.pelsano.parking.util.StringUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Parking and paying at a berth, the order history, debts, discounts and bonus. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@After
	public void unpaid() {
		PayTask.setTestPays(false);
	}

	@Test
	public void aParkedCarIsShownWithItsDiscountOrderedAndPaidAndTheOrderIsInTheHistory() throws Exception {
		gateway();
		loggedInUser();
		// Info carries the berth's uuid and city code joined by "|", the same form the hub builds
		// from a scanned code.
		OrderInfoActivity order = Robolectric.buildActivity(OrderInfoActivity.class,
				new Intent().putExtra("Info", "880001|330100")).setup().get();
		// tv_address is filled only once the order's reply arrives, so the waits key on it.
		assertTrue(until(() -> "0003-012".equals(((TextView) order.findViewById(R.id.tv_address)).getText().toString())));
		assertTrue(texts(order).contains("浙A12345"));
		assertTrue(texts(order), texts(order).contains("减免"));

		TextView pay = (TextView) order.findViewById(R.id.button_pay);
		// With test pays off, the first attempt must leave the button back on its pay label. A
		// second attempt with test pays on completes and finishes the screen.
		pay.performClick();
		assertTrue(until(() -> "去缴费".equals(pay.getText().toString())));
		PayTask.setTestPays(true);
		pay.performClick();
		assertTrue(until(order::isFinishing));

		order.findViewById(R.id.tv_history).performClick();
		HistroyOrderListActivity history = ScreenSupport.next(order, HistroyOrderListActivity.class);
		ListView rows = ((PullToRefreshListView) history.findViewById(R.id.showOrderListView)).getRefreshableView();
		// Exactly one history row is expected beyond the header and footer views.
		assertTrue(until(() -> rows.getAdapter().getCount() == 1 + rows.getHeaderViewsCount() + rows.getFooterViewsCount()));
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		String paidAt = ((TextView) row.findViewById(R.id.tvDealTime)).getText().toString();
		// The deal time must start with today's date in yyyy-MM-dd and differ from the order time,
		// so it is set when the payment is made.
		assertTrue(paidAt.startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
		assertNotEquals(((TextView) row.findViewById(R.id.tvOrderTime)).getText().toString(), paidAt);
		row.performClick();
		HistoryOrderInfoActivity detail = ScreenSupport.next(history, HistoryOrderInfoActivity.class);
		assertTrue(until(() -> "0003-012".equals(((TextView) detail.findViewById(R.id.tv_address)).getText().toString())));
		// The detail screen must show a duration in minutes.
		assertTrue(texts(detail).contains("分钟"));
	}

	@Test
	public void aLoggedOutUserIsSentToLogInBeforePaying() throws Exception {
		gateway();
		OrderInfoActivity order = Robolectric.buildActivity(OrderInfoActivity.class,
				new Intent().putExtra("Info", "https://qr.alipay.com/berth0005006")).setup().get();
		assertTrue(until(() -> "0005-006".equals(((TextView) order.findViewById(R.id.tv_address)).getText().toString())));
		TextView pay = (TextView) order.findViewById(R.id.button_pay);
		pay.performClick();
		// Paying while logged out starts LoginActivity instead. A RESULT_OK coming back after
		// login must leave the button labelled and clickable.
		Intent login = shadowOf(order).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		loggedInUser();
		shadowOf(order).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals("去缴费", pay.getText().toString());
		assertTrue(pay.isClickable());
		// With the gateway failing, the button must come back labelled and clickable, so a failed
		// request does not lock out paying. The URL is restored in finally so the following steps
		// and tests reach the gateway again.
		String gatewayUrl = ConstConfig.GATEWAY_URL_NEW;
		ConstConfig.GATEWAY_URL_NEW = "http://127.0.0.1:1";
		try {
			pay.performClick();
			assertTrue(until(() -> "去缴费".equals(pay.getText().toString()) && pay.isClickable()));
		} finally {
			ConstConfig.GATEWAY_URL_NEW = gatewayUrl;
		}
		PayTask.setTestPays(true);
		pay.performClick();
		assertTrue(until(order::isFinishing));
		// The expected amount is the created order's UnpaidFee passed through
		// StringUtils.priceChange, formatted the same way as the text it must match.
		String charged = StringUtils.priceChange(String.valueOf(ParkService.instance().mCreatedNewOrder.UnpaidFee));
		assertTrue(texts(order), texts(order).contains("还需付费" + charged + "元"));
	}

	@Test
	public void theDebtsOfTheUsersPlateAreListedAndShownAndAUserWithoutPlatesIsSentToBindOne() throws Exception {
		gateway();
		loggedInUser();
		// With no bound plates, the no-plate layout shows and its link leads to
		// BindPlateNoActivity.
		DebtListAcitvity none = Robolectric.buildActivity(DebtListAcitvity.class).setup().get();
		assertEquals(View.VISIBLE, none.findViewById(R.id.layout_no_plate).getVisibility());
		none.findViewById(R.id.tv_bind_plate).performClick();
		assertEquals(BindPlateNoActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());

		// A default plate plus a one-entry plate list makes the screen query that plate's debts,
		// and two are expected.
		AppData.setBindPlateNoDefault("浙A12345");
		GetPlateNoRes plates = new GetPlateNoRes();
		plates.setPlateNolist(new ArrayList<PlateNo>());
		plates.getPlateNolist().add(new PlateNo("浙A12345", 1));
		AppData.setBindPlateNoList(plates);
		DebtListAcitvity debts = Robolectric.buildActivity(DebtListAcitvity.class).setup().get();
		ListView rows = ((PullToRefreshListView) debts.findViewById(R.id.list_debt)).getRefreshableView();
		assertTrue(until(() -> rows.getAdapter().getCount() == 2 + rows.getHeaderViewsCount() + rows.getFooterViewsCount()));
		View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		// Rows keep their DebtItem under the secondTag tag, so the info screen can be compared
		// with the exact item behind the tapped row.
		DebtItem debt = (DebtItem) first.getTag(R.id.secondTag);
		first.performClick();
		DebtInfoActivity info = ScreenSupport.next(debts, DebtInfoActivity.class);
		assertTrue(texts(info), texts(info).contains(debt.BerthCode));
		assertTrue(texts(info).contains(StringUtils.priceChange(String.valueOf(debt.UnpaidFee))));

		assertTrue(texts(info).contains("去缴费"));
		// After the payment, the info screen must show the paid state, and a freshly opened list
		// must hold one debt fewer.
		PayTask.setTestPays(true);
		info.findViewById(R.id.button_pay).performClick();
		assertTrue(until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(texts(info).contains("已缴纳"));
		DebtListAcitvity after = Robolectric.buildActivity(DebtListAcitvity.class).setup().get();
		ListView left = ((PullToRefreshListView) after.findViewById(R.id.list_debt)).getRefreshableView();
		assertTrue(until(() -> left.getAdapter().getCount() == 1 + left.getHeaderViewsCount() + left.getFooterViewsCount()));
	}

	/** Taps the key with the word on the number keyboard that is showing. */
	private static void key(String word) {
		// The keyboard's rows are scanned in order and the first TextView whose text equals the
		// word is clicked, so a repeated label resolves to its earliest key. A word with no key
		// fails at once with an AssertionError.
		ViewGroup rows = (ViewGroup) ScreenSupport.showing(R.id.ll_numberinput).findViewById(R.id.ll_numberinput);
		for (int r = 0; r < rows.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(r);
			for (int k = 0; k < row.getChildCount(); k++) {
				if (row.getChildAt(k) instanceof TextView && word.equals(((TextView) row.getChildAt(k)).getText().toString())) {
					row.getChildAt(k).performClick();
					return;
				}
			}
		}
		throw new AssertionError("no key " + word);
	}

	@Test
	public void anotherCarsPlateIsTypedOnTheKeyboardAndItsDebtsAreAsked() throws Exception {
		gateway();
		loggedInUser();
		// The bound plate differs from the one typed later. The spinner's last entry switches the
		// screen to typing another car's plate.
		GetPlateNoRes plates = new GetPlateNoRes();
		plates.setPlateNolist(new ArrayList<PlateNo>());
		plates.getPlateNolist().add(new PlateNo("浙B00001", 1));
		AppData.setBindPlateNoList(plates);
		DebtListAcitvity debts = Robolectric.buildActivity(DebtListAcitvity.class).setup().get();
		Spinner choice = (Spinner) debts.findViewById(R.id.sp_plate);
		choice.setSelection(choice.getCount() - 1);
		assertTrue(until(() -> debts.findViewById(R.id.layout_pay_plate).getVisibility() == View.VISIBLE));
		ScreenSupport.run(300);
		EditText plate = (EditText) debts.findViewById(R.id.et_plate);
		// The plate field starts empty. Tapping it shows the province grid, and every cell whose
		// text starts with 浙 is clicked.
		assertEquals("", plate.getText().toString());
		plate.performClick();
		GridView provinces = (GridView) ScreenSupport.showing(R.id.gv).findViewById(R.id.gv);
		for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
			View province = provinces.getAdapter().getView(i, null, provinces);
			if (texts(province).startsWith("浙"))
				provinces.performItemClick(province, i, i);
		}
		for (String k : new String[] { "1", "A", "1", "2", "3", "4", "5" })
			key(k);
		assertEquals("浙A12345", plate.getText().toString());
		debts.findViewById(R.id.button_req_debt).performClick();
		ListView rows = ((PullToRefreshListView) debts.findViewById(R.id.list_debt)).getRefreshableView();
		// Any data row beyond headers and footers is enough to show the typed plate's debts were
		// asked for.
		assertTrue(until(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount()));
	}

	@Test
	public void discountsAreListedAndMarkedReadAndTheBonusIsAsked() throws Exception {
		gateway();
		loggedInUser();
		DisaccountActivity discounts = Robolectric.buildActivity(DisaccountActivity.class).setup().get();
		ListView rows = (ListView) discounts.findViewById(R.id.lv_disaccounts);
		// Tapping the first discount must record its id A1 in shared preferences, where
		// ConstConfig.DISACCOUNT_READ_ITEM names both the file and the key.
		assertTrue(until(() -> rows.getAdapter().getCount() == 2));
		assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("首单立减5元"));
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertTrue(discounts.getSharedPreferences(ConstConfig.DISACCOUNT_READ_ITEM, 0)
				.getString(ConstConfig.DISACCOUNT_READ_ITEM, "").contains("A1"));

		BonusActivity bonus = Robolectric.buildActivity(BonusActivity.class).setup().get();
		ListView bonusRows = (ListView) bonus.findViewById(R.id.lv_item);
		assertTrue(until(() -> bonusRows.getAdapter().getCount() == 1));
		// The bonus amount is shown with two decimals and the 元 suffix.
		assertEquals("5.00元", ((TextView) bonusRows.getAdapter().getView(0, null, bonusRows).findViewById(R.id.tv_money)).getText().toString());
	}
}
