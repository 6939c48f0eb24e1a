/*
 * Shows the current parking record found from a scanned code, opens order history, and pays the
 * fee through the Alipay SDK's PayTask. onCreate reads the "Info" extra. New-style codes,
 * recognised by their URL prefix, go to requestQrCodeParkIn; any other code is split on '|' into a
 * record id and an optional city code for requestParkIn. Both callbacks pass codes 200 and 700 to
 * refreshOrderInfo, which reads the berth detail that ParkService holds and fills the fee, status
 * and duration views. The pay button calls payOrder, which creates an order through ParkService,
 * runs the payment on a worker thread and hands the result to mHandler on the main thread.
 */
package com.pelsano.parking.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelsano.parking.App;
import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.protocol.entity.BerthDetailResponse;
import com.pelsano.parking.util.AlipayUtil;
import com.pelsano.parking.util.DateUtil;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.util.ZqViewUtils;
import com.pelsano.parking.util.alipay.PayResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

// 停车信息
public class OrderInfoActivity extends BaseActivity {
	private static final int REQUEST_ALIPAY_ACTIVITY = 102;
	/**
	 * Request code for the login screen; onActivityResult checks it to make the pay button usable
	 * again.
	 */
	private static final int REQUEST_LOGIN_ACTIVITY = 103;
	

	private Context ctx;
	private ImageView iv_back;
	private TextView tv_history;
	private RelativeLayout rl_info;
	private Button button_pay;
	private TextView tvDtTimeLabel;
	private TextView tv_address;
	private TextView tv_location;
	private TextView tv_plate;
	private TextView tv_arrive_time;
	private TextView tv_depature_time;
	private TextView tv_charge_rate;
	private TextView tv_fee;
	private TextView tv_status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		ZqViewUtils.autoFindViews(this);
		ctx = this;
		
		String info = getIntent().getStringExtra("Info");
		if(!TextUtils.isEmpty(info)){
			if(info.startsWith("https://qr.alipay.com/")){//新版二维码
				ParkService.instance().requestQrCodeParkIn(info, new ParkService.IResult() {
					@Override
					public void onResult(int errorCode, String errorMsg) {
						dismissProgressDialog();
						// Codes other than 200 and 700 hide the info panel and show the server
						// message. Code 700 is treated as a success and its message goes on to
						// refreshOrderInfo.
						if (errorCode != 200 && errorCode != 700) {//请求失败
							rl_info.setVisibility(View.GONE);
							ToastUtils.show(OrderInfoActivity.this, errorMsg);
							return ;
						} else {//请求成功
							refreshOrderInfo(errorCode,errorMsg);
						}
					}
				});
			}else{//老版二维码
				try{
					// Old-style codes are separated by '|'. For example, "12345|AB" gives record
					// id 12345 and city code "AB"; with no second field the city code is empty.
					String[] values = info.trim().split("\\|");
					final String recordId = values[0];// 停车记录编号
					String tempCityCode = "";
					if (values.length > 1) {
						tempCityCode = values[1];
					}
					final String cityCode = tempCityCode;
					// Long.valueOf throws on a non-numeric id. The catch below swallows the
					// exception, so no request is sent and no order data is shown.
					ParkService.instance().requestParkIn("innotek", AppData.getLoginPhone(), cityCode, Long.valueOf(recordId), new ParkService.IResult() {

						@Override
						public void onResult(int errorCode, String errorMsg) {
							if (errorCode != 200 && errorCode != 700) {//请求失败
								rl_info.setVisibility(View.GONE);
								ToastUtils.show(OrderInfoActivity.this, errorMsg);
								return ;
							} else {//请求成功
								refreshOrderInfo(errorCode,errorMsg);
							}
						}
					});
				}catch(Exception e){
					
				}
			}
			
		}

