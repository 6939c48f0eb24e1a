/*
 * Profile hub screen: shows the account, nickname and default plate stored in AppData and offers
 * four entry rows (find car, payment, messages, settings). onCreate builds the rows and renders
 * AppData. If the user is logged in, it also refreshes user info from DataService, whose callback
 * writes to AppData and renders again through initData. onResume renders again and asks for the
 * unread message count, which toggles the red dot on the messages row. MyLayoutListener dispatches
 * row clicks by tag; every row except settings needs a login, and without one showLoginActivity
 * opens the login screen and closes this one.
 */
package com.pelsano.parking.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelsano.parking.HeaderBuilder;
import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.config.ConstConfig;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.response.GetUserInfoRes;
import com.pelsano.parking.util.DensityUtil;
import com.pelsano.parking.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class UserCenterActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_nick;
	private TextView tv_usercenter_nickname;
	private TextView tv_usercenter_count;
	private TextView tv_usercenter_plateno;
	private RelativeLayout rl_usercenter;
	private SharedPreferences sp;
	private Gson gson;
	private LinearLayout item_layout;
	private RelativeLayout msg_layout;
	/**
	 * Tags 0 to 3 attached to the rows in initItemLayout. MyLayoutListener switches on them, so
	 * this order decides which row opens which screen.
	 */
	private List<Integer> itemIndexes;
	/**
	 * A single listener instance serves all four rows.
	 */
	private MyLayoutListener myLayoutListener = new MyLayoutListener();
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Last unread count copied from DataService in hasNewUserMessage; it is only compared with
	 * zero.
	 */
	private int mUnreadCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, which is why this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);

		HeaderBuilder header = new HeaderBuilder(this);
		header.setIv_arrow(true).setTv_header("个人中心")
				.setLeftOnclick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		rl_usercenter = (RelativeLayout) findViewById(R.id.rl_usercenter);
		tv_nick = (TextView) findViewById(R.id.tv_nick);
		tv_usercenter_nickname = (TextView) findViewById(R.id.tv_usercenter_nickname);
		tv_usercenter_count = (TextView) findViewById(R.id.tv_usercenter_count);
		tv_usercenter_plateno = (TextView) findViewById(R.id.tv_usercenter_plateno);

		rl_usercenter.setOnClickListener(this);

		// The rows are built here so that setReddot, called after the unread count request, can
		// find the messages row at child index 2.
		initItemLayout();
		initData();

		if (AppData.getLoginStatus()) { // 检测是否登录
			getUserInfo();
		}

		initBroadCastRec();
	}

	/**
	 * Any broadcast with the action "closeSubsActivity" finishes this screen as well;
	 * SubsListActivity listens for the same action.
	 */
	private void initBroadCastRec() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("closeSubsActivity");
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				UserCenterActivity.this.finish();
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
	protected void onResume() {
		super.onResume();
		// The screen renders again on each return so that changes made on other screens, such as
		// the nickname, appear. The unread count is requested only when the user is logged in.
		initData();
		if (AppData.getLoginStatus()) { // 检测是否登录
			hasNewUserMessage();
		}
	}

	/**
	 * Needs both userId and loginKey in AppData; if either is empty, it only shows a toast. On
	 * 200, the response cached on DataService is saved into AppData and displayed. Codes 307 and
	 * 350 clear the stored login and open the login screen. Any other code shows the server
	 * message.
	 */
	public void getUserInfo() {
		final String userId = AppData.getLoginUserId();
		final String loginKey = AppData.getLoginKey();
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(loginKey)) {
			ToastUtils.show(this, "登录失效");
			return;
		}

		DataService.instance().getUserInfo(userId, loginKey,
				new DataService.IResult() {

					@Override
					public void onResult(int errorCode, String errorMsg) {
						if (errorCode == (200)) {
							GetUserInfoRes mGetUserInfoRes = DataService
									.instance().mGetUserInfoRes;
							if (mGetUserInfoRes != null) {
								// 保存用户数据
								AppData.setLogStatus(true);
								AppData.setUserAccount(mGetUserInfoRes.userAccount);
								AppData.setNickName(mGetUserInfoRes.nickName);
								AppData.setLoginPhone(mGetUserInfoRes.mobile);

								AppData.setBindPlateNoDefault(mGetUserInfoRes.plateNo);
								initData();
							}
						} else if (errorCode == 307 || errorCode == 350) {
							//用户令牌失效
							ToastUtils.show(UserCenterActivity.this, errorMsg);
							// Clears every stored login field, including the plate list, so later
							// getLoginStatus checks see a logged-out user. showLoginActivity then
							// closes this screen.
							AppData.setLoginUserId("");
							AppData.setLoginKey("");
							AppData.setUserAccount("");
							AppData.setNickName("");
							AppData.setLoginPhone("");
							AppData.setLogStatus(false);
							AppData.setBindPlateNoList(null);
							showLoginActivity();
						} else {
							ToastUtils.show(UserCenterActivity.this,	errorMsg);
						}
					}
				});
	}

	/**
	 * Reads everything from AppData, so it can be called again whenever AppData changes. When
	 * logged in, empty fields fall back to placeholder text, and the "未设置" nickname opens
	 * NickNameActivity on tap. When logged out, it hides the nickname and plate and turns the
	 * account line into a blue prompt that opens the login screen.
	 */
	public void initData() {
		if (AppData.getLoginStatus()) {

			String userAccount = AppData.getUserAccount().trim();
			String nickName = AppData.getNickname().trim();
			String plateNo = AppData.getBindPlateNoDefault().trim();
			if (!TextUtils.isEmpty(userAccount)) {
				tv_usercenter_count.setText("账号： " + userAccount);
			} else {
				tv_usercenter_count.setText("");
			}

			if (!TextUtils.isEmpty(nickName)) {
				tv_usercenter_nickname.setText(nickName);
			} else {
				tv_usercenter_nickname.setText("未设置");
				tv_usercenter_nickname.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(UserCenterActivity.this, NickNameActivity.class));
					}
				});
			}

			if (!TextUtils.isEmpty(plateNo)) {
				tv_usercenter_plateno.setText("车牌： " + plateNo);
			} else {
				tv_usercenter_plateno.setText("车牌： " + "未绑定");
			}

		} else {
			tv_nick.setVisibility(View.INVISIBLE);
			tv_usercenter_nickname.setVisibility(View.INVISIBLE);
			tv_usercenter_plateno.setVisibility(View.INVISIBLE);
			tv_usercenter_count.setText("账号未登录，快去登录吧");
			tv_usercenter_count.setTextColor(Color.parseColor("#0097EF"));
			tv_usercenter_count.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showLoginActivity();
				}
			});
		}
	}

	/**
	 * 用户是否有新消息
	 */
	public void hasNewUserMessage() {
		// Sends the user id, the device id, the current city code and the constant 3. On 200, the
		// count cached on DataService sets both the red dot and the global flag
		// ConstConfig.IS_REQUEST_DISACCOUNT_SUCCESS; any other code leaves both unchanged.
		DataService.instance().requestUserUnReadMessageCountV2(
				AppData.getLoginUserId(), AppData.getDeviceID(),
				DataService.instance().getCurrentCityCode(false),
				3,
				new DataService.IResult() {

					@Override
					public void onResult(int errorCode, String errorMsg) {
						if (errorCode == 200) {
							mUnreadCount = DataService.instance().mUnreadCount;
							if(mUnreadCount > 0) {
								ConstConfig.IS_REQUEST_DISACCOUNT_SUCCESS = true;
								setReddot(true);
							}else {
								ConstConfig.IS_REQUEST_DISACCOUNT_SUCCESS = false;
								setReddot(false);
							}
						}
					}
				});
	}

	public void initItemLayout() {
		itemIndexes = new ArrayList<Integer>();
		for (int i = 0; i < 4; ++i) {
			itemIndexes.add(i);
		}
		item_layout = (LinearLayout) findViewById(R.id.ll_usercenter_item);
		LayoutInflater layoutInflater = LayoutInflater.from(UserCenterActivity.this);
		item_layout.addView(setUsercenterLayoutItem(layoutInflater,R.drawable.ic_usercenter_appoint, "寻车", false, itemIndexes.get(0)));
		item_layout.addView(setUsercenterLayoutItem(layoutInflater,R.drawable.ic_usercenter_pay, "缴费", false, itemIndexes.get(1)));
		item_layout.addView(setUsercenterLayoutItem(layoutInflater,R.drawable.ic_usercenter_msg, "消息", false, itemIndexes.get(2)));
		item_layout.addView(setUsercenterLayoutItem(layoutInflater,R.drawable.ic_usercenter_setting, "设置", false, itemIndexes.get(3)));
	}

	/**
	 * Inflates one row. key is the icon drawable resource, value is the label, isShow sets the
	 * initial red dot and tag selects the MyLayoutListener case. Each row gets full width and a
	 * 15dp top margin converted to pixels.
	 */
	public View setUsercenterLayoutItem(LayoutInflater layoutInflater,int key, String value,boolean isShow, int tag) {
		View item = layoutInflater.inflate(R.layout.item_usercenter, null);
		ImageView item_value = (ImageView) item.findViewById(R.id.iv_usercenter_left);
		TextView item_key = (TextView) item.findViewById(R.id.tv_usercenter_center);
		ImageView iv_dot = (ImageView) item.findViewById(R.id.usercenter_reddot);
		item_value.setBackgroundResource(key);
		item_key.setText(value);
		iv_dot.setVisibility(isShow ? View.VISIBLE : View.GONE);
		item.setTag(tag);
		item.setOnClickListener(myLayoutListener);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = DensityUtil.dip2px(UserCenterActivity.this, 15);
		item.setLayoutParams(lp);
		return item;
	}

	/**
	 * Assumes the messages row is the third child, in the order initItemLayout adds the rows. If
	 * no rows exist yet, it returns without doing anything.
	 */
	public void setReddot(boolean isShow) {
		if (item_layout == null || item_layout.getChildCount() == 0) {
			return;
		}
		msg_layout = (RelativeLayout) item_layout.getChildAt(2);
		ImageView iv = (ImageView) msg_layout
				.findViewById(R.id.usercenter_reddot);
		iv.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only the header block rl_usercenter uses this listener. Logged-in users go to
	 * UserInfoActivity and everyone else goes to the login screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_usercenter:
			if (AppData.getLoginStatus()) {
				Intent intent = new Intent(this, UserInfoActivity.class);
				startActivity(intent);
			} else {
				showLoginActivity();
			}
			break;
		default:
			break;
		}
	}

	private void showDebtActivity() {
		Intent intent = new Intent(this, DebtListAcitvity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Calling finish here means pressing back from the login screen does not return to this
	 * screen.
	 */
	private void showLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	/**
	 * Maps row tags to screens: 0 opens SearchCarActivity, 1 opens DebtListAcitvity through
	 * showDebtActivity and 2 opens UserMessageListAcitvity, each only when logged in. Tag 3 opens
	 * SettingActivity with no login check.
	 */
	class MyLayoutListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch ((Integer) v.getTag()) {
			case 0:
				if (AppData.getLoginStatus()) {
					UserCenterActivity.this.startActivity(new Intent(UserCenterActivity.this,SearchCarActivity.class));
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}else{
					showLoginActivity();
				}
				break;
			case 1:
				if (AppData.getLoginStatus()) {
					showDebtActivity();
				} else {
					showLoginActivity();
				}
				break;
			case 2:
				if (AppData.getLoginStatus()) {
					Intent intent = new Intent(UserCenterActivity.this, UserMessageListAcitvity.class);
					UserCenterActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				} else {
					showLoginActivity();
				}
				break;
			case 3:
				Intent settingIntent = new Intent(UserCenterActivity.this, SettingActivity.class);
				UserCenterActivity.this.startActivity(settingIntent);
				break;
			default:
				break;
			}
		}

	}
}
