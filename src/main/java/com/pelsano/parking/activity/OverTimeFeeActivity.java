/*
 * Lets the user extend an existing parking reservation by a chosen overtime and pay for it through
 * the Alipay SDK. onCreate reads the reservation from the intent and asks ParkService for the
 * overtime price list. initView turns that list into parallel time and fee arrays that back a
 * spinner and the fee label. Confirming submit calls overTime, which converts the chosen spinner
 * text back to seconds, submits it and, on success, runs the payment on a worker thread. Results
 * come back through mHandler, which also shows the submit button again 5 seconds after each
 * confirmation.
 */
package com.pelsano.parking.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelsano.parking.R;
import com.pelsano.parking.protocol.AppiontmentItem;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.protocol.entity.OverTimeFeeResponse;
import com.pelsano.parking.util.AlipayUtil;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.util.ZqViewUtils;
import com.pelsano.parking.util.alipay.PayResult;

import java.text.SimpleDateFormat;

public class OverTimeFeeActivity extends BaseActivity {

	/**
	 * The what value for payment results in mHandler; 100 is the separate code for restoring the
	 * submit button.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int REQUEST_ALIPAY_ACTIVITY = 102;
	private Button button_submit;
	private ImageView iv_back;
	private SimpleDateFormat dateFormat;

	private Context ctx;

	private String[] fee;
	private String[] time;

	private TextView tv_park_name;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private TextView tv_over_time_fee;
	private TextView tv_plate_no;

	/**
	 * The reservation passed in under the "AppiontmentItem" extra; its SubsCode, CityCode and
	 * CityName key both the price query and the submit.
	 */
	private AppiontmentItem appiontmentItem;
	private ScrollView sv_info;

	private OverTimeFeeResponse overTimeFeeResponse;
	private Spinner sp_time;
	private ArrayAdapter<String> adapter = null;
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_over_time_fee);

		ZqViewUtils.autoFindViews(this);

		ctx = this;
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		iv_back.setOnClickListener(mOnClickListener);
		button_submit.setOnClickListener(mOnClickListener);

		// getSerializableExtra yields null when the extra is absent, and the next line
		// dereferences the result, so the caller must always supply it.
		appiontmentItem = (AppiontmentItem) getIntent().getSerializableExtra("AppiontmentItem");

		ParkService.instance().requesetOverTimeFee(appiontmentItem.SubsCode, appiontmentItem.CityCode,appiontmentItem.CityName, new ParkService.IResult() {

			@Override
			public void onResult(int errorCode, String errorMsg) {
				// 200 is the success code. The parsed response is not passed to the callback; it
				// is read from the ParkService singleton's field.
				if (errorCode == 200) {
					overTimeFeeResponse = ParkService.instance().mOverTimeFeeResponse;
					initView();
				} else {
					ToastUtils.show(OverTimeFeeActivity.this, errorMsg);
				}
			}
		});
	}

	private void initView() {
		// An empty note offers no extension, so the view stays hidden.
		if (TextUtils.isEmpty(overTimeFeeResponse.response.bizContent.OverTimeNote)) return;
		sv_info.setVisibility(View.VISIBLE);
		tv_plate_no.setText(appiontmentItem.Plate);
		tv_park_name.setText(appiontmentItem.ParkName);
		tv_start_time.setText(dateFormat.format(Long.valueOf(appiontmentItem.StartTime)));
		tv_end_time.setText(dateFormat.format(Long.valueOf(appiontmentItem.EndTime)));

		// 每项格式为 "秒数|费用"，以 ";" 分隔
		String[] timeAndFee = overTimeFeeResponse.response.bizContent.OverTimeNote.split(";");
		// The arrays are parallel: time[i] is the spinner label and fee[i] is its price, so a
		// spinner position indexes fee directly.
		time = new String[timeAndFee.length];
		fee = new String[timeAndFee.length];
		for (int i = 0; i < timeAndFee.length; i++) {
			String timeandfee = timeAndFee[i];
			// The pipe is escaped because split takes a regex. Example: "5400|..." gives 5400 /
			// 3600d = 1.5, so the label is "1.5小时"; "3600|..." gives "1.0小时".
			long time_seconds = Long.valueOf(timeandfee.split("\\|")[0]);
			time[i] = time_seconds / 3600d + "小时";
			fee[i] = timeandfee.split("\\|")[1];
		}

		// simple_spinner_item lays out the closed spinner, and the dropdown resource lays out the
		// open list.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, time);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_time.setAdapter(adapter);
		sp_time.setOnItemSelectedListener(mOnItemSelectedListener);

		// Shows the first option's fee up front; the note is not empty, so index 0 exists.
		tv_over_time_fee.setText(StringUtils.priceChange(fee[0]));
	}

	/**
	 * Keeps the fee label in step with the spinner by using the selected position as an index into
	 * fee.
	 */
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			tv_over_time_fee.setText(StringUtils.priceChange(fee[position]));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.button_submit:
				// Only the dialog's positive button sends anything; the negative button just
				// dismisses the dialog.
				alertDialog = new AlertDialog.Builder(ctx).setTitle(null).setMessage("预约订单产生后无法取消，请仔细确认！").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						alertDialog.dismiss();
					}

				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						overTime();

						// Submit is hidden and disabled right after sending, to block repeat
						// submissions. Message 100, posted 5000 ms later, restores it whatever the
						// outcome.
						button_submit.setClickable(false);
						button_submit.setVisibility(View.GONE);

						mHandler.sendEmptyMessageDelayed(100, 5000);
					}
				}).create();// 创建对话框
				alertDialog.setCancelable(true);
				alertDialog.show();

				break;
			}
		}
	};

	private void overTime() {
		// Recovers seconds by reversing the label built in initView: "1.5小时" gives 1.5 × 3600 =
		// 5400, and the cast truncates any fraction. The method needs initView to have filled the
		// spinner.
		long overTime = (long) (Double.valueOf(sp_time.getSelectedItem().toString().replace("小时", "")) * 3600);

		ParkService.instance().requesetOverTimeSubmit(appiontmentItem.SubsCode, appiontmentItem.CityCode,appiontmentItem.CityName, overTime, new ParkService.IResult() {

			@Override
			public void onResult(int errorCode, String errorMsg) {
				// On 200 the order response is also read from the singleton, from
				// ParkService.mOverTimeSubmitResponse, and turned into the payment order string.
				if (errorCode == 200) {

					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							// 组装支付宝intent
							String info = AlipayUtil.getOverTimeFeeAlipayIntent(OverTimeFeeActivity.this, ParkService.instance().mOverTimeSubmitResponse);
							// 调用支付接口
							PayTask alipay = new PayTask(OverTimeFeeActivity.this);
							// pay blocks until the payment UI returns. That is why it runs off the
							// main thread and hands its result string to mHandler.
							String result = alipay.pay(info);

							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};

					// 必须异步调用
					Thread payThread = new Thread(payRunnable);
					payThread.start();

				} else if (errorCode == 806) {
					ToastUtils.show(OverTimeFeeActivity.this, errorMsg);
					finish();
				} else {
					ToastUtils.show(OverTimeFeeActivity.this, errorMsg);
				}
			}
		});
	}

	/**
	 * The Handler is built on the main thread as a field initializer, so handleMessage runs there
	 * and may touch views even for messages posted from the pay thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Only the success status closes the screen with a slide animation. Any other
					// status leaves it open, and the user can retry once submit reappears.
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				break;
			}
			case 100:
				button_submit.setClickable(true);
				button_submit.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
}
