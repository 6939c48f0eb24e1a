/*
 * Drives the user centre and its sub-screens under Robolectric, with a user registered by
 * loggedInUser and replies from the gateway that gateway() starts. It checks what the screens show
 * and, through the gateway's served counts or DataService's fields, that the server was told.
 * openUserCentre reaches the centre the way a user does, from the map's head icon, and row picks
 * an entry of its item list by index. The tests cover the account and nickname, logout on a stale
 * key, paging and reading messages, settings with password reset and logout, and InterfaceDebug's
 * captcha and login, for which sms builds the incoming texts.
 */
package com.pelsano.parking;

import static com.pelsano.parking.ScreenSupport.deviceAt;
import static com.pelsano.parking.ScreenSupport.gateway;
import static com.pelsano.parking.ScreenSupport.loggedInUser;
import static com.pelsano.parking.ScreenSupport.texts;
import static com.pelsano.parking.ScreenSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelsano.parking.activity.ForgotPasswordActivity;
import com.pelsano.parking.activity.H5AboutUsActivity;
import com.pelsano.parking.activity.H5RetroactionActivity;
import com.pelsano.parking.activity.H5UserMessageDetailActivity;
import com.pelsano.parking.activity.InterfaceDebug;
import com.pelsano.parking.activity.LoginActivity;
import com.pelsano.parking.activity.MapActivity;
import com.pelsano.parking.activity.NickNameActivity;
import com.pelsano.parking.activity.SettingActivity;
import com.pelsano.parking.activity.UserCenterActivity;
import com.pelsano.parking.activity.UserInfoActivity;
import com.pelsano.parking.activity.UserMessageListAcitvity;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.config.ServiceNamesConfig;
import com.pelsano.parking.gateway.Gateway;
import com.pelsano.parking.protocol.DataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre from the map: account, nickname, messages, settings; and the debug screen. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	private static UserCenterActivity openUserCentre() throws Exception {
		// The device position is set before the map is built so that its setup reads it.
		deviceAt(30.2737, 120.1623);
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		map.findViewById(R.id.head).performClick();
		return ScreenSupport.next(map, UserCenterActivity.class);
	}

	private static View row(UserCenterActivity centre, int index) {
		// Rows are counted among the container's children: 2 opens the messages and 3 the
		// settings, as the tests use them.
		return ((ViewGroup) centre.findViewById(R.id.ll_usercenter_item)).getChildAt(index);
	}

	@Test
	public void theCentreShowsTheAccountAndUnreadMessagesAndTheNicknameIsCheckedAndSaved() throws Exception {
		gateway();
		String mobile = loggedInUser();
		UserCenterActivity centre = openUserCentre();
		// The account line shows the mobile after its label. 未设置 stands where no nickname has been
		// set, as loggedInUser leaves the account.
		assertTrue(until(() -> texts(centre).contains("账号： " + mobile)));
		assertTrue(texts(centre).contains("未设置"));
		// The wait covers the unread-message reply that comes before the messages row shows its
		// red dot.
		assertTrue(until(() -> row(centre, 2).findViewById(R.id.usercenter_reddot).getVisibility() == View.VISIBLE));

		centre.findViewById(R.id.rl_usercenter).performClick();
		UserInfoActivity info = ScreenSupport.next(centre, UserInfoActivity.class);
		assertTrue(texts(info).contains(mobile));
		info.findViewById(R.id.rl_userinfo_nickname).performClick();
		NickNameActivity nick = ScreenSupport.next(info, NickNameActivity.class);
		((EditText) nick.findViewById(R.id.et_nickname)).setText("停车 达人");
		// A space is one of the characters a nickname may not hold, so the screen stays open with
		// a toast.
		nick.findViewById(R.id.tv_right).performClick();
		assertEquals("昵称不能包含空格或者特殊字符", ShadowToast.getTextOfLatestToast());
		((EditText) nick.findViewById(R.id.et_nickname)).setText("停车达人");
		nick.findViewById(R.id.tv_right).performClick();
		assertTrue(until(nick::isFinishing));
		assertEquals("停车达人", AppData.getNickname());
		// Saving stores the name in AppData and sends it to the gateway, which a fresh user-info
		// request confirms.
		DataService.instance().getUserInfo(AppData.getLoginUserId(), AppData.getLoginKey(), null);
		assertTrue(until(() -> "停车达人".equals(DataService.instance().mGetUserInfoRes.nickName)));

		AppData.setNickName("停车达人停车达人停");
		EditText longer = (EditText) Robolectric.buildActivity(NickNameActivity.class).setup().get().findViewById(R.id.et_nickname);
		// The field starts with the stored nickname, all nine characters of it, since deleting the
		// ninth leaves exactly the first eight.
		longer.getText().delete(8, 9);
		assertEquals("停车达人停车达人", longer.getText().toString());
	}

	@Test
	public void aStaleLoginKeyLogsTheUserOut() throws Exception {
		gateway();
		loggedInUser();
		// The key is replaced only locally, so the gateway refuses it on the centre's first
		// request.
		AppData.setLoginKey("stale");
		UserCenterActivity centre = openUserCentre();
		assertTrue(until(() -> !AppData.getLoginStatus()));
		// Logging out clears the user ID to an empty string, and then the centre closes and opens
		// the login screen.
		assertEquals("", AppData.getLoginUserId());
		assertTrue(until(centre::isFinishing));
		assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messagesListByPageAndOneOpenedIsRead() throws Exception {
		Gateway gateway = gateway();
		loggedInUser();
		UserCenterActivity centre = openUserCentre();
		row(centre, 2).performClick();
		UserMessageListAcitvity messages = ScreenSupport.next(centre, UserMessageListAcitvity.class);
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.list_usermessage)).getRefreshableView();
		// The adapter count includes the header and footer views added by PullToRefreshListView,
		// so three messages count as 3 plus those.
		assertTrue(until(() -> list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + list.getFooterViewsCount()));
		// The unread count before any message is opened, compared again at the end.
		int unread = DataService.instance().mUserMessageRes.unreadCount;
		// a pull-up released at the list's end, as PullToRefreshBase answers the touch
		PullToRefreshListView pull = (PullToRefreshListView) messages.findViewById(R.id.list_usermessage);
		// Both fields are private in PullToRefreshBase, so reflection opens them to set the end
		// mode and to fetch the listener to call.
		java.lang.reflect.Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		java.lang.reflect.Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		mode.setAccessible(true);
		listener.setAccessible(true);
		mode.set(pull, PullToRefreshBase.Mode.PULL_FROM_END);
		// The served count taken before the refresh shows whether the next page was really
		// requested.
		int pages = gateway.served(ServiceNamesConfig.INNOTEK_MOBILE_GET_USER_MESSAGE_V2_0);
		android.widget.ListAdapter shown = list.getAdapter();
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(pull)).onRefresh(pull);
		assertTrue(until(() -> gateway.served(ServiceNamesConfig.INNOTEK_MOBILE_GET_USER_MESSAGE_V2_0) > pages));
		ScreenSupport.run(300);
		assertEquals(View.VISIBLE, pull.getVisibility());
		// The next page adds nothing: the list keeps its three messages, stays visible and keeps
		// the same adapter rather than a replaced one.
		assertEquals(3 + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
		assertTrue("the list stays where it was", shown == list.getAdapter());
		com.pelsano.parking.protocol.data.UserMessage seen = new com.pelsano.parking.protocol.data.UserMessage();
		seen.isRead = 1;
		com.pelsano.parking.adapter.UserMessageAdapter two = new com.pelsano.parking.adapter.UserMessageAdapter(
				java.util.Arrays.asList(seen, new com.pelsano.parking.protocol.data.UserMessage()), messages);
		// Row 1's view is built from row 0's as convertView. Since a read message is drawn first,
		// the unread one must turn the red dot back on in the recycled view.
		View unreadRow = two.getView(1, two.getView(0, null, list), list);
		assertEquals(View.VISIBLE, unreadRow.findViewById(R.id.userMessage_reddot).getVisibility());

		// The first message sits after the header views, so its position is offset by their count.
		int first = list.getHeaderViewsCount();
		View newest = list.getAdapter().getView(first, null, list);
		assertTrue(texts(newest).contains("预约停车上线"));
		int read = gateway.served(ServiceNamesConfig.INNOTEK_MOBILE_GET_USER_READ_MESSAGE_V2_0);
		list.performItemClick(newest, first, 0);
		H5UserMessageDetailActivity detail = ScreenSupport.next(messages, H5UserMessageDetailActivity.class);
		// showDetail is called from a separate thread and joined before the web view is waited on,
		// so the detail screen must cope with a call from off the main thread.
		Thread bridge = new Thread(detail::showDetail);
		bridge.start();
		bridge.join();
		// The loaded URL carries the message's body text. String.valueOf keeps the check from
		// failing on a null URL before anything has loaded.
		assertTrue(until(() -> String.valueOf(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl()).contains("部分停车场已支持提前预约车位")));
		// Opening a message tells the gateway it was read, after which the unread count drops by
		// one.
		assertTrue(until(() -> gateway.served(ServiceNamesConfig.INNOTEK_MOBILE_GET_USER_READ_MESSAGE_V2_0) > read));
		DataService.instance().requestUserUnReadMessageCountV2(AppData.getLoginUserId(), AppData.getDeviceID(), "", 3, null);
		assertTrue(until(() -> DataService.instance().mUnreadCount == unread - 1));
	}

	@Test
	public void settingsOpenAboutUsFeedbackAndPasswordAndLogOut() throws Exception {
		Gateway gateway = gateway();
		String mobile = loggedInUser();
		UserCenterActivity centre = openUserCentre();
		row(centre, 3).performClick();
		SettingActivity settings = ScreenSupport.next(centre, SettingActivity.class);

		settings.findViewById(R.id.ll_about_us).performClick();
		H5AboutUsActivity about = ScreenSupport.next(settings, H5AboutUsActivity.class);
		// The about page loads a URL ending in /aboutus.html.
		assertTrue(shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/aboutus.html"));
		settings.findViewById(R.id.ll_retroaction).performClick();
		H5RetroactionActivity feedback = ScreenSupport.next(settings, H5RetroactionActivity.class);
		int stored = gateway.served(ServiceNamesConfig.INNOTEK_PUBLIC_RETROACTION);
		// submitData is called directly rather than through the page, with a contact number and a
		// text.
		feedback.submitData("13900001111", "夜间路灯太暗");
		assertTrue(until(() -> gateway.served(ServiceNamesConfig.INNOTEK_PUBLIC_RETROACTION) > stored));
		settings.findViewById(R.id.ll_reset_password).performClick();
		ForgotPasswordActivity reset = ScreenSupport.next(settings, ForgotPasswordActivity.class);
		// The settings entry opens ForgotPasswordActivity with type 2. The captcha it then asks
		// for is of type "2" and goes to the logged-in mobile, without any number being typed.
		assertEquals(2, reset.getIntent().getIntExtra("type", 0));
		reset.findViewById(R.id.tv_get_check_code).performClick();
		assertTrue(until(() -> gateway.sentCaptcha(mobile, "2") != null));
		((EditText) reset.findViewById(R.id.et_check_code)).setText(gateway.sentCaptcha(mobile, "2"));
		((EditText) reset.findViewById(R.id.et_password)).setText("newpass2");
		// The code the gateway sent is typed back together with a new password.
		reset.findViewById(R.id.submit).performClick();
		assertTrue(until(reset::isFinishing));
		final int[] session = { 0 };
		// The current login key still answers 200 after the password change, so the reset keeps
		// the session open.
		DataService.instance().getUserInfo(AppData.getLoginUserId(), AppData.getLoginKey(), (code, msg) -> session[0] = code);
		assertTrue(until(() -> session[0] == 200));

		settings.findViewById(R.id.llLogout).performClick();
		// The logout confirmation is taken as the latest dialog shown.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.tv_comfirm).performClick();
		// Confirming logs the user out and sends them back to the map.
		assertFalse(AppData.getLoginStatus());
		assertEquals(MapActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDebugScreenAsksTheOlderApiForACaptchaAndALogin() throws Exception {
		Gateway gateway = gateway();
		String mobile = loggedInUser();
		InterfaceDebug debug = Robolectric.buildActivity(InterfaceDebug.class).setup().get();
		((EditText) debug.findViewById(R.id.PhoneNumber)).setText(mobile);
		debug.findViewById(R.id.GetCheckCode).performClick();
		// The debug screen asks the older API for a captcha of type "3".
		assertTrue(until(() -> gateway.sentCaptcha(mobile, "3") != null));
		// Two texts arrive, a four-digit code followed by a six-digit one, and the field must end
		// up holding the six-digit code.
		debug.sendBroadcast(sms("【好停车】验证码1234"));
		debug.sendBroadcast(sms("【好停车】验证码654321"));
		assertTrue(until(() -> "654321".equals(((EditText) debug.findViewById(R.id.edtCheckCode)).getText().toString())));
		((EditText) debug.findViewById(R.id.password)).setText("wrong");
		debug.findViewById(R.id.submit).performClick();
		// A wrong password is answered with an error toast, and the right one below with a success
		// toast.
		assertTrue(until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) debug.findViewById(R.id.password)).setText("secret1");
		debug.findViewById(R.id.submit).performClick();
		assertTrue(until(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** An incoming text as the phone hands it on: one GSM deliver PDU, its body in UCS-2. */
	private static android.content.Intent sms(String text) {
		// Each character becomes two bytes, big-endian.
		byte[] body = text.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
		java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
		pdu.write(new byte[] { 0, 4, 4, (byte) 0x81, 1, 0x10, 0, 8, 0x62, 0x21, 0x31, 0x21, 0, 0, 0 }, 0, 15);
		// write(int) keeps only the low eight bits, so the length counts bytes, not characters,
		// and a body longer than 255 bytes (127 characters) wouldn't fit.
		pdu.write(body.length);
		pdu.write(body, 0, body.length);
		// The broadcast carries the PDU in a "pdus" array, here with one element for a single-part
		// text.
		return new android.content.Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu.toByteArray() });
	}
}
