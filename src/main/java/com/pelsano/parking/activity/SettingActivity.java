/*
 * Settings page whose rows lead to feedback, about and reset-password pages, plus a
 * confirm-and-logout flow. Logout clears the stored account data and reopens the map. On creation,
 * if no current location is known yet, it posts a single location request through the shared map
 * assistant. Each resume reports the page to the analytics agent and refreshes the city label.
 * That label shows either a manually chosen city or the located one, polling every two seconds
 * until a location exists.
 */
package com.pelsano.parking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsano.parking.App;
import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.config.ConstConfig;
import com.pelsano.parking.fragments.AMapWrapper;
import com.pelsano.parking.map.MapAssistant;
import com.pelsano.parking.map.OnMapGetListener;
import com.pelsano.parking.map.PositionEntity;
import com.pelsano.parking.util.DownLoadApkUtil;
import com.pelsano.parking.view.SubsAlertDialog;
import com.pelsano.parking.view.SwitchButton;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity implements OnMapGetListener {
	/**
	 * Holds this activity, which builds the intents for the other pages.
	 */
	private Context ctx;
	// 登出
	private RelativeLayout ll_logout;

	private ImageView iv_back;
	private LinearLayout ll_about_us;
	private LinearLayout ll_retroaction;
	private LinearLayout ll_switchCity;
	private LinearLayout ll_updateApk;
	private LinearLayout ll_offlinemap;
	private LinearLayout ll_reset_password;
	private TextView tv_city;// 设置当前准确城市

	/**
	 * Created on the main thread in onCreate, so the posted tasks below run on the UI thread.
	 */
	private Handler mHandler;

	private SwitchButton sw_nav;
	private boolean isOn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ctx = this;

		mHandler = new Handler();

		ll_logout = (RelativeLayout) findViewById(R.id.llLogout); // 登出
		ll_reset_password = (LinearLayout) findViewById(R.id.ll_reset_password); // 重置密码
		// Row visibility is decided once, at creation; a later logout hides the logout row
		// explicitly in the confirm callback.
		if (AppData.getLoginStatus()) {
			ll_logout.setVisibility(View.VISIBLE);
			ll_reset_password.setVisibility(View.VISIBLE);
		} else {
			ll_logout.setVisibility(View.GONE);
			ll_reset_password.setVisibility(View.GONE);
		}

		iv_back = (ImageView) findViewById(R.id.iv_back);

		ll_retroaction = (LinearLayout) findViewById(R.id.ll_retroaction);
		ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);

		iv_back.setOnClickListener(mOnClickListener);

		// These four rows share one listener that switches on view ID, while the back icon has its
		// own listener.
		ll_logout.setOnClickListener(mClickedInSettingsPage);
		ll_retroaction.setOnClickListener(mClickedInSettingsPage);
		ll_about_us.setOnClickListener(mClickedInSettingsPage);
		ll_reset_password.setOnClickListener(mClickedInSettingsPage);

		// 初始化城市
		if (MapAssistant.mCurrentLocation != null) {
			Log.i("DWS", "mCurrentLocation = "
					+ MapAssistant.mCurrentLocation.getCity());
		} else {
			// Posting defers the location request until after onCreate returns; if no map
			// assistant is set, nothing happens.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.i("DWS", "get startSingleLocate()");
					if (ConstConfig.mMapAssistant != null) {
						ConstConfig.mMapAssistant.mLocationWapper
								.startSingleLocate();
					}
				}
			});
		}

	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {// 返回
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener mClickedInSettingsPage = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 意见反馈
			case R.id.ll_retroaction:
				// Each of these rows bumps the shared App counter, but logout does so only when
				// the user is logged in.
				App.setupCount++;
				showRetroactionActivity();
				break;
			// 关于我们
			case R.id.ll_about_us:
				App.setupCount++;
				showAboutActivity();
				break;
			// 重置密码
			case R.id.ll_reset_password:
				App.setupCount++;
				// If the user is logged out by the time of the click, this opens login and closes
				// the settings page instead.
				if (AppData.getLoginStatus()) {
					resetPasswrod();
				} else {
					Intent intent_reset_password = new Intent(
							SettingActivity.this, LoginActivity.class);
					startActivity(intent_reset_password);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					finish();
				}
				break;
			//退出登录
			case R.id.llLogout:
				// The confirmation dialog appears only when logged in, so a logged-out tap does
				// nothing.
				if (AppData.getLoginStatus()) {
					App.setupCount++;
					SubsAlertDialog.intance().ComfirmAlertDialog(
							SettingActivity.this, "退出登录", "确定要退出登录吗？", "", "",new SubsAlertDialog.ComfirmListener() {
								
								@Override
								public void comfirm() {
									// Confirming clears the account, nickname and phone, marks the
									// user logged out, and empties the default plate and plate
									// list before opening the map. Cancel leaves everything
									// unchanged.
									ll_logout.setVisibility(View.GONE);
									AppData.setUserAccount("");
									AppData.setNickName("");
									AppData.setLoginPhone("");
									AppData.setLogStatus(false);
									AppData.setBindPlateNoDefault("");
									AppData.setBindPlateNoList(null);
									Intent intent=new Intent(ctx,MapActivity.class);
									ctx.startActivity(intent);
									finish();
								}
								
								@Override
								public void cancel() {
									
								}
							});
				}
				break;
			default:
				break;
			}
		}
	};

	private void showRetroactionActivity() {
		Intent	intent = new Intent(ctx, H5RetroactionActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	protected void showCurrentCity() {
		if (tv_city != null) {
			// A manual choice takes precedence over the located city, and one stored town name is
			// shown under a different label.
			if (AppData.isManualCity()) {
				String name = AppData.getManualCityName("");
				if (name.equals("临平镇")) {
					name = "杭州余杭";
				}
				tv_city.setText(name);
			} else {
				if (AMapWrapper.sCurrLoc != null) {
					tv_city.setText(AMapWrapper.sCurrLoc.getCity());
				} else {
					// 定位未完成时每2秒重试一次
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (AMapWrapper.sCurrLoc == null) {
								mHandler.postDelayed(this, 2000);
							} else {
								tv_city.setText(AMapWrapper.sCurrLoc.getCity());
							}
						}
					});
				}
			}
		}
	}

	// 显示关于页面
	private void showAboutActivity() {
		Intent intent = new Intent(ctx, H5AboutUsActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 重置密码
	private void resetPasswrod() {
		Intent intent_resetpassword = new Intent(SettingActivity.this,
				ForgotPasswordActivity.class);
		intent_resetpassword.putExtra("type", 2);
		startActivity(intent_resetpassword);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private void checkUpgrade() {
		DownLoadApkUtil.getInstance().checkUpgradeV2(this, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking started here is ended in onPause, so the two calls stay paired.
		MobclickAgent.onPageStart("SettingActivity");
		MobclickAgent.onResume(this);
		// The city is refreshed on every resume, so a city chosen on another page shows up on
		// return.
		showCurrentCity();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SettingActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onLocationGet(PositionEntity entity) {
		// The location callback only logs the entity and changes nothing on screen.
		if (entity != null) {
			Log.i("DWS", "onLocationGet() SettingActivity.java");
			Log.i("DWS", "entity=" + entity.toString());
		}
	}

	@Override
	public void onRegecodeGet(PositionEntity entity) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
}
