/*
 * Shows the user's paid parking orders as a list loaded from ParkService in pages of 10. Pulling
 * down reloads page 1, and pulling up appends the next page. The shared `index` field ties the
 * flow together: refreshOrderList requests page `index`, and on success refreshListLocal copies
 * that page into mFilteredList and advances `index`. Tapping a row opens HistoryOrderInfoActivity
 * with that order. onActivityResult reloads the list after a successful payment result, and moves
 * on to the debt list after a plate number is added.
 */
package com.pelsano.parking.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.OrderDetailInfo;
import com.pelsano.parking.protocol.OrderItem;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HistroyOrderListActivity extends BaseActivity {
	private PullToRefreshListView lstOrder;
	private ImageView iv_back;
	
	/**
	 * Holds every page loaded so far, in order. It is the adapter's only data source, so getCount
	 * and getItem read it directly.
	 */
	private ArrayList<OrderItem> mFilteredList = new ArrayList<OrderItem>();
	private BaseAdapter mLstOrderAdapter;
	private Context ctx;
	/**
	 * 1-based number of the page the next request asks for. A pull-down resets it to 1, and
	 * refreshListLocal adds 1 after each page it applies.
	 */
	private int index = 1;
	private AlertDialog alertDialog;
	/**
	 * Request codes that let onActivityResult tell which started activity is returning.
	 */
	private static final int REQUEST_ADDLICENSEPLATE_ACTIVITY = 101;
	private static final int REQUEST_ALIPAY_ACTIVITY = 102;
	public static final String TAB_INDEX = "com.innotek.goodparking.tab_index";
	public static final int TAB_NOT_FINISH = 1;
	public static final int TAB_FINISHED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		ctx = this;
		lstOrder = (PullToRefreshListView) findViewById(R.id.showOrderListView);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		 
		mLstOrderAdapter = new MyAdapter1();
		lstOrder.setAdapter(mLstOrderAdapter);

		// Set a listener to be invoked when the list should be refreshed.
		lstOrder.setMode(PullToRefreshBase.Mode.BOTH);
		lstOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				String label = DateUtils.formatDateTime(ctx, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
 
				// Example: after the first load `index` is 2. A pull-down sets it to 1, so page 1
				// replaces the list. A pull-up keeps it at 2 and appends page 2.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					index = 1;
					refreshOrderList();
				} else {
					// Footer Showned; refreshListLocal already moved index to the next page.
					refreshOrderList();
				}
			}
		});
 
		// First load, for page 1.
		refreshOrderList();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderListActivity");
		MobclickAgent.onPause(this);

	}	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// After payment, the list reloads only when resultStatus equals the string "9000". Any
		// other status leaves it unchanged.
		if (REQUEST_ALIPAY_ACTIVITY == requestCode) {
			String action = data.getAction();
			String resultStatus = data.getStringExtra("resultStatus");
			String memo = data.getStringExtra("memo");
			String result = data.getStringExtra("result");
			System.out.println("action = [" + action + "], "
					+ "resultStatus = " + resultStatus + ", memo = [" + memo
					+ "], result = [" + result + "]");

			if ("9000".equals(resultStatus)) {
				// 刷新列表
				refreshOrderList();
			}
		} else if (REQUEST_ADDLICENSEPLATE_ACTIVITY == requestCode) {
			// A plate added with RESULT_OK goes straight on to the debt list.
			if (resultCode == RESULT_OK) {
				// ---------> 跳转到 查询欠费列表界面
				showDebtList();
			}
		}
	}


	private void showDebtList() {
		String licensePlate = AppData.getPlateNo();
		// A null plate, or one that fails isNormalPlateNo after trimming, sends the user to plate
		// entry. Its RESULT_OK comes back through onActivityResult and calls this method again.
		if (licensePlate == null
				|| !StringUtils.isNormalPlateNo(licensePlate.trim())) {
			dismissProgressDialog();
			showAddPlateNoActivity();
		} else {
			Intent intent = new Intent(HistroyOrderListActivity.this,
					DebtListAcitvity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	private void showOrderDetails(final OrderItem item) {
		// Asks for the detail of this order's OrderNo. On code 200 the detail is read from the
		// ParkService singleton, not from the callback, and shown in a popup dialog.
		ParkService.instance().getOrderDetailRequest(AppData.getLoginPhone(), item.OrderNo,
				new ParkService.IResult() {
					@Override
					public void onResult(int errorCode, String errorMsg) {
						dismissProgressDialog();

						if (errorCode == 200) {
							OrderDetailInfo orderDetailInfo = ParkService
									.instance().getOrderDetail();

							View view = View.inflate(HistroyOrderListActivity.this,
									R.layout.popupwindow_content, null);

							TextView tvSubject = (TextView) view
									.findViewById(R.id.tvSubject);
							TextView tvOrder = (TextView) view
									.findViewById(R.id.tvOrderNo);
							TextView tvChargeRate = (TextView) view
									.findViewById(R.id.tvChargeRate);
							TextView tvMoney = (TextView) view
									.findViewById(R.id.tvMoney);
							TextView tvArrivalTime = (TextView) view
									.findViewById(R.id.tvArrivalTime);
							TextView tvDepartureTime = (TextView) view
									.findViewById(R.id.tvDepartureTime);
							TextView tvBerthCode = (TextView) view
									.findViewById(R.id.tvBerthCode);
							TextView tvLicensePlate = (TextView) view
									.findViewById(R.id.tvLicensePlate);
							View Button_finish = view
									.findViewById(R.id.button_finish);
							Button_finish.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// alertDialog keeps the most recently shown dialog so this
									// button can close it.
									if (alertDialog != null) {
										alertDialog.dismiss();
									}
								}
							});

							tvSubject.setText(item.Subject);
							tvOrder.setText(orderDetailInfo.OrderNo);
							String ChargeRate = orderDetailInfo.ChargeRate;
							tvChargeRate.setText(ChargeRate);
							// The amount comes from the list item's TotalPrice, while the
							// remaining fields come from the fetched detail.
							tvMoney.setText(StringUtils.priceChange(item.TotalPrice)+"元");
							tvArrivalTime.setText(orderDetailInfo.ArrivalTime);
							tvDepartureTime
									.setText(orderDetailInfo.DepartureTime);
							tvBerthCode.setText(orderDetailInfo.BerthCode);
							tvLicensePlate
									.setText(orderDetailInfo.LicensePlate);

							alertDialog = new AlertDialog.Builder(
									HistroyOrderListActivity.this).create();
							alertDialog.setView(view);
							alertDialog.show();
						} else {
							ToastUtils.show(HistroyOrderListActivity.this,
									errorMsg);
						}
					}
				});
	}
	private void showAddPlateNoActivity() {
		String Phone = AppData.getLoginPhone();
		Intent intent = new Intent(HistroyOrderListActivity.this,
				AddPlateNoActivity.class);
		// The login phone is passed as the "UserAccount" extra.
		intent.putExtra("UserAccount", Phone);
		startActivityForResult(intent, REQUEST_ADDLICENSEPLATE_ACTIVITY);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	private void refreshOrderList() {
		// The progress dialog is dismissed in the callback on both success and failure.
		showProgressDialog(null, "正在刷新订单列表...");
		 
		String account = AppData.getLoginPhone();
 
		final ParkService ps = ParkService.instance();
		// Requests page `index` with 10 orders per page. The result is not passed to the callback;
		// it is left in ps.mOrderContent.
		ps.requestOrderList(account, 10, index, new ParkService.IResult() {
			public void onResult(int errCode, String desc) {
				dismissProgressDialog();
 
				// A 200 with null content changes nothing and shows no toast, but the pull
				// indicator below is still completed.
				if (errCode == 200 && ps.mOrderContent != null) {
					// Page 1 is always applied, so an empty first page clears the list. An empty
					// later page is skipped, so `index` stays the same and the next pull-up
					// requests that page again.
					if (index == 1 || ps.mOrderContent.OrdersList.size() > 0) {
						HistroyOrderListActivity.this.refreshListLocal();
					}
				} else if (errCode != 200) {
					ToastUtils.show(HistroyOrderListActivity.this, desc);
				}
 
				// Runs on every branch so the pull indicator never stays spinning.
				lstOrder.onRefreshComplete();
			}
		});
	}
 
	private void refreshListLocal() {
		// The list is cleared only for page 1, so later pages append.
		if (index == 1){
			mFilteredList.clear();
		}
 
		if (ParkService.instance().mOrderContent != null && ParkService.instance().mOrderContent.OrdersList != null) {
			for (OrderItem item : ParkService.instance().mOrderContent.OrdersList) {
				mFilteredList.add(item);
			}
 
		}
		
		// This also runs for an empty page 1, so the next pull-up asks for page 2.
		index++;
		mLstOrderAdapter.notifyDataSetChanged();
	}
	/**
	 * The View parameter matches the signature of a layout onClick handler. Closing uses the msp
	 * animations rather than the push ones.
	 */
	public void OrderListBack(View V){
		finish();
		overridePendingTransition(R.anim.msp_left_in, R.anim.msp_right_out);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Page analytics use the same "OrderListActivity" name as onPageEnd in onPause, so the
		// start and end calls pair up.
		MobclickAgent.onPageStart("OrderListActivity");
		MobclickAgent.onResume(this);

	}	
 
	private class MyAdapter1 extends BaseAdapter {
 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderItem item = (OrderItem) getItem(position);
 
			ViewHolder holder;
			// A recycled row reuses its ViewHolder from the default tag, skipping inflate and
			// findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_order_list, parent, false);
 
				holder = new ViewHolder();
				holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tvOrderNo);
				holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tvOrderTime);
				holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
				holder.tvDealTime = (TextView) convertView.findViewById(R.id.tvDealTime);
				holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
 
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
 
			holder.tvOrderNo.setText(item.OrderNo);
			holder.tvOrderTime.setText(item.OrderTime);
			// TotalPrice is parsed to an int and turned back into text before priceChange, so for
			// example "0150" becomes "150".
			int totalPrice = Integer.valueOf(item.TotalPrice);
			// Every row shows the same paid status text.
			holder.tvStatus.setText("已缴纳");
			holder.tvMoney.setText(StringUtils.priceChange(totalPrice+"")+"元");
			holder.tvDealTime.setText(item.PayTime);
 
			// The order goes under R.id.secondTag because the default tag already holds the
			// ViewHolder. The shared click listener reads it back from there.
			convertView.setTag(R.id.secondTag, item);
			convertView.setOnClickListener(mConvertViewClick);
 
			return convertView;
		}
 
		final class ViewHolder {
			TextView tvOrderNo;
			TextView tvOrderTime;
			TextView tvMoney;
			TextView tvDealTime;
			TextView tvStatus;
		}
 
		@Override
		public long getItemId(int position) {
			return 0;
		}
 
		@Override
		public Object getItem(int position) {
			return mFilteredList.get(position);
		}
 
		@Override
		public int getCount() {
			return mFilteredList.size();
		}
	}
 
	/**
	 * One listener serves all rows. It opens the detail screen with the tapped row's order as the
	 * "OrderItem" extra.
	 */
	private View.OnClickListener mConvertViewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			OrderItem orderItem = (OrderItem) v.getTag(R.id.secondTag);
			
			Intent intent = new Intent(HistroyOrderListActivity.this,HistoryOrderInfoActivity.class);
			intent.putExtra("OrderItem", orderItem);
			startActivity(intent);
		}
	};

}
