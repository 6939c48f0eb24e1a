/*
 * Drives the plate screens under Robolectric against the gateway that gateway() starts, using a
 * freshly registered user from loggedInUser() in the two tests that bind plates. The binding test
 * enters plates through BindPlateNoActivity's dialog with addPlate and works each row's swipe menu
 * through menuItem. It then saves and reads the list back from the gateway through DataService, to
 * check that the server kept both the order and the default. The AddPlateNoActivity path is
 * checked the same way, and the plate page only for its header.
 */
package com.pelsano.parking;

import static com.pelsano.parking.ScreenSupport.gateway;
import static com.pelsano.parking.ScreenSupport.showing;
import static com.pelsano.parking.ScreenSupport.loggedInUser;
import static com.pelsano.parking.ScreenSupport.texts;
import static com.pelsano.parking.ScreenSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsano.parking.activity.AddPlateNoActivity;
import com.pelsano.parking.activity.BindPlateNoActivity;
import com.pelsano.parking.activity.PlateNoActivity;
import com.pelsano.parking.activity.UserInfoActivity;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.data.PlateNo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's plates: the bound list with its swipe menu, binding one plate, the plate page. */
@RunWith(RobolectricTestRunner.class)
public class PlatesTest {

	/** Types a plate into BindPlateNoActivity's plate dialog: the province from its grid, then the number. */
	private static void addPlate(BindPlateNoActivity bind, int province, String number) {
		bind.findViewById(R.id.ll_add_plate_btn).performClick();
		// ShadowDialog keeps every dialog ever shown, so the dialog is found by a view it holds;
		// showing returns the last one still showing that holds it.
		Dialog plate = showing(R.id.appoint_number);
		// showing(R.id.gv) finds the dialog that holds the grid, and the grid is then taken from
		// that dialog.
		GridView grid = (GridView) showing(R.id.gv).findViewById(R.id.gv);
		// The adapter builds the item's view so performItemClick has one to pass. Position and id
		// are both the province index: 2 gives 浙 and 0 gives 京 in the first test.
		grid.performItemClick(grid.getAdapter().getView(province, null, grid), province, province);
		((EditText) plate.findViewById(R.id.appoint_number)).setText(number);
		plate.findViewById(R.id.tv_comfirm).performClick();
	}


	private static View menuItem(ListView list, int row, int index) {
		View swipeRow = list.getAdapter().getView(row, null, list);
		// Child 1 of the swipe row is taken as the menu strip, and index picks an item in it. Item
		// 0 is the one labelled 默认, and item 1 removes the row, as the first test shows.
		return ((ViewGroup) ((ViewGroup) swipeRow).getChildAt(1)).getChildAt(index);
	}

	@Test
	public void boundPlatesAreAddedMadeDefaultRemovedAndSaved() throws Exception {
		gateway();
		loggedInUser();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		info.findViewById(R.id.rl_userinfo_plateno).performClick();
		BindPlateNoActivity bind = ScreenSupport.next(info, BindPlateNoActivity.class);
		ListView list = (ListView) bind.findViewById(R.id.lv_bind_plate_list);

		// "A1234" is one character short: with the province it makes six. The screen answers with
		// a toast that the plate must be seven long, and the dialog stays open.
		addPlate(bind, 2, "A1234");
		assertEquals("请保证车牌号码长度为七位", ShadowToast.getTextOfLatestToast());
		// The same dialog is still showing, so the number is corrected in place without reopening
		// it.
		Dialog plate = showing(R.id.appoint_number);
		((EditText) plate.findViewById(R.id.appoint_number)).setText("A12345");
		plate.findViewById(R.id.tv_comfirm).performClick();
		addPlate(bind, 0, "B54321");
		addPlate(bind, 1, "C00001");
		assertEquals(3, list.getAdapter().getCount());
		// With three plates bound the add button is hidden, so three is the most this screen lets
		// the user enter.
		assertEquals(View.GONE, bind.findViewById(R.id.ll_add_plate_btn).getVisibility());
		// Row 0 is the first plate entered, shown as the province character joined to the number.
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("浙A12345"));

		assertEquals("默认", ((TextView) menuItem(list, 1, 0)).getText().toString());
		// Row 1 (京B54321) is made default, and then row 2 (C00001) is removed through its second
		// menu item.
		menuItem(list, 1, 0).performClick();
		menuItem(list, 2, 1).performClick();
		assertEquals(2, list.getAdapter().getCount());
		// Saving finishes the screen and keeps the default plate in AppData as well.
		bind.findViewById(R.id.tv_header_saveBtn).performClick();
		assertTrue(until(bind::isFinishing));
		assertEquals("京B54321", AppData.getBindPlateNoDefault());

		// With a null callback the answer can only be read from mGetPlateNoRes. The wait therefore
		// checks for two plates rather than for any reply, since an earlier reply may already sit
		// in that field.
		DataService.instance().getBindPlateNoList(AppData.getLoginUserId(), AppData.getLoginKey(), null);
		assertTrue(until(() -> DataService.instance().mGetPlateNoRes != null
				&& DataService.instance().mGetPlateNoRes.plateNolist.size() == 2));
		// The server keeps the order entered, so the second plate is the one made default, with
		// isDefault 1.
		PlateNo second = DataService.instance().mGetPlateNoRes.plateNolist.get(1);
		assertEquals("京B54321", second.plateNo);
		assertEquals(1, second.isDefault);
	}

	@Test
	public void onePlateIsBoundThroughTheOlderApiAndABadOneIsRefused() throws Exception {
		gateway();
		loggedInUser();
		// AddPlateNoActivity takes the whole plate, province character included, in one text
		// field.
		AddPlateNoActivity add = Robolectric.buildActivity(AddPlateNoActivity.class).setup().get();
		((EditText) add.findViewById(R.id.et_add_plate)).setText("");
		add.findViewById(R.id.tv_save).performClick();
		assertEquals("车牌号不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_add_plate)).setText("浙A1234");
		// Only four digits follow the letter, so the plate fails the format check and gets its own
		// toast, not the empty-field one.
		add.findViewById(R.id.tv_save).performClick();
		assertEquals("请添加正确的车牌号", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_add_plate)).setText("浙A66666");
		add.findViewById(R.id.tv_save).performClick();
		assertTrue(until(add::isFinishing));
		// A good plate finishes the screen with RESULT_OK and is stored in AppData.
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals("浙A66666", AppData.getPlateNo());

		DataService.instance().getBindPlateNoList(AppData.getLoginUserId(), AppData.getLoginKey(), null);
		assertTrue(until(() -> DataService.instance().mGetPlateNoRes != null
				&& "浙A66666".equals(DataService.instance().mGetPlateNoRes.plateNolist.get(0).plateNo)));
	}

	@Test
	public void thePlatePageShowsItsTitle() throws Exception {
		// Neither a gateway nor a login is set up here, so the header text and the arrow must show
		// without either.
		PlateNoActivity page = Robolectric.buildActivity(PlateNoActivity.class).setup().get();
		assertEquals("车牌", ((TextView) page.findViewById(R.id.tv_header)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_arrow).getVisibility());
	}
}
