/*
 * Sends a feedback message, made of a contact phone and a suggestion text, through ParkService
 * along with the stored device ID, login phone and plate number. A progress dialog stays up while
 * the request runs, and the result callback dismisses it. The callback then reports success or
 * failure in a toast and closes the page only on success.
 */
package com.pelsano.parking.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;

public class RetroactionActivity extends BaseActivity implements
		View.OnClickListener {
	private String phone;
	private EditText et_phone;
	private EditText et_suggestion;
	private Button submit;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retroaction);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_suggestion = (EditText) findViewById(R.id.et_suggestion);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		// Message code 1 shows the delivered toast and code 2 shows the failure toast; any other
		// code shows nothing.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(getApplicationContext(), "您的宝贵意见已送达~",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "邮件发送失败！",
							Toast.LENGTH_SHORT).show();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onClick(final View v) {
		phone = et_phone.getText().toString().trim();
		// The field is trimmed first, so an entry of only spaces counts as empty and is replaced
		// by the stored login phone.
		if (StringUtils.isNullOrEmpty(phone)) {
			phone = AppData.getLoginPhone();
		}
		String suggestion = et_suggestion.getText().toString().trim();
		// A blank suggestion stops here with a toast, so no request is sent and no progress dialog
		// appears.
		if (StringUtils.isNullOrEmpty(suggestion)) {
			ToastUtils.show(this, "请输入有效内容");
		} else {
			showProgressDialog(null, "邮件发送中，请稍候");
			ParkService
					.instance()
					.requestRetrocation(AppData.getDeviceID(),
							AppData.getLoginPhone(), AppData.getPlateNo(),
							phone, suggestion, new ParkService.IResult() {
								@Override
								public void onResult(final int errorCode,
										final String errorMsg) {
									dismissProgressDialog();
									// Only 200 counts as success; on any other code the page stays
									// open with its input intact so the user can resend.
									if (errorCode == 200) {// success
										ToastUtils.show(RetroactionActivity.this,"您的宝贵意见已送达~");
										finish();
									} else {
										ToastUtils.show(RetroactionActivity.this,"邮件发送失败！");
									}
								}
							});
		}
	}

	/**
	 * Takes a View so it can serve as a click handler; it only closes the page.
	 */
	public void RetroactionBack(View view) {
		finish();
	}
}
