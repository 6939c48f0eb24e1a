/*
 * Shows a paged pull-to-refresh list of the user's messages from DataService and opens a detail
 * screen for a tapped message. index holds the page to fetch. Pulling from the top or resuming
 * resets it to 1, and pulling from the bottom increments it. After each request succeeds,
 * refreshListLocal reads the shared DataService.mUserMessageRes. It replaces userMessageList for
 * page 1 and appends to it for later pages. Tapping a message sends a read request and starts
 * H5UserMessageDetailActivity with the message as an extra.
 */
package com.pelsano.parking.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelsano.parking.App;
import com.pelsano.parking.R;
import com.pelsano.parking.adapter.UserMessageAdapter;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.DataService.IResult;
import com.pelsano.parking.protocol.data.UserMessage;
import com.pelsano.parking.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserMessageListAcitvity extends BaseActivity {
	private ImageView iv_back;
	private PullToRefreshListView list_usermessage;
	private LinearLayout description;
	private Context ctx;
	private UserMessageAdapter adapter;
	private List<UserMessage> userMessageList = new ArrayList<UserMessage>();
	/**
	 * Page number sent to requestUserMessageV2, starting at 1.
	 */
	private int index = 1;
	private static final int REQUEST_ALIPAY_ACTIVITY = 102;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usermessage_list);
		ctx = this;
		iv_back = (ImageView) findViewById(R.id.iv_back);
		list_usermessage = (PullToRefreshListView) findViewById(R.id.list_usermessage);
		description = (LinearLayout) findViewById(R.id.description);

		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.msp_left_in,
						R.anim.msp_right_out);
			}
		});

		adapter = new UserMessageAdapter(userMessageList, this);
		list_usermessage.setAdapter(adapter);
		// BOTH allows pulls from either end, and onRefresh below tells them apart.
		list_usermessage.setMode(Mode.BOTH);
		list_usermessage
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(ctx,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// A pull from the top reloads page 1. A pull from the bottom asks for the
						// next page, so after pages 1 and 2 are loaded it requests page 3.
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							index = 1;
						} else {
							index++;
						}
						refreshUserMessageList();
					}
				});
		list_usermessage.getRefreshableView().setOnItemClickListener(listener);
		showProgressDialog(null, "正在加载我的消息列表...");
		refreshUserMessageList();
	}

	private OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The message comes from the tag stored under R.id.secondTag on the row view, and a
			// row without it is ignored.
			UserMessage userMessage = (UserMessage) view
					.getTag(R.id.secondTag);
			if (userMessage != null) {
				App.msgUseCount++;
				UserMessageListAcitvity.this.ReadMessage(userMessage
						.getMessageId());
				Intent intent = new Intent(UserMessageListAcitvity.this,
						H5UserMessageDetailActivity.class);
				intent.putExtra("userMessage", userMessage);
				startActivity(intent);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UserMessageAcitvity");
		MobclickAgent.onResume(this);
		// onResume also runs right after onCreate and resets to a fresh page 1 on every return, so
		// read state changed on the detail screen is picked up.
		index = 1;
		userMessageList.clear();
		showProgressDialog(null, "正在加载我的消息列表...");
		refreshUserMessageList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserMessageAcitvity");
		MobclickAgent.onPause(this);
	}

	private void refreshUserMessageList() {
		DataService.instance().requestUserMessageV2(
				AppData.getLoginUserId(),
				AppData.getDeviceID(),
				DataService.instance().getCurrentCityCode(false), 3, index,
				new IResult() {

					@Override
					public void onResult(int responseCode, String failMsg) {
						dismissProgressDialog();
						// Both a 200 code and a non-null shared response are needed; otherwise the
						// empty-state panel replaces the list and the pull indicator is stopped.
						if (responseCode == 200
								&& DataService.instance().mUserMessageRes != null) {
							refreshListLocal();
						} else {
							list_usermessage.setVisibility(View.GONE);
							description.setVisibility(View.VISIBLE);
							list_usermessage.onRefreshComplete();
						}
					}

				});
	}

	private void refreshListLocal() {

		if (DataService.instance().mUserMessageRes != null
				&& DataService.instance().mUserMessageRes.recordList != null) {
			// Clearing before appending makes a page-1 load replace the old rows, while any other
			// page extends them.
			if (index == 1) {
				userMessageList.clear();
			}

			for (UserMessage item : DataService.instance().mUserMessageRes.recordList) {
				userMessageList.add(item);
			}

			// The check uses the accumulated list, so an empty later page still keeps the earlier
			// rows visible.
			if (userMessageList.size() == 0) {
				list_usermessage.setVisibility(View.GONE);
				description.setVisibility(View.VISIBLE);
			} else {
				list_usermessage.setVisibility(View.VISIBLE);
				description.setVisibility(View.GONE);
			}
			// A new adapter is set for the first page only; a later page is added to the same list,
			// which keeps its scroll position.
			if (index == 1) {
				adapter = new UserMessageAdapter(userMessageList, this);
				list_usermessage.setAdapter(adapter);
			}
		} else {
			list_usermessage.setVisibility(View.GONE);
			description.setVisibility(View.VISIBLE);
		}
		// Runs on both branches, and onRefreshComplete ends the pull-to-refresh animation started
		// by the user's gesture.
		adapter.notifyDataSetChanged();
		list_usermessage.onRefreshComplete();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a resultStatus of "9000" from request 102 triggers a reload of page 1.
		if (requestCode == REQUEST_ALIPAY_ACTIVITY) { // 支付宝支付
			String resultStatus = data.getStringExtra("resultStatus");
			if ("9000".equals(resultStatus)) {
				index = 1;
				refreshUserMessageList();
			}
		}
	}

	private void ReadMessage(String messageId) {
		DataService.instance().requestUserReadMessageV2(
				AppData.getLoginUserId(), AppData.getDeviceID(), messageId,
				new IResult() {

					@Override
					public void onResult(int responseCode, String failMsg) {
						// The result is only used to report failures: a non-200 code shows failMsg
						// as a toast, and success changes nothing here.
						dismissProgressDialog();
						if (responseCode == 200
								&& DataService.instance().mUserMessageRes != null) {

						} else if (responseCode != 200) {
							ToastUtils.show(UserMessageListAcitvity.this,
									failMsg);
						}
					}
				});
	}
}
