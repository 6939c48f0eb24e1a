/*
 * Shows one appointment's details and lets the user cancel it. The appointment code, city code and
 * city name come from the starting intent. They are used to request the detail from ParkService
 * behind a progress dialog, and are reused for the cancel request. The state field holds the order
 * status from the detail reply and decides both the submit button's label and what a tap on it
 * does: status "0" asks for confirmation and cancels, and status "3" closes the screen. A
 * successful cancel sets state to "3" and redraws the fees from the cancel reply.
 */
package com.pelsano.parking.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.protocol.entity.AppiontmentDetailResponse;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.util.ZqViewUtils;

import java.text.SimpleDateFormat;

/**
 * 取消预约界面
 */
public class CancelSubActivity extends BaseActivity {

	private Context ctx;
	private ImageView iv_back;
	private String subsCode;
	private String cityCode;
	private String cityName;
	private TextView tv_plate_no, tv_park_name, tv_start_time, tv_end_time,
			tv_total_fee, tv_park_fee, tv_sub_fee, tv_state;
	private String state;
	private Button button_submit;
	private ScrollView sv_info;
	private AppiontmentDetailResponse mAppiontmentDetailResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_subsfee);
		// This class never assigns the view fields through findViewById, yet uses them below, so
		// they rely on this call filling them from the layout.
		ZqViewUtils.autoFindViews(this);
		ctx = this;
		Intent intent = getIntent();
		subsCode = intent.getStringExtra("SubsCode");
		cityCode = intent.getStringExtra("CityCode");
		cityName = intent.getStringExtra("CityName");

		showProgressDialog("", "正在查询订单详情，请稍等");
		ParkService.instance().requesetAppiontmentDetail(subsCode, cityCode,
				cityName, new ParkService.IResult() {

					@Override
					public void onResult(int errorCode, String errorMsg) {
						dismissProgressDialog();
						if (errorCode == 200) {
							sv_info.setVisibility(View.VISIBLE);
							mAppiontmentDetailResponse = ParkService.instance().mAppiontmentDetailResponse;
							ShowSubsDetailInfo(mAppiontmentDetailResponse);
						} else {
							ToastUtils.show(CancelSubActivity.this, errorMsg);
						}
					}
				});
		// Listeners are attached after the detail request starts; state is only set once the
		// detail callback succeeds.
		iv_back.setOnClickListener(mOnClickListener);
		button_submit.setOnClickListener(mOnClickListener);
	}

	private void ShowSubsDetailInfo(
			AppiontmentDetailResponse detailResponse) {
		if (detailResponse != null) {
			AppiontmentDetailResponse.Response.BizContent bizContent = detailResponse.response.bizContent;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			tv_plate_no.setText(bizContent.Plate);
			tv_park_name.setText(bizContent.ParkName);
			tv_start_time.setText(sdf.format(bizContent.StartTime));
			tv_end_time.setText(sdf.format(bizContent.EndTime));
			tv_total_fee.setText(StringUtils.priceChange(bizContent.ParkTotalFee
					+ ""));
			// Parking fee is derived as total minus appointment fee; for example, ParkTotalFee
			// 1500 and SubsFee 500 pass "1000" to priceChange.
			tv_park_fee.setText(StringUtils
					.priceChange((bizContent.ParkTotalFee - bizContent.SubsFee)
							+ ""));
			tv_sub_fee.setText(StringUtils.priceChange(bizContent.SubsFee + ""));
			state = bizContent.OrderStatus;
			// The status label starts hidden and only shows for status "3". Any status other than
			// "0" or "3" keeps the button's layout text and makes taps do nothing.
			tv_state.setVisibility(View.GONE);
			if (state.equals("0")) {
				button_submit.setText("取消预约");
			} else if (state.equals("3")) {
				button_submit.setText("关闭");
				tv_state.setText("已取消");
				tv_state.setVisibility(View.VISIBLE);
			}
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.button_submit:
				if (state.equals("0")) {
					AlertDialog alertdialog = new AlertDialog.Builder(ctx)
							.setTitle(null).setMessage("是否取消预约")
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancel is requested first, then the dialog is dismissed; the
									// result arrives later in cancleAppiontment's callback.
									cancleAppiontment();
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
					alertdialog.show();
				} else if (state.equals("3")) {
					finish();
				}
				break;

			default:
				break;
			}

		}

		// Declared inside the click listener, but it calls the activity's progress dialog methods
		// and uses its fields. It sends the same three intent values used for the detail request.
		private void cancleAppiontment() {
			showProgressDialog("", "正在取消订单，请稍等");
			ParkService.instance().requesetCancelAppiontment(subsCode, cityCode,
					cityName, new ParkService.IResult() {

						@Override
						public void onResult(int errorCode, String errorMsg) {
							dismissProgressDialog();
							if (errorCode == 200) {
								// Setting state to "3" makes the next submit tap finish the screen
								// instead of asking to cancel again.
								state = "3";
								button_submit.setText("关闭");
								button_submit.setTextColor(Color
										.parseColor("#000000"));
								button_submit
										.setBackgroundResource(R.drawable.bg_input_white);
								tv_state.setVisibility(View.VISIBLE);
								tv_state.setText("已取消");
								// After cancelling, the total shown is the break fee, and the
								// parking fee is the break fee minus the appointment fee. For
								// example, BreakFee 800 and SubsFee 500 show 800, 300 and 500.
								String totalfee = StringUtils.priceChange(ParkService
										.instance().mCancelAppiontmentResponse.response.bizContent.BreakFee
										+ "");
								String parkfee = StringUtils.priceChange(ParkService
										.instance().mCancelAppiontmentResponse.response.bizContent.BreakFee
										- mAppiontmentDetailResponse.response.bizContent.SubsFee
										+ "");
								String subsfee = StringUtils
										.priceChange(mAppiontmentDetailResponse.response.bizContent.SubsFee
												+ "");
								tv_total_fee.setText(totalfee);
								tv_park_fee.setText(parkfee);
								tv_sub_fee.setText(subsfee);
								ToastUtils
										.show(CancelSubActivity.this,
												ParkService.instance().mCancelAppiontmentResponse.response.bizContent.BreakNote);
							} else {
								ToastUtils.show(CancelSubActivity.this, errorMsg);
							}
						}
					});
		}
	};
}
