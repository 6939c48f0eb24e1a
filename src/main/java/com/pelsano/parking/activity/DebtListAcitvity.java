/*
 * Shows the parking debts recorded for one plate, page by page, and lets the user switch between
 * bound plates or type another plate to look up. Every load goes through refreshDebtList, which
 * asks ParkService for a 10-row page numbered by index. On success it copies ParkService's shared
 * mDebtList into debts through refreshListLocal, and MyAdapter1 renders debts. The spinner, the
 * query button, pull-to-refresh, onResume and a successful payment result all reset or advance
 * index before calling it. isPayByPlateNo switches the screen into manual plate entry and blocks
 * spinner-driven loads until the back arrow clears it, while payment creates a debt order, runs
 * the Alipay PayTask on a worker thread and hands its result to mHandler.
 */
package com.pelsano.parking.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelsano.parking.R;
import com.pelsano.parking.adapter.SelectPlateNoAdapter;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.DebtItem;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.protocol.ParkService.IResult;
import com.pelsano.parking.protocol.data.PlateNo;
import com.pelsano.parking.protocol.response.GetPlateNoRes;
import com.pelsano.parking.util.AlipayUtil;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.util.alipay.PayResult;
import com.pelsano.parking.view.SubsAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles clicks for the back arrow, history and bind-plate views registered in onCreate; the
 * plate field and query button use mOnClickListener instead.
 */
public class DebtListAcitvity extends BaseActivity implements OnClickListener {

	/**
	 * 支付宝支付页面请求码
	 */
	private static final int REQUEST_ALIPAY_ACTIVITY = 102;

	/**
	 * 支付宝支付结果消息
	 */
	private static final int SDK_PAY_FLAG = 1;

	private Context ctx;
	private TextView tv_history;

	/**
	 * 绑定车牌
	 */
	private TextView tv_bind_plate;

	private MyAdapter1 adapter;
	/**
	 * Rows shown by MyAdapter1; page 1 replaces them, later pages append, and several input
	 * changes clear them.
	 */
	private List<DebtItem> debts = new ArrayList<DebtItem>();
	private List<PlateNo> plateNolist = new ArrayList<PlateNo>();
	private ImageView iv_back;
	Intent intent;
	private PullToRefreshListView debt_list;
	private LinearLayout description;
	private EditText et_plate;
	/**
	 * Page number sent with each debt request; 1 means replace the rows, larger values append the
	 * next page.
	 */
	private int index = 1;
	private SimpleDateFormat sdf;
	private Button button_req_debt;
	private LinearLayout noPlateLayout;
	private RelativeLayout layout_sp_plate;
	private Spinner sp_plate;
	private Button bt_plate_down;
	/**
	 * Plate the list currently belongs to; set by the spinner, the query button and each row
	 * render, emptied on entering manual entry, and its being non-blank makes onResume reload.
	 */
	private String temp_plate;
	private LinearLayout layout_pay_plate;
	/**
	 * 主车牌
	 */
	private String plateNo = "";
	/**
	 * 车牌号列表
	 */
	private String plateNos = "";