		iv_back.setOnClickListener(mOnClickListener);
		tv_history.setOnClickListener(mOnClickListener);
		button_pay.setOnClickListener(mOnClickListener);
	}
	private TextView tv_park_time;
	private TextView tv_disaccount;
	private LinearLayout ll_disaccout;
	/**
	 * Set by refreshOrderInfo from ParkService's parked detail. payOrder reads CityCode from it,
	 * so paying needs a refresh that found a detail first.
	 */
	private BerthDetailResponse.Response.BerthDetail berthDetail;
	private void refreshOrderInfo( final int errorCode , final String errorMsg ){
		// isParked is checked first. When it is false, the panel is hidden even though the request
		// itself returned 200 or 700.
		if (!ParkService.instance().isParked()) {
			rl_info.setVisibility(View.GONE);
			ToastUtils.show(OrderInfoActivity.this, "当前未停车");
			return;
		} else {
			berthDetail = ParkService.instance().mParkedBerthDetail;
			if(berthDetail!=null){
				rl_info.setVisibility(View.VISIBLE);
				tv_address.setText(berthDetail.BerthCode);
				tv_location.setText(berthDetail.Address);
				String plate = berthDetail.LicensePlate;
				if (plate != null) {
					tv_plate.setText(plate);
				} else {
					tv_plate.setText("当前未获取到您的车牌");
				}
				tv_arrive_time.setText(berthDetail.ArrivalTime);
				tv_depature_time.setText(berthDetail.DepartureTime);
				tv_charge_rate.setText(berthDetail.ChargeRate);
				// UnpaidFee is numeric and is turned into text for priceChange. A negative value
				// switches the wording from an amount still due to an amount that can be refunded.
				String unpaidfee = StringUtils.priceChange(berthDetail.UnpaidFee+"");// 未缴费金额
				StringBuilder unpaidFee = new StringBuilder();
				if (berthDetail.UnpaidFee >= 0) {
					unpaidFee.append(",还需付费").append(unpaidfee).append("元,");
				} else {
					unpaidFee.append(",可退费用").append(unpaidfee).append("元,");
				}
				StringBuilder fee = new StringBuilder();// 应该缴费
				String price = StringUtils.priceChange(berthDetail.Price);
				// For any code other than 200 (700 from a scan, 805 from the payment dialog), the
				// message text is shown as the reduction amount, with every '-' removed.
				String reduceFee = errorMsg.replace("-", "");
				if ( errorCode == 200) {
					fee.append("产生费用").append(price).append("元")
					.append(unpaidFee.toString()).append("点击付费完成订单");
				} else {
					fee.append("产生费用").append(price).append("元").append(",减免")
							.append(reduceFee).append("元")
							.append(unpaidFee.toString()).append("点击付费完成订单");
				}
				tv_fee.setText(fee.toString());
				
				// Price is text. A null or empty value counts as 0; a non-numeric value makes
				// Long.parseLong throw.
				long parkFee = 0;
				
				if (!StringUtils.isNullOrEmpty(berthDetail.Price)) {
					parkFee = Long.parseLong(berthDetail.Price);
				}
				
				// Compares Price with UnpaidFee. With Price "500": an UnpaidFee of 500 shows 未缴纳,
				// 200 shows 部分缴纳, and 0 or any other case shows 已缴纳 and hides the pay button. A
				// Price of 0 or less is a free period and also hides the button.
				if (parkFee <= 0) {
					tv_status.setText("免费时段");
					button_pay.setVisibility(View.GONE);
				} else if ((parkFee > 0) && (parkFee == berthDetail.UnpaidFee)) {
					tv_status.setText("未缴纳");
				} else if ((parkFee > 0) && (berthDetail.UnpaidFee > 0)
						&& (parkFee > berthDetail.UnpaidFee)) {
					tv_status.setText("部分缴纳");
				} else {
					tv_status.setText("已缴纳");
					button_pay.setVisibility(View.GONE);
				}

				// A city name ending in '.' relabels the departure time as the current time.
				if (StringUtils.clearNull(berthDetail.CityName).toString()
						.endsWith(".")) {
					tvDtTimeLabel.setText("当前时间：");
				}

				StringBuilder sb=null;
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					sb = new StringBuilder();
					Date oldTime = format.parse(berthDetail.ArrivalTime);
					Date newTime = format.parse(berthDetail.DepartureTime);
					// Both times must match yyyy-MM-dd HH:mm:ss. A parse failure skips the
					// duration and hides the discount row.
					int parkTime = DateUtil.minutesBetweenDates(newTime, oldTime);
					// Splits the minute count into days, hours and minutes. For example, 1505
					// gives 1天1小时5分钟. Exactly 1440 is not more than a day, so it shows 24小时0分钟,
					// and exactly 60 shows 60分钟.
					if (parkTime > (24 * 60)) {
						int day = parkTime / (24 * 60);
						int hour = (parkTime - day * (24 * 60)) / 60;
						int min = (parkTime - day * 24 * 60 - hour * 60) % 60;
						sb.append(day).append("天").append(hour).append("小时")
								.append(min).append("分钟");
						tv_park_time.setText(sb.toString());
					} else if (parkTime > 60) {
						int hour = parkTime / 60;
						int min = (parkTime - hour * 60) % 60;
						sb.append(hour).append("小时").append(min).append("分钟");
						tv_park_time.setText(sb.toString());
					} else {
						sb.append(parkTime).append("分钟");
						tv_park_time.setText(sb.toString());
					}
					
					// The discount row is set inside the try, so it is updated only when both
					// times parse.
					if(berthDetail.IsActivity==0){
						ll_disaccout.setVisibility(View.GONE);
					}else{
						ll_disaccout.setVisibility(View.VISIBLE);
						tv_disaccount.setText(berthDetail.ActivityName);
					}
					
				} catch (ParseException e) {
					ll_disaccout.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever the login screen returns, the button is made usable again, because the click
		// that opened login had disabled it.
		if (REQUEST_LOGIN_ACTIVITY == requestCode) {
			button_pay.setClickable(true);// 让提交
			button_pay.setText("去缴费");
		}
	}

	/**
	 * 显示历史订单
	 */
	private void showOrderListActivity() {
		Intent intent= new Intent(this,HistroyOrderListActivity.class);
		startActivity(intent);
	}



	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;

			case R.id.tv_history:
				/**
				 * 跳入
				 */
				showOrderListActivity();
				break;
			case R.id.button_pay:
				// Disabled here and re-enabled only on the paths that cannot complete a payment,
				// so a second tap cannot start another order while one is in progress.
				button_pay.setClickable(false);// 不让提交

				button_pay.setText("处理中");
				App.payCount++;

				payOrder();
				break;
			default:
				break;
			}
		}
	};
	

	/** 发起支付 */
	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。
				 * 同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。

					if (TextUtils.equals(resultStatus, "8000")) {

					} else {// 不能完成支付
						button_pay.setClickable(true);// 让提交
						button_pay.setText("去缴费");

					}
				}
				break;
			}
			default:
				break;
			}
		};
	};


	
	private void payOrder() {

		// If the user is not logged in, login opens for a result, and onActivityResult re-enables
		// the button.
		if (!AppData.getLoginStatus()) {// 还没登录
			Intent intent = new Intent(ctx, LoginActivity.class);
			startActivityForResult(intent, REQUEST_LOGIN_ACTIVITY);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (AppData.getPreferredPayChannelIndex() != 0) {// 主动设置的地方

			ToastUtils.show(OrderInfoActivity.this, "暂不支持该支付方式");
			button_pay.setClickable(true);// 让提交
			button_pay.setText("去缴费");

		} else {// 登陆用户
			showProgressDialog(null, "正在获取支付信息...");
			String phone = AppData.getLoginPhone();
			// Sends the current berth code and the record id from ParkService's parked detail,
			// along with the city code kept in berthDetail.
			ParkService.instance().requestCreateNewOrder(ParkService.instance().getCurBerthCode(), berthDetail.CityCode,
					System.currentTimeMillis(), phone, ParkService.instance().mParkedBerthDetail.ParkRecordId,
					new ParkService.IResult() {
						@Override
						public void onResult(final int errorCode, final String errorMsg) {
							dismissProgressDialog();
							if (errorCode == 200) {// 新建订单成功
								Runnable payRunnable = new Runnable() {
									@Override
									public void run() {
										// mCreatedNewOrder is filled by the successful create
										// call. PayTask.pay blocks until payment ends, which is
										// why it runs on its own thread and posts its result to
										// mHandler.
										String payInfo = AlipayUtil.getLaunchAlipayIntent(ctx,
												ParkService.instance().mCreatedNewOrder);
										PayTask alipay = new PayTask(OrderInfoActivity.this);
										// 调用支付接口，获取支付结果
										String result = alipay.pay(payInfo);
										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										mHandler.sendMessage(msg);
									}
								};
								// 必须异步调用
								Thread payThread = new Thread(payRunnable);
								payThread.start();
							} else if(errorCode == 805){//活动大放送
								// On OK, the order is redrawn with code 805, so the dialog message
								// is read as the reduction amount.
								AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle("活动大放送").setMessage(errorMsg)
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												refreshOrderInfo(errorCode,errorMsg);
											}
										}).create();
								dialog.show();
							} else if (errorCode == 800) {// 已付款
								ToastUtils.show(OrderInfoActivity.this, errorMsg);
								tv_status.setText("已付款");
								tv_status.setTextColor(Color.BLACK);
							}  else {
								ToastUtils.show(OrderInfoActivity.this, errorMsg);
								button_pay.setClickable(true);// 让提交
								button_pay.setText("去缴费");
							}
						}
					});
		}
	}

}
