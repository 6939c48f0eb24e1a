/*
 * Shows one parking debt record passed in the launching Intent (a serializable DebtItem and an
 * optional plate string) and lets the user pay its unpaid fee through Alipay. onCreate reads the
 * extras, wires the click listener and fills the views through refreshOrderInfo, which also picks
 * the status text and whether the pay button stays visible. A pay tap locks the button and calls
 * payOrder, which either opens login or asks ParkService to create a debt order. On success a
 * background thread runs the Alipay PayTask and posts its result string to mHandler on the main
 * thread. The button's clickability and label are the shared state that each failure path sets
 * back to "去缴费".
 */
package com.pelsano.parking.activity;

import android.content.Context;
import android.content.Intent;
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
import com.pelsano.parking.protocol.DebtItem;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.protocol.entity.DebtOrderResponse;
import com.pelsano.parking.util.AlipayUtil;
import com.pelsano.parking.util.DateUtil;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.util.ZqViewUtils;
import com.pelsano.parking.util.alipay.PayResult;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DebtInfoActivity extends BaseActivity {
	private Context ctx;
	
	// 支付宝
	private static final int SDK_PAY_FLAG = 1;
	//支付宝界面
    private static final int REQUEST_ALIPAY_ACTIVITY = 102;
    //登录界面
	private static final int REQUEST_LOGIN_ACTIVITY = 103;

    /**
     * Upper-cased plate from the Intent; null makes refreshOrderInfo show a fallback message
     * instead.
     */
    private String tempPlate;
    /**
     * Null when the extra is absent; the pay button then stays hidden, so payOrder, which
     * dereferences it, is reached only with a record.
     */
    private DebtItem debtItem;
	private ImageView iv_back;
	private TextView tv_history;
	private RelativeLayout rl_info;

	private TextView tv_address;
	private TextView tv_location;
	private TextView tv_charge_rate;
	private TextView tv_plate;
	private TextView tv_fee;
	private TextView tv_disaccount;

	private TextView tv_arrive_time;
	private TextView tv_depature_time;
	private TextView tv_park_time;
	private LinearLayout ll_parkfee;
	private LinearLayout ll_disaccout;
	private TextView tv_status;
	private TextView tv_desc;
	private Button button_pay;
	private TextView tvDtTimeLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		ZqViewUtils.autoFindViews(this);
		ctx = this;

        Intent intent = getIntent();
        debtItem = (DebtItem)intent.getSerializableExtra("DebtItem");
        tempPlate = intent.getStringExtra("TempPlate");
        if ( tempPlate != null )
        {
        	tempPlate = tempPlate.toUpperCase();
        }

		iv_back.setOnClickListener(mOnClickListener);
		tv_history.setOnClickListener(mOnClickListener);
		// Hidden first so that only displayStatusBtn and refreshOrderInfo decide whether it ends
		// up visible.
		button_pay.setVisibility(View.GONE);
		button_pay.setOnClickListener(mOnClickListener);
		
		// With no record, BerthCode is passed as null, which hides the status, description and
		// pay button. With a berth code they show, until refreshOrderInfo hides the pay button
		// for a free or paid record.
		displayStatusBtn(debtItem != null ? debtItem.BerthCode : null);

		if (debtItem != null) {
			refreshOrderInfo(debtItem);
		}
	}


	/**
	 * An empty or null berth code hides the status, description and pay button together; any other
	 * code shows all three.
	 */
	private void displayStatusBtn(String code) {

		if (StringUtils.isNullOrEmpty(code)) {
			tv_desc.setVisibility(View.GONE);
			tv_status.setVisibility(View.GONE);
			button_pay.setVisibility(View.GONE);
			
		} else {
			tv_desc.setVisibility(View.VISIBLE);
			tv_status.setVisibility(View.VISIBLE);
			button_pay.setVisibility(View.VISIBLE);
		}

	}

	private void refreshOrderInfo(DebtItem debtItem) {
        rl_info.setVisibility(View.VISIBLE);
		tv_address.setText(debtItem.BerthCode);
		tv_location.setText(debtItem.Adderss);
		if ( tempPlate != null )
		{
			tv_plate.setText(tempPlate);
		}
		else
		{
			tv_plate.setText("当前未获取到您的车牌");
		}

        tv_charge_rate.setText( debtItem.FeeRate );

        // A negative UnpaidFee is worded as a refundable amount, zero or more as an amount still
        // owed, and both reuse the same formatted string.
        String strLeftFee = StringUtils.priceChange(debtItem.UnpaidFee + "");
        String strFee;
        if ( debtItem.UnpaidFee >= 0 )
        {
        	strFee  = "总费用" + StringUtils.priceChange(debtItem.Price + "") + "元,还需付费" + strLeftFee + "元";        	
        }
        else
        {
        	strFee  = "总费用" + StringUtils.priceChange(debtItem.Price + "") + "元,可退费用" + strLeftFee + "元";
        }
		tv_fee.setText( strFee );

		// IsActivity 0 hides the discount row; any other value shows it with ActivityName.
		if (debtItem.IsActivity == 0) {
			ll_disaccout.setVisibility(View.GONE);
		} else {
			ll_disaccout.setVisibility(View.VISIBLE);
            tv_disaccount.setText(debtItem.ActivityName);
		}

		// The status is chosen from Price and UnpaidFee. Price 0 gives free time and hides pay.
		// Price 500 with UnpaidFee 500 gives unpaid. UnpaidFee 200 gives partly paid. UnpaidFee 0
		// or negative falls to paid and hides pay.
		if (debtItem.Price <= 0) {
            tv_status.setText("免费时段");
            button_pay.setVisibility(View.GONE);
        } else if ( debtItem.Price > 0 && debtItem.Price == debtItem.UnpaidFee ) {

            tv_status.setText("未缴纳");
            
        } else if ( debtItem.Price > 0 && debtItem.UnpaidFee > 0 && debtItem.Price > debtItem.UnpaidFee ) {

            tv_status.setText("部分缴纳");
            
        } else {
            tv_status.setText("已缴纳");
            button_pay.setVisibility(View.GONE);
        }
        // A city name ending in a dot relabels the departure row as the current time; clearNull
        // keeps a null name from failing the check.
        if ( StringUtils.clearNull(debtItem.CityName).toString().endsWith(".") )
        {
            tvDtTimeLabel.setText("当前时间：");
        }
		
		// ArrivalTime and DepartureTime are epoch-millisecond numbers, which
		// SimpleDateFormat.format accepts as an Object.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		try {
			String oldTime = simpleDateFormat.format(debtItem.ArrivalTime);
			String newTime = simpleDateFormat.format(debtItem.DepartureTime);
			tv_arrive_time.setText(oldTime);
			tv_depature_time.setText(newTime);
			
			 // The minute difference is split into days, hours and minutes. For 1530 minutes, day
			 // is 1, then (1530 - 1440) / 60 gives hour 1, and the remainder gives min 30, shown
			 // as "1天1小时30分钟". Exactly 1440 takes the hour branch ("24小时0分钟"), and exactly 60
			 // shows "60分钟".
			 int minutes = DateUtil.minutesBetweenDates(new Date(debtItem.DepartureTime), new Date(debtItem.ArrivalTime));
			 if(minutes>1440) {
				 int day = minutes/1440;
				 int hour = (minutes-day*1440)/60;
				 int min = (minutes - day*1440 - hour*60)%60;
				 
				 tv_park_time.setText(day+"天"+hour+"小时"+min+"分钟");
			 }else {
				 if(minutes>60) {
					int hour = minutes/60;
					int min = (minutes - hour*60)%60; 
					tv_park_time.setText(hour+"小时"+min+"分钟");
				 }else {
					tv_park_time.setText(minutes+"分钟"); 
				 }
			 }

		} catch (Exception e) {
			// A failure here leaves the time and duration fields partly or wholly unset, while the
			// fee and status already shown stay in place.
			e.printStackTrace();
		}

	}

    /**
     * Created during field initialisation on the main thread, so the pay thread's results are
     * handled where views may be changed.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // "9000" counts as paid, "8000" as still being confirmed, and any other
                    // status, including a missing one, as failed.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.show(ctx, "支付成功");

                        // On success and on pending the button stays unclickable and hidden and
                        // the fee row is removed, so the same debt can't be paid again from this
                        // screen.
                        button_pay.setVisibility(View.GONE);
                        ll_parkfee.setVisibility(View.GONE);
                        tv_status.setText("已缴纳");
                    } else if ( TextUtils.equals(resultStatus, "8000") ) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.show(ctx, "支付结果确认中");

                        button_pay.setVisibility(View.GONE);
                        ll_parkfee.setVisibility(View.GONE);
                        tv_status.setText("处理中");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    	ToastUtils.show(ctx, "支付失败");
                        // Only the failure branch makes the button clickable again after the lock
                        // set in onClick.
                        button_pay.setClickable( true );
                        button_pay.setText("去缴费");
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.iv_back:
				DebtInfoActivity.this.finish();
				break;
			case R.id.tv_history:
				showOrderListActivity();
				break;
			case R.id.button_pay:
				// The button is locked before payOrder so repeated taps can't start a second
				// order. Every path that doesn't reach Alipay success or pending unlocks it again.
				button_pay.setClickable( false );
				button_pay.setText("处理中");
				App.payCount++;
				payOrder();
				break;
			default:
				break;
			}
		}
	};

	private void showOrderListActivity(){
		Intent intent = new Intent(this,
				HistroyOrderListActivity.class);
		startActivity(intent);
	}

	
    private void payOrder()
    {   	
        // When logged out, the lock is undone right away and the login screen is opened for a
        // result.
        if ( !AppData.getLoginStatus() )
        {
        	button_pay.setClickable( true );
        	button_pay.setText("去缴费");
            //如果未登录，先登录
            Intent intent = new Intent(ctx, LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN_ACTIVITY);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        else {

			// Only channel index 0 goes on to create an order. Any other index unlocks the button
			// and stops.
			if (AppData.getPreferredPayChannelIndex() != 0) {
				ToastUtils.show(this, "暂不支持该支付方式");
				button_pay.setClickable( true );
	        	button_pay.setText("去缴费");
				return;
			}
			
			showProgressDialog(null, "正在获取支付信息...");
	        long parkRecordId = debtItem.RecordId;
	        String userAccout = AppData.getLoginPhone();
	        // The whole UnpaidFee is sent as the amount, unchanged.
	        long amount = debtItem.UnpaidFee;
	        ParkService.instance().requestCreateNewDebtOrder( debtItem.CityCode, debtItem.CityName, parkRecordId, userAccout, amount, 
	        		new ParkService.IResult(){
					@Override
					public void onResult(int errorCode, String errorMsg) {
						// The dialog is closed before the error code is checked, so it goes away
						// on both success and failure.
						dismissProgressDialog();
						if ( errorCode == 200 ){
							// PayTask.pay blocks until Alipay returns, so it runs on its own
							// thread and hands its result back through mHandler.
							Runnable payRunnable = new Runnable() {
								 
					            @Override
					            public void run() {
					                //将订单提交给支付宝支付
					            	final  DebtOrderResponse mDebtOrderResponse = ParkService.instance().mDebtOrderResponse;
					            	if (mDebtOrderResponse == null) {
										// With no order response the screen closes instead of
										// attempting payment.
										finish();
									}else {
										String url = AlipayUtil.getLaunchAlipayIntent(DebtInfoActivity.this, mDebtOrderResponse);
										// A null url sends the message with no result, which
										// reads as a failed payment and frees the button.
										if (null != url) {
											PayTask alipay = new PayTask(DebtInfoActivity.this);
											String result = alipay.pay(url);
										
											Message msg = new Message();
											msg.what = SDK_PAY_FLAG;
											msg.obj = result;
											mHandler.sendMessage(msg);
										} else {
											mHandler.sendEmptyMessage(SDK_PAY_FLAG);
										}
				                                        	
									}
					            	
					            }
					        };
					        
					        Thread payThread = new Thread(payRunnable);
					        payThread.start();

						}
						else
			            {
			            	// Any code other than 200 shows the server message and unlocks the
			            	// button.
			            	ToastUtils.show(DebtInfoActivity.this, errorMsg);
			            	button_pay.setClickable( true );
			            	button_pay.setText("去缴费");
			            }
						
					}
	            });

        }
    }
    
    
}