	/**
	 * Text of the extra spinner entry appended after the bound plates; comparing a selection's
	 * plateNo with it is how the manual-entry choice is recognized.
	 */
	private final String PLATE_TAG = "帮人代付";
	/**
	 * 是否是按车牌帮人代缴
	 */
	private boolean isPayByPlateNo = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_debt_list);

		ctx = this;
		// Formats the arrival and departure values of each row.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		noPlateLayout = (LinearLayout) findViewById(R.id.layout_no_plate);
		layout_pay_plate = (LinearLayout) findViewById(R.id.layout_pay_plate);
		layout_sp_plate = (RelativeLayout) findViewById(R.id.layout_sp_plate);
		tv_history = (TextView) findViewById(R.id.tv_history);
		tv_bind_plate = (TextView) findViewById(R.id.tv_bind_plate);
		sp_plate = (Spinner) findViewById(R.id.sp_plate);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		debt_list = (PullToRefreshListView) findViewById(R.id.list_debt);

		description = (LinearLayout) findViewById(R.id.description);
		et_plate = (EditText) findViewById(R.id.et_plate);
		button_req_debt = (Button) findViewById(R.id.button_req_debt);
		bt_plate_down = (Button) findViewById(R.id.bt_plate_down);

		iv_back.setOnClickListener(this);
		tv_bind_plate.setOnClickListener(this);
		tv_history.setOnClickListener(this);

		adapter = new MyAdapter1();
		debt_list.setAdapter(adapter);
		// Both pull directions are enabled: from the start reloads page 1, from the end fetches
		// the next page.
		debt_list.setMode(Mode.BOTH);
		debt_list.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(ctx,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {// 下拉刷新
					index = 1;
				} else {
					// Pulling from the end asks for the next page, e.g. from 1 to 2, whose rows
					// refreshListLocal appends.
					index++;
				}

				if (StringUtils.isNormalPlateNo(et_plate.getText().toString())) {
					// 刷新列表
					refreshDebtList(et_plate.getText().toString());
				} else {
					// Without a valid plate in the editor nothing is requested, so the refresh
					// indicator has to be stopped here.
					debt_list.setVisibility(View.GONE);
					description.setVisibility(View.VISIBLE);
					debt_list.onRefreshComplete();
				}

			}
		});
		// A bound default plate loads immediately; with none, the bind-plate prompt shows and the
		// spinner row is hidden.
		plateNo = AppData.getBindPlateNoDefault();
		button_req_debt.setOnClickListener(mOnClickListener);

		if (StringUtils.isNotBlank(plateNo)) {
			temp_plate = plateNo;
			noPlateLayout.setVisibility(View.GONE);
			showProgressDialog(null, "正在刷新订单列表...");
			refreshDebtList(plateNo);
		} else {
			noPlateLayout.setVisibility(View.VISIBLE);
			layout_sp_plate.setVisibility(View.GONE);
		}
		plateNos = AppData.getBindPlateNoList();

		// The stored list can be blank or the text "null"; only otherwise is it parsed and the
		// spinner built.
		if (StringUtils.isNotBlank(plateNos) && !"null".equals(plateNos)) {
			GetPlateNoRes mGetPlateNoRes = DataService.instance().gson.fromJson(
					plateNos, GetPlateNoRes.class);

			plateNolist = mGetPlateNoRes.plateNolist;

			// The manual-entry choice sits last, after the bound plates.
			plateNolist.add(new PlateNo(PLATE_TAG));

			SelectPlateNoAdapter adpt = new SelectPlateNoAdapter(this);
			adpt.setmData(plateNolist);
			sp_plate.setAdapter(adpt);
			sp_plate.setPrompt("选择车牌");
			sp_plate.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view,
						int position, long id) {

					PlateNo selected = (PlateNo) adapterView.getSelectedItem();
					// Picking the extra entry switches to manual plate entry and clears the
					// current rows. Selection then goes back to index 0 so the entry can be chosen
					// again, since re-selecting the same item fires no event; that event finds the
					// manual entry on and loads nothing.
					if (PLATE_TAG.equals(selected.plateNo)) {
						noPlateLayout.setVisibility(View.GONE);
						layout_sp_plate.setVisibility(View.GONE);
						debt_list.setVisibility(View.GONE);
						layout_pay_plate.setVisibility(View.VISIBLE);
						// Emptying the editor also runs the text watcher below, which opens the
						// province keyboard.
						et_plate.setText("");
						temp_plate = "";
						isPayByPlateNo = true;
						debts.clear();
						adapter.notifyDataSetChanged();
						if (plateNolist.size() > 0)
							sp_plate.setSelection(0);
						
					} else if (!isPayByPlateNo) {
						// A bound plate starts over at page 1; setting the editor text runs the
						// watcher, which leaves a plate of 7 or more characters and its rows
						// untouched.
						index = 1;
						temp_plate = selected.plateNo;
						et_plate.setText(temp_plate);
						showProgressDialog(null, "正在刷新订单列表...");
						// 刷新列表
						refreshDebtList(selected.plateNo);

					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
				}
			});
			// Points the spinner at the first plate whose default flag is 1.
			for (int i = 0; i < plateNolist.size(); i++) {
				if (plateNolist.get(i).getIsDefault() == 1) {
					sp_plate.setSelection(i);
					break;
				}
			}
			bt_plate_down.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Lets the arrow button open the same dropdown as tapping the spinner.
					sp_plate.performClick();
				}
			});
		}
		// 屏蔽系统软键盘
		SubsAlertDialog.intance().hideSoftInputMethod(this, et_plate);
		// 选择省份简写键盘
		et_plate.setOnClickListener(mOnClickListener);

		et_plate.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String plateNo = et_plate.getText().toString().trim();
				// One character means the province prefix was just chosen, so the cursor moves to
				// the end and the letter-and-digit keyboard opens; an emptied field reopens the
				// province keyboard.
				if (plateNo.length() == 1) {
					et_plate.setSelection(plateNo.length());
					SubsAlertDialog.intance().plateNumberInput(
							DebtListAcitvity.this, plateNo, et_plate);
				} else if (plateNo.length() == 0) {
					SubsAlertDialog.intance().closeNumberDlg();
					SubsAlertDialog.intance().subShengInput(
							DebtListAcitvity.this, et_plate);
				}
				// A partial plate of 1 to 6 characters clears rows that belonged to the previous
				// plate.
				if (plateNo.length() > 0 && plateNo.length() < 7) {
					debts.clear();
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DebtListAcitvity");
		MobclickAgent.onResume(this);

		// Each return to the screen reloads from page 1, so rows from before leaving the screen
		// are dropped.
		index = 1;
		debts.clear();
		adapter.notifyDataSetChanged();
		if (StringUtils.isNotBlank(temp_plate)) {
			showProgressDialog(null, "正在刷新订单列表...");
			noPlateLayout.setVisibility(View.GONE);
			debt_list.setVisibility(View.VISIBLE);
			// temp_plate alone is not enough: the editor must also hold a valid plate, otherwise
			// the progress dialog is dismissed and the description shows.
			if (StringUtils.isNormalPlateNo(et_plate.getText().toString()
					.trim())) {
				refreshDebtList(temp_plate);
			} else {
				dismissProgressDialog();
				noPlateLayout.setVisibility(View.GONE);
				debt_list.setVisibility(View.GONE);
				description.setVisibility(View.VISIBLE);
			}
		} else {
			// Without a current plate, the choice is between the description when some plates are
			// bound and the bind-plate prompt when none are; the null checks cover a stored list
			// that does not parse to plates.
			String bindplatenoList = AppData.getBindPlateNoList();
			Gson gson = DataService.instance().gson;
			GetPlateNoRes getPlateNoRes = gson.fromJson(bindplatenoList,
					GetPlateNoRes.class);
			if (getPlateNoRes != null && getPlateNoRes.plateNolist != null
					&& getPlateNoRes.plateNolist.size() > 0) {
				noPlateLayout.setVisibility(View.GONE);
				debt_list.setVisibility(View.GONE);
				description.setVisibility(View.VISIBLE);
			} else {
				noPlateLayout.setVisibility(View.VISIBLE);
				layout_sp_plate.setVisibility(View.GONE);
				debt_list.setVisibility(View.GONE);
				description.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DebtListAcitvity");
		MobclickAgent.onPause(this);
	}

	private void refreshDebtList(String plateNo) {

		String account = AppData.getLoginPhone();
		// Plates are sent upper-case regardless of how they were typed.
		if (plateNo != null)
			plateNo = plateNo.toUpperCase();
		// Requests 10 rows of page index for the logged-in account; the rows arrive in
		// ParkService's shared mDebtList, not in the callback.
		ParkService.instance().requestDebt(account, plateNo, 10, index,
				new IResult() {
					@Override
					public void onResult(int errorCode, String errorMsg) {
						dismissProgressDialog();
						// 200 is the only code treated as success.
						if (errorCode == 200) {
							if (ParkService.instance().mDebtList != null) {
								// An empty later page leaves the shown rows as they are, while an
								// empty first page still goes through refreshListLocal so the
								// description can replace the list.
								if (index == 1
										|| ParkService.instance().mDebtList
												.size() > 0) {
									refreshListLocal();
								}
							}
						} else {
							if (errorCode != 200) {
								debt_list.setVisibility(View.GONE);
								description.setVisibility(View.VISIBLE);
							}
						}
						// Ends the pull-to-refresh animation whatever the outcome.
						debt_list.onRefreshComplete();
					}
				});

	}

	private void refreshListLocal() {

		// Page 1 replaces the rows; later pages append, e.g. 10 rows shown and page 2 bringing 10
		// more gives 20.
		if (index == 1) {
			debts.clear();
		}

		for (DebtItem item : ParkService.instance().mDebtList) {
			debts.add(item);
		}

		// Nothing to show for a chosen plate means the description takes the list's place.
		if (debts.size() == 0 && StringUtils.isNotBlank(temp_plate)) {
			debt_list.setVisibility(View.GONE);
			description.setVisibility(View.VISIBLE);
		} else {
			debt_list.setVisibility(View.VISIBLE);
			description.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Renders debts into item_debt_list rows, reusing each row's ViewHolder through the view tag.
	 */
	private class MyAdapter1 extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DebtItem item = (DebtItem) getItem(position);

			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(DebtListAcitvity.this,
						R.layout.item_debt_list, null);
				holder = new ViewHolder();
				holder.tvParkName = (TextView) convertView
						.findViewById(R.id.tvParkName);
				holder.tvMoney = (TextView) convertView
						.findViewById(R.id.tvMoney);
				holder.tvPlateNo = (TextView) convertView
						.findViewById(R.id.tvPlateNo);
				holder.tvArrivalTime = (TextView) convertView
						.findViewById(R.id.tvArrivalTime);
				holder.tvDepartureTime = (TextView) convertView
						.findViewById(R.id.tvDepartureTime);
				holder.tvStatus = (TextView) convertView
						.findViewById(R.id.tvStatus);
				holder.tvYang = (TextView) convertView.findViewById(R.id.tvYang);
				holder.tvParkState = (TextView) convertView
						.findViewById(R.id.tvParkState);
				holder.tvDtTimeLabel = (TextView) convertView
						.findViewById(R.id.tvDtTimeLabel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvParkName.setText(item.ParkName == null ? "停车点" : item.ParkName+"");
			holder.tvMoney.setText(StringUtils.priceChange(item.Price + "")
					+ "元");

			// ArrivalTime and DepartureTime are read as milliseconds since the epoch.
			Date d = new Date(Long.valueOf(item.ArrivalTime));
			String arrivalTime = sdf.format(d);
			holder.tvArrivalTime.setText(arrivalTime);
			Date d1 = new Date(Long.valueOf(item.DepartureTime));
			String departureTime = sdf.format(d1);
			// The plate on every row is the editor's text upper-cased, and rendering also stores
			// it in temp_plate, the plate the row click passes on.
			temp_plate = et_plate.getText().toString().toUpperCase();
			holder.tvPlateNo.setText(temp_plate);
			holder.tvDepartureTime.setText(departureTime);
			// A CityName ending in "." marks the record as not yet departed. Only that case
			// relabels the departure field as the current time; other rows label it the departure
			// time.
			if(StringUtils.clearNull(item.CityName).toString().endsWith(".")){
				holder.tvParkState.setText("未驶离");
				holder.tvDtTimeLabel.setText("当前时间：");
			}else{
				holder.tvParkState.setText("已驶离");
				holder.tvDtTimeLabel.setText("驶离时间：");
			}
			// Price at or below 0 is a free period; Price equal to UnpaidFee is unpaid; UnpaidFee
			// between 0 and Price, e.g. 5 of 10, is partly paid; anything else, such as UnpaidFee
			// 0, counts as paid.
			if (item.Price <= 0) {
				holder.tvStatus.setText("免费时段");
			} else {
				if (item.Price > 0 && item.Price == item.UnpaidFee) {
					holder.tvStatus.setText("未缴纳");
				} else {
					if (item.Price > 0 && item.UnpaidFee > 0
							&& item.Price > item.UnpaidFee) {
						holder.tvStatus.setText("部分缴纳");
					} else {
						holder.tvStatus.setText("已缴纳");
					}
				}
			}

			// The debt goes under a second tag key so the ViewHolder tag stays intact for reuse.
			convertView.setTag(R.id.secondTag, item);
			convertView.setOnClickListener(mConvertViewClick);
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return debts.get(position);
		}

		@Override
		public int getCount() {
			return debts.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		final class ViewHolder {
			TextView tvParkName;
			TextView tvMoney;
			TextView tvPlateNo;
			TextView tvArrivalTime;
			TextView tvDepartureTime;
			TextView tvStatus;
			TextView tvYang;
			TextView tvParkState;
			TextView tvDtTimeLabel;
		}
	}

	/**
	 * Serves the plate field and the query button.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.et_plate:

				String plateNo = et_plate.getText().toString().trim();
				// With more than the province character present, a tap reopens the
				// letter-and-digit keyboard at the end of the text; otherwise the province
				// keyboard opens.
				if (plateNo.length() > 1) {
					et_plate.setSelection(plateNo.length());
					SubsAlertDialog.intance().plateNumberInput(
							DebtListAcitvity.this, plateNo, et_plate);
				} else {
					SubsAlertDialog.intance().subShengInput(
							DebtListAcitvity.this, et_plate);
				}

				break;

			case R.id.button_req_debt:
				// The trimmed editor text becomes the queried plate before it is validated.
				temp_plate = et_plate.getText().toString().trim();
				if (temp_plate == null
						|| !StringUtils.isNormalPlateNo(temp_plate)) {
					// An invalid plate empties the list and keeps the manual-entry layout visible.
					ToastUtils.show(ctx, "请输入有效车牌");
					debts.clear();
					adapter.notifyDataSetChanged();
					debt_list.setVisibility(View.GONE);
					layout_pay_plate.setVisibility(View.VISIBLE);
				} else {
					// 重置订单们
					debts.clear();
					adapter.notifyDataSetChanged();
					showProgressDialog(null, "正在刷新订单列表...");
					// A new query starts at page 1.
					index = 1;
					refreshDebtList(temp_plate);
					hideInputMethod();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Finishes with a slide-out animation.
	 */
	public void DebtListBack(View V) {
		finish();
		overridePendingTransition(R.anim.msp_left_in, R.anim.msp_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// In manual entry the back arrow returns to the bound-plate spinner and clears the
			// rows instead of leaving.
			if(isPayByPlateNo){
				noPlateLayout.setVisibility(View.GONE);
				layout_sp_plate.setVisibility(View.VISIBLE);
				layout_pay_plate.setVisibility(View.GONE);
				isPayByPlateNo = false;
				debts.clear();
				adapter.notifyDataSetChanged();
			}else{
				finish();
			}
			break;
		case R.id.tv_history:
			intent = new Intent(this, HistroyOrderListActivity.class);
			startActivity(intent);

			break;
		case R.id.tv_bind_plate:
			intent = new Intent(this, BindPlateNoActivity.class);
			startActivity(intent);
			// This screen closes after opening plate binding, so a later visit goes through
			// onCreate again and reads the bound plates afresh.
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Debt currently being paid, set by mOnPayClicked from the clicked view's tag.
	 */
	private DebtItem item;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// data is required because the status is read from its extras; on the status the handler
		// also treats as success, page 1 of the editor's plate reloads.
		if (requestCode == REQUEST_ALIPAY_ACTIVITY && data != null) {
			
			String resultStatus = data.getStringExtra("resultStatus");
			if ("9000".equals(resultStatus)) {
				index = 1;
				refreshDebtList(et_plate.getText().toString());
			}
		}
	}

	private View.OnClickListener mConvertViewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DebtItem debtItem = (DebtItem) v.getTag(R.id.secondTag);
			Intent intent = new Intent(DebtListAcitvity.this,
					DebtInfoActivity.class);
			intent.putExtra("DebtItem", debtItem);
			// The detail screen receives both the tapped debt and the plate last stored in
			// temp_plate.
			intent.putExtra("TempPlate", temp_plate);
			startActivity(intent);
		}
	};

	/**
	 * Pays one debt in two steps: a debt order for the record's UnpaidFee is created on the
	 * server, then its response, kept in ParkService's mDebtOrderResponse, is turned into Alipay
	 * order info.
	 */
	private OnClickListener mOnPayClicked = new OnClickListener() {
		@Override
		public void onClick(View v) {
			item = (DebtItem) v.getTag();
			// 生成新的欠费订单
			long parkRecordId = item.RecordId;
			String userAccout = AppData.getLoginPhone();
			long amount = item.UnpaidFee;
			ParkService.instance().requestCreateNewDebtOrder(item.CityCode,
					item.CityName, parkRecordId, userAccout, amount,
					new IResult() {

						@Override
						public void onResult(int errorCode, String errorMsg) {
							if (errorCode == 200) {
								// PayTask.pay blocks until the Alipay flow ends, so it runs on its
								// own thread and the result is posted to mHandler.
								Runnable payRunnable = new Runnable() {
									@Override
									public void run() {
										String payInfo = AlipayUtil
												.getLaunchAlipayIntent(
														DebtListAcitvity.this,
														ParkService.instance().mDebtOrderResponse);
										// If no payment info could be built, no message is sent
										// and the screen stays as it is.
										if (payInfo != null) {
											PayTask alipay = new PayTask(
													DebtListAcitvity.this);
											String result = alipay.pay(payInfo);
											Message msg = new Message();
											msg.what = SDK_PAY_FLAG;
											msg.obj = result;
											mHandler.sendMessage(msg);
										}
									}
								};
								Thread payThread = new Thread(payRunnable);
								payThread.start();
							} else {
								ToastUtils.show(ctx, errorMsg);
							}
						}
					});
		}
	};
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there and may touch the activity's views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// A successful payment closes the list rather than reloading it.
					DebtListAcitvity.this.finish();
					DebtListAcitvity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				} else if (TextUtils.equals(resultStatus, "8000")) {

				}
				break;
			}
			default:
				break;
			}
		}
	};

}
