/*
 * Shows the user's subscription items in a pull-to-refresh list, filled page by page from
 * ParkService. onResume and a pull from the top reset the paging state and request page 1, and a
 * pull from the bottom advances index and requests the next page. refreshUserSubsList sends the
 * request; on code "200", refreshListLocal parses the response string cached on ParkService,
 * appends the items to orders and binds the list again. The fields index, isLoadData, subsData and
 * orders are that shared paging state and are reset together. A "closeSubsActivity" broadcast
 * finishes the screen, and a payment result with status "9000" reloads page 1.
 */
package com.pelsano.parking.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelsano.parking.R;
import com.pelsano.parking.adapter.SubsDataAdapter;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.protocol.data.SubsData;
import com.pelsano.parking.protocol.data.SubsDataItem;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SubsListActivity extends BaseActivity {

	private PullToRefreshListView listUsersubs;

	private LinearLayout usersubsNone;
	private LinearLayout description;
	private SubsData subsData = new SubsData();

	/**
	 * Items accumulated across pages. refreshListLocal replaces this list on page 1, so it builds
	 * a new adapter on each load instead of relying on the one created in onCreate.
	 */
	private List<SubsDataItem> orders = new ArrayList<>();
	private SubsDataAdapter adapter;
	private ImageView iv_back;
	private BroadcastReceiver broadcastReceiver;
	private Context ctx;
	private static final int REQUEST_ALIPAY_ACTIVITY = 102;
	/**
	 * Cleared once the number of accumulated items equals the total reported by the server; it
	 * decides whether a load scrolls to the new page or shows the "no more data" toast.
	 */
	private boolean isLoadData = true;
	/**
	 * Page number sent to the server, starting at 1.
	 */
	private int index = 1;
	private SubsData totalSubsData = new SubsData();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subs_list);
		ctx = this;
		usersubsNone = (LinearLayout) findViewById(R.id.usersubs_none);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		listUsersubs = (PullToRefreshListView) findViewById(R.id.list_usersubs);
		description = (LinearLayout) findViewById(R.id.description);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubsListActivity.this.finish();
				overridePendingTransition(R.anim.msp_left_in, R.anim.msp_right_out);
			}
		});
		adapter = new SubsDataAdapter(orders, this);
		listUsersubs.setAdapter(adapter);
		// BOTH allows pulling from the top and from the bottom; the listener below tells them
		// apart by the current mode.
		listUsersubs.setMode(PullToRefreshBase.Mode.BOTH);

		listUsersubs.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(ctx,
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull down reloads from the first page, pull up loads the next page
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					index = 1;
					isLoadData = true;
					subsData = new SubsData();
					orders.clear();
				} else {
					index++;
				}
				refreshUserSubsList();
			}
		});
		usersubsNone.setVisibility(View.GONE);
		showProgressDialog(null, "正在加载我的消息列表...");

		initBroadCastRec();
	}

	private void initBroadCastRec() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("closeSubsActivity");
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				SubsListActivity.this.finish();
			}
		};
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UserSubsListAcitvity"); // 统计页面
		MobclickAgent.onResume(this);
		// Each return to the screen starts over at page 1 with an empty list, so coming back from
		// another screen does not duplicate items.
		index = 1;
		isLoadData = true;
		subsData = new SubsData();
		orders.clear();
		adapter.notifyDataSetChanged();
		showProgressDialog(null, "正在加载预约列表数据...");
		usersubsNone.setVisibility(View.GONE);
		refreshUserSubsList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserSubsListAcitvity");
		MobclickAgent.onPause(this);
	}

	private void refreshUserSubsList() {
		// The callback dismisses the progress dialog on both the success and the failure branch.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ParkService.instance().requesetMyAppiontments2("", "", "",
						index, new ParkService.IResult2() {

							@Override
							public void onResult(String errorCode,
									String errorMsg) {
								// Only "200" counts as success. Any other code hides the list,
								// shows the description view and ends the refresh so the pull
								// indicator does not stay open.
								if ("200".equals(errorCode)) {
									String reJson = ParkService.instance().subsListStrRes;
									Log.i("info-hisList", reJson);
									refreshListLocal();
								} else {
									listUsersubs.setVisibility(View.GONE);
									description.setVisibility(View.VISIBLE);
									listUsersubs.onRefreshComplete();
								}
								dismissProgressDialog();
							}
						});
			}
		});
	}

	/**
	 * Reads the response string cached on ParkService rather than taking a parameter, so it must
	 * run after a successful request. On page 1 it discards the earlier data. It then appends the
	 * parsed items, shows either the list or the empty-state description depending on how many
	 * items there are, and binds a new adapter.
	 */
	private void refreshListLocal() {
		if (!StringUtils.isNullOrEmpty(ParkService.instance().subsListStrRes)) {
			if (index == 1) {
				subsData = new SubsData();
				orders = new ArrayList<SubsDataItem>();
			}
			SubsData _SubsData = subsData
					.getItem(ParkService.instance().subsListStrRes);
			if (_SubsData != null) {
				for (SubsDataItem item : _SubsData.getOrders()) {
					orders.add(item);
				}
				// Example: with a total of "25" and responses of 10, 10 and 5 items, orders grows
				// to 10, 20 and then 25. The third page clears isLoadData, and any later pull from
				// the bottom only shows the toast.
				if (orders.size() == Integer
						.parseInt(_SubsData.getOrderCount())) {
					isLoadData = false;
				}
			}
			if (orders.size() == 0) {
				listUsersubs.setVisibility(View.GONE);
				description.setVisibility(View.VISIBLE);
			} else {
				listUsersubs.setVisibility(View.VISIBLE);
				description.setVisibility(View.GONE);
			}
			adapter = new SubsDataAdapter(orders, this);
			listUsersubs.setAdapter(adapter);
		}
		// While more pages remain, the list jumps to position (index - 1) * 10; for index 3 that
		// is position 20. Once everything is loaded, a pull past page 1 shows "no more data" and
		// scrolls to the position equal to the item count.
		if (isLoadData) {
			listUsersubs.getRefreshableView().setSelection(
					(index - 1) * 10);
		} else {
			if (index > 1) {
				ToastUtils.show(ctx, "没有更多数据了");
				listUsersubs.getRefreshableView().setSelection(orders.size());
			}
		}
		// The pull indicator is closed on every path, including when the cached response string is
		// empty.
		listUsersubs.onRefreshComplete();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 102, a resultStatus of "9000" counts as success. Only index is reset here,
		// because refreshListLocal replaces orders and subsData whenever index is 1.
		if (requestCode == REQUEST_ALIPAY_ACTIVITY) {
			String resultStatus = data != null ? data.getStringExtra("resultStatus") : null;
			if ("9000".equals(resultStatus)) {
				// 支付成功
				index = 1;
				refreshUserSubsList();
			}
		}
	}
}
