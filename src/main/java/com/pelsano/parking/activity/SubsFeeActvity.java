/*
 * Shows the fees for a parking booking and pays for them through Alipay, in one of two modes
 * chosen from the launching intent. When a ParkItem name and both time strings are present, it
 * shows a new-booking quote already cached in the ParkService singleton. Otherwise it loads the
 * detail of the existing booking named by the AppiontmentItem extra. The submit button either
 * submits the new booking first or goes straight to payment; the blocking Alipay call runs on a
 * worker thread and its result string goes to mHandler on the main thread. A successful payment
 * opens CancelSubActivity for the booking and closes this screen.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelsano.parking.R;
import com.pelsano.parking.protocol.AppiontmentItem;
import com.pelsano.parking.protocol.ParkItem;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.protocol.entity.AppiontmentDetailResponse;
import com.pelsano.parking.protocol.entity.QuerySubsFeeResponse;
import com.pelsano.parking.util.AlipayUtil;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.util.ZqViewUtils;
import com.pelsano.parking.util.alipay.PayResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Fields are filled in onCreate and read later by the click listener and the payment handler, so
 * their values depend on which mode onCreate took.
 */
public class SubsFeeActvity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_plate_no;
    private TextView tv_park_name;
    private TextView tv_park_fee;
    private TextView tv_sub_fee;
    private TextView tv_total_fee;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private Button button_submit;
    private Context ctx;
    private QuerySubsFeeResponse mQuerySubsFeeResponse;
    /**
     * In quote mode these hold the amounts sent with the submit request; in existing-booking mode
     * parkFee holds the detail's UnPaidFee.
     */
    private long parkFee;
    private long subsFee;
    private AppiontmentDetailResponse appiontmentDetailResponse;
    /**
     * Kept as text in dateFormat's pattern; the submit path parses them back to epoch
     * milliseconds, so times passed in the intent must match that pattern.
     */
    private String startTime;
    private String endTime;
    private ParkItem parkItem;
    private String parkCode;
    private String plateNo;
    private ScrollView sv_info;
    private SimpleDateFormat dateFormat;
    private String parkName;
    /**
     * Non-null only in existing-booking mode; both the click listener and the payment handler
     * branch on it.
     */
    private AppiontmentItem appiontmentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subsfee);
        // The view fields are used below with no other assignment, so this call is what fills
        // them; it needs the layout set first.
        ZqViewUtils.autoFindViews(this);
        ctx = this;
        // Used both to display and to parse times; with no locale given it follows the device's
        // default locale and time zone.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Intent intent = getIntent();
        // The ParkItem may be absent; parkName then stays null and the existing-booking branch
        // below is taken.
        parkItem = (ParkItem) intent.getSerializableExtra("ParkItem");
        if (parkItem != null) {
            parkCode = parkItem.parkCode;
            parkName = parkItem.parkName;
        }
        startTime = intent.getStringExtra("StartTime");
        endTime = intent.getStringExtra("EndTime");
        plateNo = intent.getStringExtra("PlateNo");
        // All three values must be non-empty for quote mode; a missing EndTime alone sends control
        // to the existing-booking branch.
        if (!TextUtils.isEmpty(parkName) && !TextUtils.isEmpty(startTime)
                && !TextUtils.isEmpty(endTime)) {
            // The quote does not come in the intent: it is the last QuerySubsFeeResponse stored in
            // ParkService, so a fee query must have completed before this screen opens.
            mQuerySubsFeeResponse = ParkService.instance().mQuerySubsFeeResponse;
            tv_park_name.setText(parkName);

            parkFee = mQuerySubsFeeResponse.response.bizContent.ParkFee;
            subsFee = mQuerySubsFeeResponse.response.bizContent.SubsFee;

            tv_plate_no.setText(plateNo);
            tv_park_fee.setText(StringUtils.priceChange(parkFee + ""));
            tv_sub_fee.setText(StringUtils.priceChange(subsFee + ""));
            // The two fees are summed before formatting, e.g. parkFee 500 and subsFee 200 pass
            // "700" to priceChange.
            tv_total_fee.setText(StringUtils.priceChange((parkFee + subsFee) + "") + "元");
            tv_start_time.setText(startTime);
            tv_end_time.setText(endTime);
            sv_info.setVisibility(View.VISIBLE);
        } else {
            // Without this extra there is nothing to show, so the early return below also skips
            // attaching the click listeners, and neither button responds.
            appiontmentItem = (AppiontmentItem) intent.getSerializableExtra("AppiontmentItem");
            if (appiontmentItem == null) return;
            parkCode = appiontmentItem.ParkCode;
            String subsCode = appiontmentItem.SubsCode;
            showProgressDialog(null, "正在获取订单详情");
            // The callback carries only a code and a message; the detail itself is read back from
            // the ParkService singleton after a 200.
            ParkService.instance().requesetAppiontmentDetail(subsCode, appiontmentItem.CityCode, appiontmentItem.CityName,
                    new ParkService.IResult() {

                        @Override
                        public void onResult(final int errorCode,
                                             final String errorMsg) {
                            // Runs before the branch so the dialog closes on both success and
                            // error.
                            dismissProgressDialog();
                            if (errorCode == 200) {
                                appiontmentDetailResponse = ParkService.instance().mAppiontmentDetailResponse;
                                if (appiontmentDetailResponse != null) {
                                    AppiontmentDetailResponse.Response.BizContent bizContent = appiontmentDetailResponse.response.bizContent;
                                    tv_park_name.setText(bizContent.ParkName);
                                    parkFee = bizContent.UnPaidFee;
                                    subsFee = bizContent.SubsFee;

                                    tv_plate_no.setText(bizContent.Plate);
                                    // The park fee is shown as the total minus the booking fee,
                                    // e.g. ParkTotalFee 1500 and SubsFee 300 pass "1200".
                                    tv_park_fee.setText(StringUtils.priceChange((bizContent.ParkTotalFee - bizContent.SubsFee) + ""));
                                    tv_sub_fee.setText(StringUtils.priceChange(bizContent.SubsFee + ""));
                                    tv_total_fee.setText(StringUtils.priceChange(bizContent.ParkTotalFee + ""));

                                    // The times are converted to Long and formatted as epoch
                                    // milliseconds, then stored as text, the same form quote mode
                                    // keeps.
                                    startTime = dateFormat.format(Long.valueOf(bizContent.StartTime));
                                    endTime = dateFormat.format(Long.valueOf(bizContent.EndTime));

                                    tv_start_time.setText(startTime);
                                    tv_end_time.setText(endTime);

                                    sv_info.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ToastUtils.show(SubsFeeActvity.this, errorMsg);
                            }
                        }
                    });
        }
        iv_back.setOnClickListener(mOnClickListener);
        button_submit.setOnClickListener(mOnClickListener);
    }

    /**
     * One listener serves both buttons and tells them apart by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;

                case R.id.button_submit:
                    // Shown before branching; each branch, and the parse failure, dismisses it.
                    showProgressDialog("", "正在生成订单，请稍等");
                    try {
                        // A null appiontmentItem with listeners attached means quote mode: the
                        // booking must be submitted before it can be paid.
                        if (appiontmentItem == null) {
                            long endTime_long = dateFormat.parse(endTime).getTime();
                            long startTime_long = dateFormat.parse(startTime).getTime();
                            // parkItem is non-null here, because quote mode needs parkName and
                            // only parkItem supplies it.
                            ParkService.instance().requesetSubmitAppiontment(parkCode, parkItem.CityCode,
                                    parkItem.CityName, plateNo, startTime_long, endTime_long,
                                    subsFee, parkFee, new ParkService.IResult() {
                                        @Override
                                        public void onResult(int errorCode, String errorMsg) {
                                            dismissProgressDialog();
                                            if (errorCode == 200) {
                                                // PayTask.pay blocks until Alipay finishes, so it
                                                // runs off the main thread.
                                                Runnable payRunnable = new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The payment string is built from the submit reply
                                                        // that ParkService stored for this request.
                                                        String payInfo = AlipayUtil.getSubFeeAlipayIntent(ctx, ParkService.instance().mSubmitAppiontmentResponse);
                                                        PayTask alipay = new PayTask(SubsFeeActvity.this);
                                                        String result = alipay.pay(payInfo);

                                                        Message msg = new Message();
                                                        msg.what = SDK_PAY_FLAG;
                                                        msg.obj = result;
                                                        // Views cannot be touched from this thread, so the
                                                        // raw result is handed to mHandler.
                                                        mHandler.sendMessage(msg);
                                                    }
                                                };
                                                Thread payThread = new Thread(payRunnable);
                                                payThread.start();
                                            } else {
                                                ToastUtils.show(SubsFeeActvity.this, errorMsg);
                                            }
                                        }
                                    }
                            );

                        } else {
                            // An existing booking needs no server call before paying, so the
                            // dialog closes at once.
                            dismissProgressDialog();
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // The payment string is built from the detail response
                                    // ParkService holds, which is the one loaded in onCreate.
                                    String payInfo = AlipayUtil.getSubFeeAlipayIntent(ctx, ParkService.instance().mAppiontmentDetailResponse);
                                    PayTask alipay = new PayTask(SubsFeeActvity.this);
                                    String result = alipay.pay(payInfo);

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }

                    } catch (ParseException e) {
                        // Only the new-booking branch parses dates, so a time that does not match
                        // the pattern ends here: the dialog closes and nothing is submitted.
                        dismissProgressDialog();
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Message code that ties a worker-thread payment result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int REQUEST_ALIPAY_ACTIVITY = 102;
    /**
     * Compared as a string with the Alipay result status, and also used as this activity's result
     * code.
     */
    public static final int USER_CANCLE_PAY = 6001;
    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and may update views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Statuses other than 9000 and 6001 leave the activity open with no result
                    // set.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The result is set before finish so the calling screen receives
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        Intent intent = new Intent(ctx, CancelSubActivity.class);
                        // An existing booking names itself; a new one is named by the submit reply.
                        intent.putExtra("SubsCode", appiontmentItem != null ? appiontmentItem.SubsCode : ParkService.
                                instance().mSubmitAppiontmentResponse.response.bizContent.SubsCode);
                        intent.putExtra("CityCode", appiontmentItem != null ? appiontmentItem.CityCode : ParkService.
                                instance().mSubmitAppiontmentResponse.response.bizContent.CityCode);
                        intent.putExtra("CityName", appiontmentItem != null ? appiontmentItem.CityName : ParkService.
                                instance().mSubmitAppiontmentResponse.response.bizContent.CityName);
                        startActivity(intent);
                        finish();
                    } else if (String.valueOf(USER_CANCLE_PAY).equals(resultStatus)) {
                        setResult(USER_CANCLE_PAY);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
