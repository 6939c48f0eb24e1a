/*
 * Shows where the car for a chosen bound plate is parked. The bound plates come from a JSON string
 * in AppData, parsed with DataService's Gson into a spinner. Picking a plate requests its current
 * park, and the result on the DataService singleton is copied into mCurrentParkRes. That field
 * drives the location text and the navigate button. The scan button starts a QR scanner for a
 * result, and the scanned text plus the selected plate opens a web page activity. With no bound
 * plates, a placeholder layout replaces the search view.
 */
package com.pelsano.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.innotek.zxing.CaptureActivity;
import com.pelsano.parking.HeaderBuilder;
import com.pelsano.parking.R;
import com.pelsano.parking.adapter.SelectPlateNoAdapter;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.data.PlateNo;
import com.pelsano.parking.protocol.response.CurrentParkRes;
import com.pelsano.parking.protocol.response.GetPlateNoRes;
import com.pelsano.parking.util.AMapNaviUtil;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.util.ZqViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 寻车页面
 */
public class SearchCarActivity extends BaseActivity {

	private Spinner sp_plate;// 选择查询的车牌号
	/**
	 * Raw JSON of the bound plates as stored; blank or the literal text "null" both mean no
	 * plates.
	 */
	private String plateNos = "";
	private List<PlateNo> plateNolist = new ArrayList<PlateNo>();
	private Button bt_plate_down;
	/**
	 * Set on every spinner selection, even to an empty value; a scan result is ignored while it is
	 * empty.
	 */
	private String plateNo = "";
	private TextView search_scan, search_nav, search_park;
	/**
	 * Stays null until a park request succeeds, and the navigate click reads its coordinates.
	 */
	private CurrentParkRes mCurrentParkRes;
	/**
	 * Lets onActivityResult tell the scanner's result apart from other results.
	 */
	private static final int GO_RQ_CODE = 106;
	private TextView tv_bind_plate;
	private LinearLayout ll_searchcar;
	private LinearLayout layout_no_plate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchcar);
		// initUi dereferences the view fields directly, so it runs after autoFindViews.
		ZqViewUtils.autoFindViews(this);
		initUi();
	}

	public void initUi() {
		// 头部标题栏
		new HeaderBuilder(this).setTv_header("寻车").setLeftOnclick(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.msp_left_in,
								R.anim.msp_right_out);
					}
				});
		search_nav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Coordinates arrive as strings; if either one is empty, the click silently does
				// nothing. The "no destination" toast appears only when there is no result at all.
				if (mCurrentParkRes != null) {
					if (!TextUtils.isEmpty(mCurrentParkRes.latitude)
							&& !TextUtils.isEmpty(mCurrentParkRes.longitude)) {
						double latitude = Double
								.parseDouble(mCurrentParkRes.latitude);
						double longitude = Double
								.parseDouble(mCurrentParkRes.longitude);
						AMapNaviUtil.getAMapNaviUtil().init(
								SearchCarActivity.this, latitude, longitude);
					}
				} else {
					ToastUtils.show(SearchCarActivity.this, "没有目的地");
				}
			}
		});
		// 扫一扫
		search_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 未登录时先登录
				if (AppData.getLoginStatus()) {
					Intent goRQCode = new Intent(SearchCarActivity.this,
							CaptureActivity.class);
					startActivityForResult(goRQCode, GO_RQ_CODE);
				} else {
					showLoginActivity();
				}
			}
		});

		tv_bind_plate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent bind = new Intent(SearchCarActivity.this,
						BindPlateNoActivity.class);
				startActivity(bind);
			}
		});
		initPlateSpinner();
	}

	public void initPlateSpinner() {
		plateNos = AppData.getBindPlateNoList();
		if (StringUtils.isNotBlank(plateNos) && !"null".equals(plateNos)) {
			GetPlateNoRes mGetPlateNoRes = DataService.instance().gson
					.fromJson(plateNos, GetPlateNoRes.class);
			this.plateNolist = mGetPlateNoRes.plateNolist;
			// 用Spinner来做
			// 实例化一个适配器
			SelectPlateNoAdapter adpt = new SelectPlateNoAdapter(this);
			adpt.setmData(plateNolist);
			sp_plate.setAdapter(adpt);
			// 设置提示部分
			sp_plate.setPrompt("选择车牌");
			// 添加事件监听
			sp_plate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> adapterView,
						View view, int position, long id) {
					// The adapter's items are PlateNo objects, so the selected item is cast back
					// to one.
					PlateNo plateNoItem = (PlateNo) adapterView
							.getSelectedItem();
					plateNo = plateNoItem.getPlateNo();
					if (!TextUtils.isEmpty(plateNoItem.getPlateNo())) {
						getCurrentPlateNoPark(plateNoItem.getPlateNo());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});
			// 默认选中车牌号
			for (int i = 0; i < plateNolist.size(); i++) {
				if (plateNolist.get(i).getIsDefault() == 1) {
					sp_plate.setSelection(i);
					break;
				}
			}
			bt_plate_down.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The arrow button opens the spinner's dropdown, as if the spinner itself had
					// been tapped.
					sp_plate.performClick();
				}
			});
		} else {
			// With no bound plates, the search layout is hidden and the bind prompt is shown.
			layout_no_plate.setVisibility(View.VISIBLE);
			ll_searchcar.setVisibility(View.GONE);
		}
	}

	/***
	 * 获取当前车辆停车的位置
	 */
	public void getCurrentPlateNoPark(String plateNo) {
		// The dialog is dismissed in the callback on both the success and the failure path.
		showProgressDialog(null, "正在获取车辆停车位置");
		DataService.instance().requestCurrentPark(plateNo,
				new DataService.IResult() {
					@Override
					public void onResult(final int errorCode,
							final String errorMsg) {
						dismissProgressDialog();
						// Success needs both code 200 and a non-null response on the DataService
						// singleton; the reference is then kept locally.
						if (errorCode == 200
								&& DataService.instance().mCurrentParkRes != null) {
							mCurrentParkRes = DataService.instance().mCurrentParkRes;
							if (mCurrentParkRes != null) {
								search_park.setVisibility(View.VISIBLE);
								// A result without a park name still shows the text row, with a
								// "no parking record" message.
								if (!TextUtils
										.isEmpty(mCurrentParkRes.parkName)) {
									search_park
											.setText("停车地点 : "
													+ mCurrentParkRes.parkName);
								} else {
									search_park.setText("暂无停车记录");
								}
								// The navigate button is shown only when both latitude and
								// longitude are non-empty, which matches the check in its click
								// handler.
								if (!TextUtils
										.isEmpty(mCurrentParkRes.latitude)
										&& !TextUtils
												.isEmpty(mCurrentParkRes.longitude))
									search_nav.setVisibility(View.VISIBLE);
								else
									search_nav.setVisibility(View.GONE);
							}
						} else {
							// On failure, both rows are hidden and the server's error message is
							// shown.
							search_park.setVisibility(View.GONE);
							search_nav.setVisibility(View.GONE);
							ToastUtils.show(SearchCarActivity.this, errorMsg);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the scanner request is handled, so cancelled scans are ignored.
		if (GO_RQ_CODE == requestCode && resultCode == RESULT_OK) {
			Bundle extras = data
					.getBundleExtra("com.innotek.zxing.info");
			String code = extras.getString("msg");
			if (code.contains("http://http://")) {
				code = code.substring(7, code.length());
			}
			// Both a selected plate and a scanned code are needed before the web page is opened
			// with them as extras.
			if (!TextUtils.isEmpty(plateNo) && !TextUtils.isEmpty(code)) {
				Intent intent = new Intent(SearchCarActivity.this,
						H5SearchParkPointActivity.class);
				intent.putExtra("searchparkUrl", code);
				intent.putExtra("plateNo", plateNo);
				startActivity(intent);
			}
		}
	}

	/**
	 * Opens login with a slide animation and keeps this page on the back stack.
	 */
	private void showLoginActivity() {
		Intent openlogin = new Intent(SearchCarActivity.this,
				LoginActivity.class);
		startActivity(openlogin);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
