/*
 * Registers a new account from a phone number, an SMS code and a password. Tapping the code link
 * validates the phone, starts a 60-second countdown that locks the link, and asks DataService to
 * send the code. Submit checks the agreement box first, then the phone, the code length and the
 * password length in that order, stopping with a toast at the first failure. A successful
 * registration stores the login state in AppData and returns RESULT_OK to the caller.
 */
package com.pelsano.parking.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.response.UserLoginRes;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private EditText mPhoneView;
	private EditText mCheckCodeView;

	private EditText mPassword;
	private TextView mSendCheckCodeSMS;
	private Button mSubmitButton;
	private ImageView iv_back;

	/**
	 * Counts down 60 s in 1 s ticks; it is created once in onCreate and cancelled in onDestroy.
	 */
	private TimeCount timeCount;

	private Context ctx;
	private TextView tv_login;
	private CheckBox checkBox;

	private TextView tv_agreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registe_new);

		ctx = this;
		timeCount = new TimeCount(60000, 1000);
		mPhoneView = (EditText) findViewById(R.id.PhoneNumber);
		mCheckCodeView = (EditText) findViewById(R.id.edtCheckCode);
		mPassword = (EditText)findViewById(R.id.et_password);
		mSendCheckCodeSMS = (TextView) findViewById(R.id.GetCheckCode);
		mSubmitButton = (Button) findViewById(R.id.submit);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		checkBox = (CheckBox) findViewById(R.id.cb_user_agreement);
		tv_agreement = (TextView) findViewById(R.id.tv_user_agreement);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_agreement.setOnClickListener(this);
		tv_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Puts the cursor after any text already in the phone field.
		mPhoneView.setSelection(mPhoneView.getText().toString().length());

		mSubmitButton.setOnClickListener(onSubmitClicked);

		mSendCheckCodeSMS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String phone = mPhoneView.getText().toString();

				if (StringUtils.isMobileNumber(phone) == false) {
					ToastUtils.show(RegistActivity.this, "没有输入有效手机号");
				} else {
					hideInputMethod();
					// The countdown starts as soon as the request is sent, not when it succeeds,
					// so a failed send still locks the link for 60 s.
					timeCount.start();

					// CAPTA_REASON is passed to the captcha request as it stands. The callback
					// only shows a toast and does not stop the countdown.
					DataService.instance().getMobileCaptcha(phone, CAPTA_REASON, new DataService.IResult() {

						@Override
						public void onResult(int errorCode, String errorMsg) {
							if (errorCode == 200) {
								ToastUtils.show(RegistActivity.this, "发送验证码成功");
							} else {
								ToastUtils.show(RegistActivity.this, errorMsg);
							}
						}
					});
				}

			}
		});

	}
	
	private static final String CAPTA_REASON = "1";

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume are paired with the page end and pause calls in onPause.
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}

	private View.OnClickListener onSubmitClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if(checkBox.isChecked()){
				// On an accepted attempt the agreement link goes back from red to its normal blue.
				tv_agreement.setTextColor(Color.parseColor("#29a9d4"));
				final String phone = mPhoneView.getText().toString();
				if (StringUtils.isMobileNumber(phone) == false) {
					ToastUtils.show(RegistActivity.this, "没有输入有效手机号");
					return;
				}

				String checkCode = mCheckCodeView.getText().toString();
				// The code must be exactly 6 characters long; its contents are not checked here.
				if (checkCode.length() != 6) {
					ToastUtils.show(RegistActivity.this, "验证码长度不正确");
					return;
				}
				String password = mPassword.getText().toString();
				// The password must be 6 to 16 characters inclusive: "12345" fails and "123456"
				// passes.
				if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
					ToastUtils.show(RegistActivity.this, "请检查登录密码！");
					return;
				}
				
				showProgressDialog(null, "正在验证，请稍候...");
				DataService.instance().userRegister(phone, password, phone, checkCode, "", "", "", AppData.getDeviceID(), getCurrentVersionnuber(), new DataService.IResult() {

					@Override
					public void onResult(int errorCode, String errorMsg) {
						// The progress dialog is dismissed first in the callback, whatever the
						// result.
						dismissProgressDialog();
						// 注册完成更新页面
						if(errorCode == 200){
							ToastUtils.show(RegistActivity.this, "注册成功~");
							AppData.setLogStatus(true);
							AppData.setLoginPhone(phone);
							// The new user's id and login key are read from the DataService
							// singleton, not from the callback.
							UserLoginRes loginRes = DataService.instance().mUserLoginRes;
							AppData.setLoginUserId(loginRes.userId);
							AppData.setLoginKey(loginRes.loginKey);
							
							// RESULT_OK lets a caller that started this screen for a result, such
							// as RegistAndLoginActivity, close itself too.
							setResult(RESULT_OK);
							finish();
						}else{
							ToastUtils.show(RegistActivity.this, errorMsg);
						}
					}
				});
			}else{
				ToastUtils.show(RegistActivity.this, "您未同意用户协议！");
				tv_agreement.setTextColor(Color.RED);
			}
		}
	};

	/**
	 * Returns the package versionCode as text, so 12 becomes "12". It returns an empty string if
	 * the package lookup fails.
	 */
	public String getCurrentVersionnuber() {
		String verName = "";
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo pinfo = pm.getPackageInfo(this.getPackageName(), 0);
			/**** 版本号 *****/
			int currentVersion = pinfo.versionCode;
			verName = String.valueOf(currentVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return verName;
	}

	public void loginFinish(View view) {
		finish();
		overridePendingTransition(R.anim.msp_left_in, R.anim.msp_right_out);
	}
	
	/**
	 * onTick disables the link and shows the whole seconds left; onFinish enables it again with a
	 * retry label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			mSendCheckCodeSMS.setText("重新验证");
			mSendCheckCodeSMS.setTextSize(15);
			mSendCheckCodeSMS.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mSendCheckCodeSMS.setClickable(false);

			mSendCheckCodeSMS.setTextSize(15);
			// Integer division floors the value: 59,400 ms left shows "59 秒".
			mSendCheckCodeSMS.setText(millisUntilFinished / 1000 + " 秒");

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				loginFinish(null);
				break;
			case R.id.tv_user_agreement:
				Intent intent = new Intent(ctx, UserAgreementActivity.class);
				startActivity(intent);
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from touching this activity's views after it is
		// destroyed.
		timeCount.cancel();
		super.onDestroy();
	}
	
	@Override
	public void hideInputMethod() {
		// The keyboard is hidden only when some view holds focus, because its window token is
		// needed.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view != null && imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	
}
