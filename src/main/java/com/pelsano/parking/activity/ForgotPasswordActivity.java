/*
 * Resets an account password using a phone number, an SMS check code and a new password. A "type"
 * extra of 2 changes the header and button and leaves the user logged in after success; any other
 * value logs them out. Tapping the get-code view starts a 60-second countdown that keeps it
 * unclickable while the code is requested. A failed request cancels the countdown and restores the
 * label. A receiver registered in onCreate fills in the check code from incoming SMS that start
 * with a fixed prefix. onDestroy unregisters the receiver and cancels the timer.
 */
package com.pelsano.parking.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.util.ZqViewUtils;

import java.util.regex.Pattern;

public class ForgotPasswordActivity extends BaseActivity {

	private EditText et_phone;

	private EditText et_check_code;

	private EditText et_password;

	private TextView tv_get_check_code;

	private TextView tv_header;
	
	private ImageView iv_back;
	
	private Button submit;
	private TimeCount timeCount;
	
	private Context ctx;
	
	// 监听器
	private BroadcastReceiver receiver;
	
	private IntentFilter filter;
	
	//设置为找回密码，还是修改密码
	private int type;
	
	/**
	 * Sent as the second argument of getMobileCaptcha when asking for the check code.
	 */
	private  static final String RESETPASSWORD ="2"; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		// The view fields used below, such as et_phone and submit, are never looked up with
		// findViewById here, so they rely on this call having filled them.
		ZqViewUtils.autoFindViews(this);
		ctx = this;
		
		if(AppData.getLoginStatus()){
			et_phone.setText(AppData.getLoginPhone());
		}
		
		// Defaults to 1 when the extra is missing. Only 2 changes the header, the button and the
		// login state after a reset.
		type=getIntent().getIntExtra("type", 1);
		if(type==2){
			tv_header.setText("密码重置");
			submit.setBackgroundResource(R.drawable.selector_subspark_btn_bg);
			submit.setText("完成");
		}
		iv_back.setOnClickListener(mOnClickListener);
		tv_get_check_code.setOnClickListener(mOnClickListener);
		submit.setOnClickListener(mOnClickListener);
		
		// 60000 ms total with a tick each 1000 ms; onTick shows whole seconds by integer division,
		// so 59999 ms displays as 59.
		timeCount=new TimeCount(60 * 1000, 1000);
		
		// 创建IntentFilter 对象
		filter = new IntentFilter();
		// 设置优先级最高
		filter.setPriority(Integer.MAX_VALUE);

		filter.addAction("android.provider.Telephony.SMS_RECEIVED");

		// 监听
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// The "pdus" extra holds one raw PDU per message part, and each is decoded
				// separately.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					//获取短信的内容
					String message = sms.getMessageBody();
					
					if(message.startsWith("【好停车】")){
						String regEx="[^0-9]";
						Pattern p=Pattern.compile(regEx);
						// Deletes every non-digit and takes the first six digits: "code 482913,
						// valid 5 min" gives "4829135", then "482913". Any digits before the code
						// would be picked up first.
						String digits = p.matcher(message).replaceAll("").trim();
						if (digits.length() >= 6) {
							String smsContent = digits.substring(0, 6);
							et_check_code.setText(smsContent);
						}
					}
				}

			}
		};
		registerReceiver(receiver, filter);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.tv_get_check_code:
				requestForgotPassword();
				break;
			case R.id.submit:
				resetPassword();
				break;
			}
		}
	};

	/**
	 * 获取验证码
	 */
	private void requestForgotPassword() {
		String userAccount = et_phone.getText().toString();

		if (TextUtils.isEmpty(userAccount)) {
			ToastUtils.show(this, "请输入手机号");
		} else if (!StringUtils.isMobileNumber(userAccount)) {
			ToastUtils.show(this, "请检查输入的手机号");
		} else {
			// The countdown starts before the server replies, and its first tick makes the view
			// unclickable, which blocks repeat requests while one is pending.
			timeCount.start();
			DataService.instance().getMobileCaptcha(userAccount, RESETPASSWORD, new DataService.IResult() {

				@Override
				public void onResult(int errorCode, String errorMsg) {
					if (errorCode == 200) {
						ToastUtils.show(ForgotPasswordActivity.this, "发送验证码成功");
					} else {
						ToastUtils.show(ForgotPasswordActivity.this, errorMsg);
						// On failure the countdown stops and the label and clickability are
						// restored at once, so the user can ask again without waiting 60 seconds.
						timeCount.cancel();
						tv_get_check_code.setText("验证码");
						tv_get_check_code.setTextSize(15);
						tv_get_check_code.setClickable(true);
					}
				}
			});
		}
	}

	/**
	 * 重置密码
	 */
	private void resetPassword() {
		final String userAccount = et_phone.getText().toString();
		if (TextUtils.isEmpty(userAccount)) {
			ToastUtils.show(this, "请输入手机号");
		} else if (!StringUtils.isMobileNumber(userAccount)) {
			ToastUtils.show(this, "请检查输入的手机号");
		} else {
			String checkCode = et_check_code.getText().toString();
			if (TextUtils.isEmpty(checkCode)) {
				ToastUtils.show(this, "请输入验证码");
			} else if (checkCode.length() != 6) {
				ToastUtils.show(this, "请检查输入的验证码");
			}else {
				String password = et_password.getText().toString();
				if (TextUtils.isEmpty(password)) {
					ToastUtils.show(this, "请输入新密码");
				} else if (password.length() > 16 || password.length() < 6) {
					ToastUtils.show(this, "新密码长度有误，请确保密码长度为6-16位");
				} else {
					DataService.instance().RsetPwd(userAccount, checkCode, password, new DataService.IResult() {

						@Override
						public void onResult(int errorCode, String errorMsg) {
							if (errorCode == 200) {
								ToastUtils.show(ForgotPasswordActivity.this, "重置密码成功");
								// The phone is always stored. Only type 2 sets the login status to
								// true; any other type sets it to false.
								AppData.setLoginPhone(userAccount);
								if(type==2){
									AppData.setLogStatus(true);
								}else{
									AppData.setLogStatus(false);
								}
								finish();
							} else {
								ToastUtils.show(ForgotPasswordActivity.this, errorMsg);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Drives the get-code label: each tick disables it and shows the remaining seconds, and
	 * onFinish re-enables it with a retry label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_get_check_code.setText("重新验证");
			tv_get_check_code.setTextSize(15);
			tv_get_check_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_get_check_code.setClickable(false);
			tv_get_check_code.setTextSize(15);
			tv_get_check_code.setText(millisUntilFinished / 1000 + " 秒");
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate. Cancelling the timer stops later ticks from
		// updating views of a destroyed activity.
		unregisterReceiver(receiver);
		timeCount.cancel();
		super.onDestroy();
	}
}
