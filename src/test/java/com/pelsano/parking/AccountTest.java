/*
 * Drives the account screens through their views against the gateway from ScreenSupport, then
 * reads the latest toast, the screen's result code and what AppData holds. Captchas are read back
 * from the gateway with sentCaptcha, by mobile and by the kind each screen sends. The asynchronous
 * steps are waited on with until, and the test fails if the wait returns false.
 */
package com.pelsano.parking;

import static com.pelsano.parking.ScreenSupport.gateway;
import static com.pelsano.parking.ScreenSupport.loggedInUser;
import static com.pelsano.parking.ScreenSupport.texts;
import static com.pelsano.parking.ScreenSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelsano.parking.activity.ForgotPasswordActivity;
import com.pelsano.parking.activity.LoginActivity;
import com.pelsano.parking.activity.RegistActivity;
import com.pelsano.parking.activity.RegistAndLoginActivity;
import com.pelsano.parking.activity.UserAgreementActivity;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.gateway.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering, logging in by password or captcha, and resetting a password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Replaces the whole text of the EditText with the given id; the cast fails if the id names
	 * another kind of view.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Text of the most recent toast; a click that shows no toast leaves the earlier message in
	 * place.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Walks registration's checks in order. The start screen refuses until its agreement box is
	 * ticked. The form then rejects, in turn, a short number, an unticked agreement, a
	 * wrong-length captcha and a five-character password, before the account is created and logged
	 * in.
	 */
	@Test
	public void aNewUserRegistersAfterAgreeingToTheTermsAndIsLoggedIn() throws Exception {
		Gateway gateway = gateway();
		RegistAndLoginActivity start = Robolectric.buildActivity(RegistAndLoginActivity.class).setup().get();
		start.findViewById(R.id.button_regist).performClick();
		assertEquals("尚未同意《用户协议》！", toast());
		start.findViewById(R.id.tv_user_agreement).performClick();
		ScreenSupport.next(start, UserAgreementActivity.class);
		((CheckBox) start.findViewById(R.id.cb_user_agreement)).setChecked(true);
		start.findViewById(R.id.button_regist).performClick();
		RegistActivity regist = ScreenSupport.next(start, RegistActivity.class);

		// Eleven digits: 1370000 plus four random digits padded by %04d, so 0.0421 from
		// Math.random gives 421 and the number 13700000421.
		String mobile = "1370000" + String.format("%04d", (int) (Math.random() * 10000));
		// Seven digits only, which is answered with the invalid-number toast.
		type(regist, R.id.PhoneNumber, "1370000");
		regist.findViewById(R.id.GetCheckCode).performClick();
		assertEquals("没有输入有效手机号", toast());
		type(regist, R.id.PhoneNumber, mobile);
		regist.findViewById(R.id.GetCheckCode).performClick();
		assertTrue(until(() -> gateway.sentCaptcha(mobile, "1") != null));
		// A three-character captcha while the form's own agreement box is still unticked, so the
		// agreement check is the one reported.
		type(regist, R.id.edtCheckCode, "123");
		regist.findViewById(R.id.submit).performClick();
		assertEquals("您未同意用户协议！", toast());
		((CheckBox) regist.findViewById(R.id.cb_user_agreement)).setChecked(true);
		regist.findViewById(R.id.submit).performClick();
		assertEquals("验证码长度不正确", toast());
		// With the real captcha accepted, the five-character password is what the next toast
		// complains about.
		type(regist, R.id.edtCheckCode, gateway.sentCaptcha(mobile, "1"));
		type(regist, R.id.et_password, "12345");
		regist.findViewById(R.id.submit).performClick();
		assertEquals("请检查登录密码！", toast());
		type(regist, R.id.et_password, "secret1");
		regist.findViewById(R.id.submit).performClick();

		// Success finishes the screen with RESULT_OK and leaves the session in AppData: the login
		// flag, the phone and a non-empty key.
		assertTrue(until(regist::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
		assertTrue(AppData.getLoginStatus());
		assertEquals(mobile, AppData.getLoginPhone());
		assertFalse(AppData.getLoginKey().isEmpty());
	}

	/**
	 * Logs out in AppData first, so the login screen has to build a new session. The same
	 * login_et_cap field takes the password here, and the captcha once login_tv_setcap has
	 * switched the mode.
	 */
	@Test
	public void loggingInByPasswordOrCaptchaStoresTheSessionAndAWrongPasswordIsRefused() throws Exception {
		Gateway gateway = gateway();
		String mobile = loggedInUser();
		AppData.setLogStatus(false);
		AppData.setLoginKey("");

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_et_phone, mobile);
		type(login, R.id.login_et_cap, "wrong12");
		login.findViewById(R.id.login_btn_login).performClick();
		// A wrong password gives the wrong-account-or-password toast, and the screen stays open.
		assertTrue(until(() -> "账号或密码错误".equals(toast())));
		assertFalse(login.isFinishing());
		type(login, R.id.login_et_cap, "secret1");
		login.findViewById(R.id.login_btn_login).performClick();
		assertTrue(until(login::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(until(() -> mobile.equals(AppData.getUserAccount())));
		assertTrue(AppData.getLoginStatus());

		LoginActivity byCaptcha = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Switches this second screen to captcha login; login_tv_cap then has the gateway send a
		// code of kind "3".
		byCaptcha.findViewById(R.id.login_tv_setcap).performClick();
		type(byCaptcha, R.id.login_et_phone, mobile);
		byCaptcha.findViewById(R.id.login_tv_cap).performClick();
		assertTrue(until(() -> gateway.sentCaptcha(mobile, "3") != null));
		type(byCaptcha, R.id.login_et_cap, gateway.sentCaptcha(mobile, "3"));
		byCaptcha.findViewById(R.id.login_btn_login).performClick();
		assertTrue(until(byCaptcha::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(byCaptcha).getResultCode());
	}

	/**
	 * Resets the password on ForgotPasswordActivity, opened from the login link, then logs in with
	 * the new password on the same login screen, which stays open beneath it.
	 */
	@Test
	public void aForgottenPasswordIsResetWithACaptchaAndTheNewOneLogsIn() throws Exception {
		Gateway gateway = gateway();
		String mobile = loggedInUser();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The forgotten-password link text carries a trailing newline, and the check includes it.
		assertTrue(texts(login).contains("忘记密码\n"));
		login.findViewById(R.id.login_tv_forget).performClick();
		ForgotPasswordActivity forgot = ScreenSupport.next(login, ForgotPasswordActivity.class);
		type(forgot, R.id.et_phone, mobile);
		forgot.findViewById(R.id.tv_get_check_code).performClick();
		assertTrue(until(() -> gateway.sentCaptcha(mobile, "2") != null));
		type(forgot, R.id.et_check_code, gateway.sentCaptcha(mobile, "2"));
		type(forgot, R.id.et_password, "newpass2");
		forgot.findViewById(R.id.submit).performClick();
		assertTrue(until(forgot::isFinishing));

		type(login, R.id.login_et_phone, mobile);
		type(login, R.id.login_et_cap, "newpass2");
		login.findViewById(R.id.login_btn_login).performClick();
		assertTrue(until(login::isFinishing));
	}
}
