/*
 * Runs a phone-number login screen: it requests an SMS verification code and submits the phone,
 * code and password to ParkService, showing each response as a toast. While the screen is alive, a
 * receiver watches incoming SMS and fills in the code. A 60-second CountDownTimer keeps the
 * get-code control disabled between requests. onDestroy undoes the receiver registration and the
 * timer that onCreate set up.
 */
package com.pelsano.parking.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.util.ZqViewUtils;

import java.util.regex.Pattern;

public class InterfaceDebug extends BaseActivity {
	private IntentFilter filter;
	private BroadcastReceiver receiver;
	private TimeCount timeCount;
	private EditText PhoneNumber;
	private TextView GetCheckCode;
	private EditText edtCheckCode;
	private EditText password;
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		// Binds the view fields by their names
		ZqViewUtils.autoFindViews(this);
		GetCheckCode.setOnClickListener(mOnClickListener);
		submit.setOnClickListener(mOnClickListener);
		// 60 000 ms in total with a tick every 1000 ms, so the label counts down in whole seconds.
		timeCount = new TimeCount(60000, 1000);
		filter = new IntentFilter();
		// Highest priority, so among ordered receivers for this action this one is called first.
		filter.setPriority(Integer.MAX_VALUE);
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// "pdus" holds one raw PDU per message part. Each part is decoded and checked on
				// its own.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					// 构建短信对象
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// 获取短信的内容
					String message = sms.getMessageBody();
					// Only messages whose body starts with this prefix are used.
					if (message.startsWith("【好停车】")) {
						String regEx = "[^0-9]";
						Pattern p = Pattern.compile(regEx);
						// All non-digits are stripped and the first 6 digits kept; a message with
						// fewer than 6 digits is ignored.
						String digits = p.matcher(message)
								.replaceAll("").trim();
						if (digits.length() >= 6)
							edtCheckCode.setText(digits.substring(0, 6));
					}
				}
			}
		};
		// Registered here for the activity's lifetime, until onDestroy; it fills the code field
		// while the screen is open.
		registerReceiver(receiver, filter);

		System.currentTimeMillis();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			GetCheckCode.setText("重新验证");
			GetCheckCode.setTextSize(20);
			GetCheckCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The control stays unclickable on every tick, and onFinish makes it clickable again
			// with a larger text size.
			GetCheckCode.setClickable(false);
			GetCheckCode.setTextSize(16);
			// Example: 42 500 ms left gives 42 through integer division.
			GetCheckCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.submit:
				String userAccount = PhoneNumber.getText().toString();
				String captcha = edtCheckCode.getText().toString();
				String userPassword = password.getText().toString();
				// The current time in milliseconds, sent as a decimal string.
				String timestamp = System.currentTimeMillis() + "";
				ParkService.instance().requestLogin(userAccount, "1",
						userPassword, captcha, timestamp,
						new ParkService.IResult() {
							@Override
							public void onResult(int errorCode, String errorMsg) {
								ToastUtils.show(InterfaceDebug.this,errorMsg);
							}
						});
				break;
			case R.id.GetCheckCode:// 获得手机验证码
				String phone = PhoneNumber.getText().toString();
				// Only the length is checked, so any 11 characters pass.
				if (phone.length() != 11) {
					ToastUtils.show(InterfaceDebug.this,"没有输入有效手机号");
					return;
				} else {
					hideInputMethod();
					// The countdown starts before the code request and is not cancelled on error,
					// so the control stays locked for 60 s even after a failure toast.
					timeCount.start();
					ParkService.instance().requestCaptcha(phone,
							new ParkService.IResult() {
								@Override
								public void onResult(int errorCode,
										String errorMsg) {
									if (errorCode != 200) {
										ToastUtils.show(InterfaceDebug.this,errorMsg);

									}
								}
							});
				}
				break;
			}
		}
	};
	

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate. Cancelling the timer stops onTick and
		// onFinish from touching views after the screen is gone.
		unregisterReceiver(receiver);
		timeCount.cancel();
		super.onDestroy();
	}
}
