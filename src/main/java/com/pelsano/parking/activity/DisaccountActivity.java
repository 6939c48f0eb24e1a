/*
 * Shows the list of discount activities fetched from ParkService and remembers which ones the user
 * has opened, storing that state as JSON in SharedPreferences. onCreate reads the saved
 * DisaccountReadItem, then requests the list. When the request returns code 200 with a non-empty
 * list, showDisaccounts rebuilds the id lists, drops stale read ids, saves, and redraws. Rows are
 * styled as expired, read or unread. Tapping a row marks it read, saves, redraws and opens a
 * detail dialog. The adapter and the click handler both read readItems, which are the same list
 * objects held by disaccountReadItem, so changing them changes what gets serialised.
 */
package com.pelsano.parking.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelsano.parking.R;
import com.pelsano.parking.config.ConstConfig;
import com.pelsano.parking.protocol.DisaccountItem;
import com.pelsano.parking.protocol.DisaccountReadItem;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DisaccountActivity extends BaseActivity {

	private ListView mListView;

	/**
	 * Starts empty and is replaced wholesale by the service's list on a successful request, so the
	 * adapter draws nothing until then.
	 */
	private List<DisaccountItem> mDisaccountList = new ArrayList<DisaccountItem>();

	/**
	 * Ids of items whose Status is "0"; rebuilt on each showDisaccounts and saved as the
	 * mNoUseList part of the stored JSON.
	 */
	private List<String> mNoUseList = new ArrayList<String>();

	/**
	 * Holds only the most recently opened detail dialog, which is the one its cancel button
	 * dismisses.
	 */
	private AlertDialog dialog;

	private Context ctx;

	private SharedPreferences sp;

	private DisaccountReadItem disaccountReadItem;

	/**
	 * Both are references to the lists inside disaccountReadItem, not copies, so add, clear and
	 * retainAll on them alter the object that gets saved.
	 */
	private List<String> readItems, allItems;

	private Gson gson;

	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// readItems is only assigned later in onCreate, but rows are drawn only after the list
			// is filled by the request callback, so it is set by then.
			DisaccountItem item = mDisaccountList.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(DisaccountActivity.this, R.layout.item_disaccount, null);
				holder = new ViewHolder();
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.rl_item = (LinearLayout) convertView.findViewById(R.id.rl_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_content.setText(item.Content);
			holder.tv_name.setText(item.ActivityName);
			StringBuilder sb = new StringBuilder();
			sb.append("日期：").append(item.StartTime).append("-").append(item.EndTime);
			holder.tv_time.setText(sb.toString());

			// The expired check comes first, so an expired item is shown grey even if its id is in
			// readItems.
			if (item.Status.equals("0")) {// 该活动已经失效了
				holder.rl_item.setBackgroundResource(R.drawable.disaccount_expired);

				holder.tv_content.setTextColor(Color.parseColor("#8e8e8e"));
				holder.tv_name.setTextColor(Color.parseColor("#8e8e8e"));
				holder.tv_time.setTextColor(Color.parseColor("#8e8e8e"));
			} else {
				String id = item.ActivityId;
				if (readItems.contains(id)) {// 该item已经被阅读了
					holder.rl_item.setBackgroundResource(R.drawable.disaccount_read);
					holder.tv_content.setTextColor(Color.WHITE);
					holder.tv_name.setTextColor(Color.WHITE);
					holder.tv_time.setTextColor(Color.WHITE);
				} else {
					holder.rl_item.setBackgroundResource(R.drawable.disaccount_unread);
					holder.tv_content.setTextColor(Color.BLACK);
					holder.tv_name.setTextColor(Color.BLACK);
					holder.tv_time.setTextColor(Color.BLACK);
				}
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return mDisaccountList == null ? 0 : mDisaccountList.size();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disaccount);
		ctx = this;

		sp = getSharedPreferences(ConstConfig.DISACCOUNT_READ_ITEM, MODE_PRIVATE);

		mListView = (ListView) findViewById(R.id.lv_disaccounts);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View contentView, int position, long id) {
				final DisaccountItem item = mDisaccountList.get(position);
				// 将数据更新到sp
				if (!readItems.contains(item.ActivityId)) {
					readItems.add(item.ActivityId);
				}
				disaccountReadItem.mReadList = readItems;
				// The whole object is saved, so mAllList and mNoUseList from the last
				// showDisaccounts are written again with the new read list.
				sp.edit().putString(ConstConfig.DISACCOUNT_READ_ITEM, gson.toJson(disaccountReadItem)).commit();
				// Redraws so the tapped row switches to the read background and white text.
				mAdapter.notifyDataSetChanged();

				View view = View.inflate(DisaccountActivity.this, R.layout.popupwindow_disaccount, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
				TextView tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
				TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
				TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
				Button button = (Button) view.findViewById(R.id.button_cancel);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				tv_name.setText(item.ActivityName);
				tv_start_time.setText("开始时间：" + item.StartTime);
				tv_end_time.setText("截止日期：" + item.EndTime);
				tv_content.setText(item.Content);
				tv_address.setTextSize(16);
				tv_address.setText("活动地址：" + item.Address);

				// A new dialog is built on every tap and stored in the field, so the cancel button
				// dismisses the latest one.
				dialog = new AlertDialog.Builder(ctx).create();
				dialog.setView(view);
				dialog.show();
			}
		});

		gson = new Gson();
		// On first run there is no saved value, so the empty JSON object is parsed and the lists
		// are whatever DisaccountReadItem sets when Gson builds it.
		String json = sp.getString(ConstConfig.DISACCOUNT_READ_ITEM, "{}");
		disaccountReadItem = gson.fromJson(json, DisaccountReadItem.class);
		readItems = disaccountReadItem.mReadList;
		allItems = disaccountReadItem.mAllList;

		this.showProgressDialog(null, "正在获取活动详情");
		ParkService.instance().requestDisaccounts(new ParkService.IResult() {

			@Override
			public void onResult(int errorCode, String errorMsg) {
				DisaccountActivity.this.dismissProgressDialog();
				if (errorCode == 200) {
					mDisaccountList = ParkService.instance().mDisaccountList;
					if (mDisaccountList != null && mDisaccountList.size() > 0) {
						showDisaccounts();
						// Success is recorded in ConstConfig's static fields only when the list
						// has at least one item. An empty list sets the flag to false.
						ConstConfig.IS_REQUEST_DISACCOUNT_SUCCESS = true;
						ConstConfig.mDisaccountList = mDisaccountList;
					}else{
						ConstConfig.IS_REQUEST_DISACCOUNT_SUCCESS = false;
					}
				} else {
					ToastUtils.show(DisaccountActivity.this, "获取活动列表失败");
				}
			}
		});
	}

	private class ViewHolder {
		TextView tv_content;
		TextView tv_name;
		TextView tv_time;
		LinearLayout rl_item;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置统计页面
		MobclickAgent.onPageStart("DisaccountActivity");
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DisaccountActivity");
		MobclickAgent.onPause(this);
	}

	private void showDisaccounts() {
		// All ids are rebuilt from the current server list on each call, so ids missing from the
		// latest response drop out of allItems.
		allItems.clear();
		mNoUseList.clear();
		for (DisaccountItem item : mDisaccountList) {
			allItems.add(item.ActivityId);
			if ("0".equals(item.Status)) {
				mNoUseList.add(item.ActivityId);
			}
		}
		// Keeps only read ids that still exist: read [a, b] with server ids [b, c] leaves read
		// [b].
		readItems.retainAll(allItems);
		disaccountReadItem.mAllList = allItems;
		disaccountReadItem.mReadList = readItems;
		disaccountReadItem.mNoUseList = mNoUseList;
		// Saves synchronously before the redraw, so the stored read, all and expired lists match
		// what the adapter is about to draw.
		sp.edit().putString(ConstConfig.DISACCOUNT_READ_ITEM, gson.toJson(disaccountReadItem)).commit();
		mAdapter.notifyDataSetChanged();
	}

	public void disaccountFinish(View v) {
		finish();
		overridePendingTransition(R.anim.msp_left_in, R.anim.msp_right_out);
	}
}
