/*
 * Shows the details of one paid parking order. The OrderItem from the Intent supplies the order
 * number; ParkService fetches the detail, and on code 200 the callback fills the views from
 * getOrderDetail(), from ParkService's orderDetailResponse and from the item's PayTime. The pay
 * button is hidden, and both it and the back icon finish the activity.
 */
package com.pelsano.parking.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.OrderDetailInfo;
import com.pelsano.parking.protocol.OrderItem;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.util.DateUtil;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.util.ZqViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HistoryOrderInfoActivity extends BaseActivity{

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_history;
    private Button button_pay;

    private TextView tv_status;
    private TextView tv_address;
    private TextView tv_location;
    private TextView tv_plate;
    private TextView tv_arrive_time;
    private TextView tv_depature_time;
    private TextView tv_park_time;
    private TextView tv_charge_rate;
    private TextView tv_fee;
    private TextView tv_desc;

    private Context ctx;
    private OrderItem orderItem;
    private RelativeLayout rl_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_his_info);
        // The view fields are used right after this call with no findViewById, so they rely on it
        // having filled them.
        ZqViewUtils.autoFindViews(this);
        ctx = this;
        tv_history.setVisibility(View.GONE);
        iv_back.setOnClickListener(mOnClickListener);
        button_pay.setOnClickListener(mOnClickListener);
        button_pay.setVisibility(View.GONE);
        // This row is labelled as the payment date; tv_status later shows the item's PayTime.
        tv_desc.setText("缴费日期 :  ");

        orderItem = (OrderItem) getIntent().getSerializableExtra("OrderItem");
        // Without an item no request is made and the detail area is never made visible here.
        if (orderItem != null)
        {
            showOrderDetails(orderItem);
        }
    }

    /**
     * Back and pay share one action: finish.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                case R.id.button_pay:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void showOrderDetails(final OrderItem item)
    {
        // The request is keyed by the logged-in phone and the item's OrderNo; results are read
        // from ParkService afterwards.
        ParkService.instance().getOrderDetailRequest(AppData.getLoginPhone(),
                item.OrderNo, new ParkService.IResult() {
            @Override
            public void onResult(int errorCode, String errorMsg) {


                // Dismissed before the code check so both outcomes close any open dialog.
                dismissProgressDialog();
                if (errorCode == 200)
                {
                    rl_info.setVisibility(View.VISIBLE);
                    final OrderDetailInfo orderDetailInfo = ParkService.instance().getOrderDetail();
                    tv_address.setText(orderDetailInfo.BerthCode);
                    // This view shows the order number from the response.
                    tv_location.setText(ParkService.instance().orderDetailResponse.response.bizContent.orderInfo.OrderNo);
                    tv_plate.setText(orderDetailInfo.LicensePlate);
                    // Both times must match "yyyy-MM-dd HH:mm:ss"; a parse failure jumps to the
                    // catch, leaving arrival, departure and duration unset while the fields after
                    // the try are still filled.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date oldTime = null;
                    Date newTime = null;
                    try {
                        oldTime = format.parse(orderDetailInfo.ArrivalTime);
                        newTime = format.parse(orderDetailInfo.DepartureTime);
                        tv_arrive_time.setText(orderDetailInfo.ArrivalTime);
                        tv_depature_time.setText(orderDetailInfo.DepartureTime);
                        int parkTime = DateUtil.minutesBetweenDates(newTime, oldTime);
                        StringBuilder sb = new StringBuilder();
                        // Only more than 1440 minutes shows days: 1500 gives day 1, hour
                        // (1500-1440)/60 = 1, min 0, so "1天1小时0分钟"; exactly 1440 falls to the next
                        // branch as "24小时0分钟".
                        if (parkTime > 24 * 60) {
                            int day = parkTime / 1440;
                            int hour = (parkTime - day * 1440) / 60;
                            int min = ((parkTime - day * 1440) - hour * 60) % 60;
                            sb.append(day).append("天").append(hour)
                                    .append("小时").append(min).append("分钟");
                            tv_park_time.setText(sb.toString());
                        } else if (parkTime > 60) {
                            // For example 125 minutes gives hour 2 and min 5, "2小时5分钟"; 60 or
                            // fewer shows plain minutes such as "60分钟".
                            int hour = parkTime / 60;
                            int min = (parkTime - hour * 60) % 60;
                            sb.append(hour).append("小时").append(min).append("分钟");
                            tv_park_time.setText(sb.toString());
                        } else {
                            sb.append(parkTime).append("分钟");
                            tv_park_time.setText(sb.toString());
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    tv_charge_rate.setText((orderDetailInfo.ChargeRate));
                    // Price is turned into a string by appending "" before StringUtils.priceChange
                    // formats it.
                    tv_fee.setText(StringUtils.priceChange(orderDetailInfo.Price+""));
                    // The status view shows the payment time from the Intent item in grey, not a
                    // status from the response.
                    tv_status.setText(orderItem.PayTime);
                    tv_status.setTextColor(Color.parseColor("#6A6A6A"));
                }
                else
                {
                    // On failure only the error toast is shown; the detail area stays as it was.
                    ToastUtils.show(HistoryOrderInfoActivity.this,errorMsg);
                }
            }
        });
    }
}
