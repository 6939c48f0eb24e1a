/*
 * Shows the detail of an existing parking booking and drives how it ends: paying an open bill,
 * leaving the lot, or viewing overtime fees. onCreate requires an AppiontmentItem extra, fetches
 * the detail through the ParkService singleton and passes it to init. init picks the submit
 * button's label and action from OrderStatus and from whether a bill is attached. Payments run the
 * blocking Alipay call on a worker thread and post the result to mHandler, which reloads the
 * detail and calls init again after success. The status field is shared by init, the button
 * handler and handleSubs, which rewrites it after a completed leave.
 */
package com.pelsano.parking.activity;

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
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelsano.parking.R;
import com.pelsano.parking.protocol.AppiontmentItem;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.protocol.entity.AppiontmentDetailResponse;
import com.pelsano.parking.protocol.entity.HandleSubsResponse;
import com.pelsano.parking.util.AlipayUtil;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.util.ZqViewUtils;
import com.pelsano.parking.util.alipay.PayResult;

import java.text.SimpleDateFormat;

/**
 * 预约驶离界面
 */
public class SubsLeaveActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_plate_no;
    private TextView tv_park_name;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_arrive_time;
    private TextView tv_leave_time;
    private TextView tv_total_fee;
    private TextView tv_unpaid_fee;
    private TextView tv_info;
    private Button button_over_time;
    private Button button_submit;
    private SimpleDateFormat mDateFormat;
    private ScrollView sv_info;
    private Context ctx;
    /**
     * Copied from OrderStatus by init and read again on every click, so a click acts on the latest
     * detail or on the value set by handleSubs.
     */
    private String status;

    /**
     * Required: onCreate dereferences it at once, and handleSubs and the overtime screen reuse it.
     */
    private AppiontmentItem item;

    private AppiontmentDetailResponse detailResponse;
    /**
     * Copies of the booking keys from item, used for the initial and post-payment detail requests.
     */
    private String subsCode, cityCode, cityName;
    private LinearLayout ll_arrive_time;
    /**
     * The last leave reply, kept in a field so the payment runnable can read it.
     */
    private HandleSubsResponse subsResponse;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subs_leave);
        ZqViewUtils.autoFindViews(this);
        ctx = this;
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        iv_back.setOnClickListener(mOnClickListener);
        Intent intent = getIntent();
        // No null check is made, so this screen must be started with this extra.
        item = (AppiontmentItem) intent.getSerializableExtra("AppiontmentItem");
        subsCode = item.SubsCode;
        cityCode = item.CityCode;
        cityName = item.CityName;
        showProgressDialog(null, "正在获取订单详情");
        ParkService.instance().requesetAppiontmentDetail(subsCode, cityCode, cityName, new ParkService.IResult() {
            @Override
            public void onResult(int errorCode, String errorMsg) {
                // The dialog closes whether the request succeeded or failed; the detail is read
                // back from the singleton only after a 200.
                dismissProgressDialog();
                if (errorCode == 200) {
                    detailResponse = ParkService.instance().mAppiontmentDetailResponse;
                    init(detailResponse);
                } else {
                    ToastUtils.show(SubsLeaveActivity.this, errorMsg);
                }
            }
        });
    }

    /**
     * Created on the main thread during construction, so the reload and init below run where views
     * may be changed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) { // 支付成功

                        // After a successful payment the detail is fetched again, so init redraws
                        // the buttons from the new status and fees; any other status leaves the
                        // screen unchanged.
                        showProgressDialog(null, "正在获取订单详情");
                        ParkService.instance().requesetAppiontmentDetail(subsCode, cityCode, cityName, new ParkService.IResult() {
                            @Override
                            public void onResult(int errorCode, String errorMsg) {
                                dismissProgressDialog();
                                if (errorCode == 200) {
                                    detailResponse = ParkService.instance().mAppiontmentDetailResponse;
                                    init(detailResponse);
                                } else {
                                    ToastUtils.show(SubsLeaveActivity.this, errorMsg);
                                }
                            }
                        });
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    private static final int SDK_PAY_FLAG = 1;
    private static final int REQUEST_ALIPAY_ACTIVITY = 102;


    /**
     * Attached only to iv_back, so it finishes without checking the view.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * A null detail does nothing, so sv_info is not made visible and no button gets a listener.
     */
    private void init(final AppiontmentDetailResponse detailResponse) {
        if (detailResponse != null) {
            sv_info.setVisibility(View.VISIBLE);
            final AppiontmentDetailResponse.Response.BizContent bizContent = detailResponse.response.bizContent;
            // Stored in the field so the click listener sees the same status that chose the label.
            status = bizContent.OrderStatus;

            // For status 1 or 2 an attached bill wins. Otherwise, status 1 offers leaving plus
            // overtime, and status 2 offers payment only while UnPaidFee is above zero, e.g. 150
            // gives 立即缴费 and 0 gives the grey 关闭.
            if (status.equals("1") || status.equals("2")) {
                if (bizContent.NotifyUrl != null && !TextUtils.isEmpty(bizContent.Amount + "") && bizContent.OrderNo != null) {
                    // 存在停车费账单，则可缴付停车费
                    button_submit.setText("立即缴费");
                    button_submit.setTextColor(Color.parseColor("#ffffff"));
                    button_submit.setBackgroundResource(R.drawable.btn_orange_enabled);
                    button_over_time.setVisibility(View.GONE);
                } else {
                    // Status 1 is the only case where the overtime button is shown.
                    if (status.equals("1")) {
                        button_submit.setText("驶离");
                        button_submit.setTextColor(Color.parseColor("#ffffff"));
                        button_submit.setBackgroundResource(R.drawable.btn_orange_enabled);
                        button_over_time.setVisibility(View.VISIBLE);
                    } else {
                        if (bizContent.UnPaidFee > 0) { // 存在停车费未缴付，则可缴付停车费
                            button_submit.setText("立即缴费");
                            button_submit.setTextColor(Color.parseColor("#ffffff"));
                            button_submit.setBackgroundResource(R.drawable.btn_orange_enabled);
                            button_over_time.setVisibility(View.GONE);
                        } else {
                            button_submit.setText("关闭");
                            button_submit.setTextColor(Color.parseColor("#000000"));
                            button_submit.setBackgroundColor(Color.GRAY);
                            button_over_time.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (status.equals("3") || status.equals("4") || status.equals("5")) {
                button_submit.setText("关闭");
                button_submit.setTextColor(Color.parseColor("#000000"));
                button_submit.setBackgroundResource(R.drawable.bg_input_white);
                button_over_time.setVisibility(View.GONE);
            }
            tv_plate_no.setText(bizContent.Plate);
            tv_park_name.setText(bizContent.ParkName);

            // 预约开始、结束、签入时间
            tv_start_time.setText(mDateFormat.format(Long.valueOf(bizContent.StartTime)));
            tv_end_time.setText(mDateFormat.format(Long.valueOf(bizContent.EndTime)));
            // A zero ArrivalTime is treated as no arrival, and the whole row is hidden.
            if (bizContent.ArrivalTime != 0)
                tv_arrive_time.setText(mDateFormat.format(Long.valueOf(bizContent.ArrivalTime)));
            else
                ll_arrive_time.setVisibility(View.GONE);

            // The total line shows the paid amount, not the booking total.
            tv_total_fee.setText(StringUtils.priceChange(bizContent.PaidFee + "") + "元");
            tv_unpaid_fee.setText(StringUtils.priceChange(bizContent.UnPaidFee + "") + "元");
            // A new listener is set on every init, so after a reload it captures the latest
            // bizContent.
            button_submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checks run in order: an attached bill is paid first, then status 2 settles
                    // or closes, and only status 1 reaches the leave confirmation.
                    if (status.equals("1") || status.equals("2")) {
                        if (bizContent.NotifyUrl != null && !TextUtils.isEmpty(bizContent.Amount + "") && bizContent.OrderNo != null) {
                            // 存在停车费账单，则可缴付停车费
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Uses the detail passed to init, the same one that decided
                                    // this branch.
                                    String payInfo = AlipayUtil.getSubFeeAlipayIntent(ctx, detailResponse);
                                    PayTask alipay = new PayTask(SubsLeaveActivity.this);
                                    String result = alipay.pay(payInfo);

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                            // Returning here keeps a bill payment from also triggering the leave
                            // steps below.
                            return;
                        }
                        // With no bill and status 2, a leave request is sent only while fees
                        // remain unpaid; otherwise the screen just closes.
                        if (status.equals("2")) {
                            if (bizContent.UnPaidFee > 0) { // 存在停车费未缴付，则可缴付停车费
                                handleSubs();
                            } else {
                                finish();
                            }
                            return;
                        }
                        // Only status 1 gets here, and leaving waits for the user to confirm.
                        AlertDialog dialog = new AlertDialog.Builder(ctx)
                                .setTitle("是否驶离")
                                .setMessage("驶离后该预约自动完结")
                                .setPositiveButton("确认",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                handleSubs();
                                                dialog.dismiss();
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        }).create();
                        dialog.show();
                    }
                    // Statuses 3 to 5 have no action beyond closing; the two status tests never
                    // both match.
                    if (status.equals("3") || status.equals("4") || status.equals("5")) {
                        finish();
                    }
                }
            });

            // The listener is always attached, but only status 1 without a bill makes this button
            // visible.
            button_over_time.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 显示超时费用
                    showOverTimeFeeActivity();
                }
            });


        }
    }

    /**
     * 处理预约驶离
     */
    private void handleSubs() {
        // No progress dialog is shown; the reply is read back from the ParkService singleton after
        // a 200.
        ParkService.instance().requesetHandleSubs(item.SubsCode, item.CityCode, item.CityName, new ParkService.IResult() {
            @Override
            public void onResult(int errorCode, String errorMsg) {
                if (errorCode == 200) {
                    subsResponse = ParkService.instance().mHandleSubsResponse;
                    // IsPaid 0 means a fee is still due, so payment starts; its success path in
                    // mHandler reloads the detail.
                    if (subsResponse.response.bizContent.IsPaid == 0) { // 存在停车费待缴付
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                String payInfo = AlipayUtil.getSubFeeAlipayIntent(SubsLeaveActivity.this, subsResponse);
                                PayTask alipay = new PayTask(SubsLeaveActivity.this);
                                String result = alipay.pay(payInfo);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else { // 预约已完结
                        // For IsPaid 2 the refundable Amount is shown before closing; other
                        // non-zero values close without a message.
                        if (subsResponse.response.bizContent.IsPaid == 2) { // 需退费
                            ToastUtils.show(SubsLeaveActivity.this, "当前可退费" + StringUtils.priceChange(subsResponse.response.bizContent.Amount) + "元");
                        }
                        // The status and button changes are made just before finish, so they apply
                        // to a screen that is closing.
                        status = "2";
                        button_submit.setText("用户已驶离");
                        button_submit.setTextColor(Color.parseColor("#000000"));
                        button_submit.setBackgroundColor(Color.GRAY);
                        button_submit.setClickable(false);
                        finish();
                    }
                } else {
                    ToastUtils.show(SubsLeaveActivity.this, errorMsg);
                }
            }
        });
    }

    /**
     * 显示超时费用
     */
    private void showOverTimeFeeActivity() {
        // The same booking item is passed on, and this screen finishes, so going back returns to
        // the screen that opened it.
        Intent intent = new Intent(ctx, OverTimeFeeActivity.class);
        intent.putExtra("AppiontmentItem", item);
        startActivity(intent);
        finish();
    }

}
