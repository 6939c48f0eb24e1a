/*
 * Screen for managing the logged-in user's bound licence plates, up to three. On start it shows
 * the cached list from AppData and then reloads it from the server. adapterPlateNo keeps two
 * lists: plateNoList, which the user edits, and initPlateNoList, a copy of each plate's number and
 * default flag. The swipe menu and the edit dialogs change plateNoList and rebuild the adapter. On
 * back, checkChangePlate compares the two lists and offers to save. userBindPlateNo uploads the
 * list only when one plate is marked default, then caches it and closes.
 */
package com.pelsano.parking.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsano.parking.R;
import com.pelsano.parking.adapter.BindPlateListViewAdapter;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.libraries.swipemenu.SwipeMenu;
import com.pelsano.parking.libraries.swipemenu.SwipeMenuCreator;
import com.pelsano.parking.libraries.swipemenu.SwipeMenuItem;
import com.pelsano.parking.libraries.swipemenu.SwipeMenuListView;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.data.PlateNo;
import com.pelsano.parking.protocol.response.GetPlateNoRes;
import com.pelsano.parking.protocol.response.GetUserInfoRes;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.view.SubsAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户绑定车牌
 */
public class BindPlateNoActivity extends BaseActivity {
	private SwipeMenuListView lv_bind_plate_list; // 绑定车牌号的listview
	private LinearLayout ll_add_plate_btn; // 增加车牌按钮
	private ImageView iv_back; // 返回
	private ImageView btn_down_line;
	private ImageView btn_up_line;
	private TextView saveBtn; // 保存车牌
	private String addNewPlate; // 增加一个车牌信息
	/**
	 * Replaced by the server's list object in adapterPlateNo, so edits change that response's
	 * entries directly.
	 */
	private List<PlateNo> plateNoList = new ArrayList<PlateNo>();
	/**
	 * Snapshot taken when the list loads; only plate number and default flag are copied, for
	 * change detection.
	 */
	private List<PlateNo> initPlateNoList = new ArrayList<PlateNo>();
	private BindPlateListViewAdapter bindPlateListViewAdapter = null; // 绑定车牌Adapter
	/**
	 * Set from checkChangePlate when back is pressed.
	 */
	private boolean isBindPlate = false; // 是否需要保存车牌
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_plate);
		context = this;
		initView();
		setListener();
		getBindPlateNo();
		if (AppData.getLoginStatus()) {
			getUserInfo();
		}

	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo() {
		String userId = AppData.getLoginUserId();
		String loginKey = AppData.getLoginKey();
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(loginKey)) {
			ToastUtils.show(this, "登录失效");
			return;
		}
		DataService.instance().getUserInfo(userId, loginKey, new DataService.IResult() {
			@Override
			public void onResult(int errorCode, String message) {
				if (errorCode == 200) {
					GetUserInfoRes mGetUserInfoRes = DataService.instance().mGetUserInfoRes;
					if (mGetUserInfoRes != null) {
						AppData.setLogStatus(true);
						AppData.setUserAccount(mGetUserInfoRes.userAccount);
						AppData.setNickName(mGetUserInfoRes.nickName);
						AppData.setLoginPhone(mGetUserInfoRes.mobile);
						AppData.setBindPlateNoDefault(mGetUserInfoRes.plateNo);
					}
				} else if (errorCode == 307 || errorCode == 350) {
					ToastUtils.show(BindPlateNoActivity.this, message);
					AppData.setLoginUserId("");
					AppData.setLoginKey("");
					AppData.setUserAccount("");
					AppData.setNickName("");
					AppData.setLoginPhone("");
					AppData.setLogStatus(false);
					showLoginActivity();// 登录失效需要重新登录
				} else {
					ToastUtils.show(BindPlateNoActivity.this, message);
				}
			}
		});
	}

	/**
	 * 初始化控件
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initView() {
		lv_bind_plate_list = (SwipeMenuListView) findViewById(R.id.lv_bind_plate_list); // 绑定车牌号的列表
		ll_add_plate_btn = (LinearLayout) findViewById(R.id.ll_add_plate_btn); // 增加车牌按钮
		iv_back = (ImageView) findViewById(R.id.iv_back); // 返回按钮
		btn_down_line = (ImageView) findViewById(R.id.btn_down_line);
		btn_up_line = (ImageView) findViewById(R.id.btn_up_line);
		saveBtn = (TextView) findViewById(R.id.tv_header_saveBtn); // 保存车牌

		// 显示listview头尾分割线
		lv_bind_plate_list.setFooterDividersEnabled(true);
		lv_bind_plate_list.setHeaderDividersEnabled(true);

	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		// 返回监听
		iv_back.setOnClickListener(mOnClickListener);

		// 增加车牌号监听
		ll_add_plate_btn.setOnClickListener(mOnClickListener);

		// 保存车牌监听
		saveBtn.setOnClickListener(mOnClickListener);

		// 初始化滑动菜单
		lv_bind_plate_list.setMenuCreator(creator);
		// 设置滑动菜单的监听
		lv_bind_plate_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The position index matches plateNoList, because the adapter is always rebuilt
				// from that list.
				PlateNo item = plateNoList.get(position); // 删除的车牌号
				switch (index) {
				// Index follows the order in which creator adds items: 0 is default, 1 is delete.
				case 0: // 默认
					// Exactly one plate ends up with flag 1. For plates [A,B,C] with B swiped, the
					// flags become 0,1,0.
					for (int i = 0; i < plateNoList.size(); i++) {
						if (position == i) {
							plateNoList.get(i).setIsDefault(1);
						} else {
							plateNoList.get(i).setIsDefault(0);
						}
						Log.i("jsmith", plateNoList.get(i).toString());
					}
					break;
				case 1: // 删除
					// Deleting the default plate leaves none marked default, and userBindPlateNo
					// will refuse to save until another one is set.
					plateNoList.remove(item);
					displayAddPlateBtn();
					break;
				default:
					break;
				}
				// 重新绑定适配器
				bindPlateListViewAdapter = new BindPlateListViewAdapter(plateNoList, context);
				lv_bind_plate_list.setAdapter(bindPlateListViewAdapter);
				bindPlateListViewAdapter.notifyDataSetChanged();
			}
		});

		// 点击列表项修改车牌号
		lv_bind_plate_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Holds the tapped plate so the dialog's confirm callback can rename that same object
			// in place.
			PlateNo item = null;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				item = plateNoList.get(position);
				SubsAlertDialog.intance().alertDialog(BindPlateNoActivity.this, item.getPlateNo(),
						new SubsAlertDialog.getdataListener() {

							@Override
							public void confirm(String str) {
								item.setPlateNo(str);
								if (plateNoList.size() == 0) {
									item.setIsDefault(1);
								}
								bindPlateListViewAdapter = new BindPlateListViewAdapter(plateNoList, context);
								lv_bind_plate_list.setAdapter(bindPlateListViewAdapter);
								bindPlateListViewAdapter.notifyDataSetChanged();
							}
						});

			}
		});
	}

	/**
	 * listview 左划菜单创建
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// 创建 “默认”状态
			SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
			// 设置背景颜色
			openItem.setBackground(new ColorDrawable(Color.rgb(0x00, 151, 0xEF)));
			// 设置宽度
			openItem.setWidth(dp2px(90));
			// 设置标题
			openItem.setTitle("默认");
			// 设置标题大小
			openItem.setTitleSize(20);
			// 设置标题颜色
			openItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(openItem);

			// 创建 “删除”状态
			SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
			// 设置背景颜色
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
			// 设置宽度
			deleteItem.setWidth(dp2px(90));
			// 设置标题大小
			deleteItem.setTitleSize(20);
			// 设置标题
			deleteItem.setTitle("删除");
			// 设置标题颜色
			deleteItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(deleteItem);

		}
	};

	/**
	 * 监听事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				// 是否更改车牌
				isBindPlate = checkChangePlate();
				// Only unsaved changes trigger the prompt. Choosing save closes the screen only if
				// the upload succeeds, while cancel discards the edits.
				if (isBindPlate) {
					SubsAlertDialog.intance().ComfirmAlertDialog(BindPlateNoActivity.this, "保存车牌", "你需要保存车牌吗？", "", "",
							new SubsAlertDialog.ComfirmListener() {

								@Override
								public void comfirm() {
									userBindPlateNo();
								}

								@Override
								public void cancel() {
									finish();
								}
							});
				} else {
					finish();
				}
				break;
			case R.id.tv_header_saveBtn:
				userBindPlateNo();
				break;

			case R.id.ll_add_plate_btn:
				SubsAlertDialog.intance().alertDialog(BindPlateNoActivity.this, null, new SubsAlertDialog.getdataListener() {

					@Override
					public void confirm(String str) {
						addNewPlate = str;
						Log.i("jsmith", addNewPlate);
						PlateNo plateNo = new PlateNo();
						plateNo.setPlateNo(addNewPlate);
						plateNo.setIsDefault(0);
						// The first plate added to an empty list becomes the default, so a single
						// plate can be saved at once.
						if (plateNoList.size() == 0) {
							plateNo.setIsDefault(1);
						}
						plateNoList.add(plateNo);
						bindPlateListViewAdapter = new BindPlateListViewAdapter(plateNoList, context);
						lv_bind_plate_list.setAdapter(bindPlateListViewAdapter);
						bindPlateListViewAdapter.notifyDataSetChanged();
						// Hides the add button again once this addition reaches the three-plate
						// limit.
						displayAddPlateBtn();
					}
				});

				break;

		}
	}

	};

	/**
	 * 检查车牌信息是否改变
	 */
	private boolean checkChangePlate() {
		// A different count always means a change. After this check both lists have the same size.
		if (plateNoList == null || plateNoList.size() != initPlateNoList.size()) {
			return true;
		}
		// For each current plate, count the snapshot plates whose number differs, ignoring case. A
		// match with a changed default flag is a change. If every snapshot plate differs, this
		// plate is new. Example: snapshot [A(1),B(0)] and current [A(1),C(0)] gives C a count of
		// 2, equal to the size, so the result is true.
		for (PlateNo _PlateNo : plateNoList) {
			int mismatchCount = 0;
			for (PlateNo _initPlateNo : initPlateNoList) {
				if (!_PlateNo.getPlateNo().equalsIgnoreCase(_initPlateNo.getPlateNo())) {
					mismatchCount++;
				} else {
					Log.i("jsm", "_PlateNo:" + _PlateNo.toString());
					Log.i("jsm", "_initPlateNo:" + _initPlateNo.toString());
					if (_PlateNo.getIsDefault() != _initPlateNo.getIsDefault()) {
						return true;
					}
					break;
				}
			}
			if (mismatchCount == plateNoList.size()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 获取绑定车牌列表
	 */
	protected void getBindPlateNo() {
		// Show the cached list first so the screen is filled before the network reply arrives.
		if (!TextUtils.isEmpty(AppData.getBindPlateNoList())) {
			GetPlateNoRes RES = DataService.instance().gson.fromJson(AppData.getBindPlateNoList(), GetPlateNoRes.class);
			adapterPlateNo(RES);
		}
		showProgressDialog(null, "加载中，请稍后...");
		// The server list, when it arrives, replaces the cached one through adapterPlateNo.
		DataService.instance().getBindPlateNoList(AppData.getLoginUserId(), AppData.getLoginKey(), new DataService.IResult() {

			@Override
			public void onResult(int errorCode, String message) {
				dismissProgressDialog();
				if (200 == errorCode) {
					GetPlateNoRes res = DataService.instance().mGetPlateNoRes;
					if (res != null) {
						adapterPlateNo(res);
					}
				}
			}
		});
	}

	/**
	 * 绑定车牌适配
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void adapterPlateNo(GetPlateNoRes res) {
		if (res != null) {
			plateNoList.clear();
			initPlateNoList.clear();
			// From here plateNoList is the response's own list, and the list cleared above is
			// dropped.
			plateNoList = res.getPlateNolist();
			for (PlateNo mPlateNo : res.getPlateNolist()) {
				initPlateNoList.add(new PlateNo(mPlateNo.getPlateNo(), mPlateNo.getIsDefault()));
			}
			// Caches the response so the next visit can show it before loading.
			AppData.setBindPlateNoList(res);
			if (plateNoList != null && plateNoList.size() > 0) {
				// A single plate is stored as the default whatever its flag. With several plates,
				// the first with flag 1 is used, and none is stored if no plate has it.
				if (plateNoList.size() == 1) {
					AppData.setBindPlateNoDefault(plateNoList.get(0).getPlateNo());
				} else {
					for (PlateNo mPlateNo : plateNoList) {
						if (mPlateNo.getIsDefault() == 1) {
							AppData.setBindPlateNoDefault(mPlateNo.getPlateNo());
							break;
						}
					}
				}
			}

			bindPlateListViewAdapter = new BindPlateListViewAdapter(plateNoList, context);
			lv_bind_plate_list.setAdapter(bindPlateListViewAdapter);
			// 判断是否还可以继续增加车牌
			displayAddPlateBtn();
			// Also closes the loading dialog on the cached path, since this method can run before
			// the network reply.
			dismissProgressDialog();
		}
	}

	/**
	 * 用户绑定车牌
	 */
	protected void userBindPlateNo() {
		// Saving needs at least one plate and one marked default; otherwise a toast explains what
		// is missing and nothing is sent.
		if (plateNoList != null && plateNoList.size() > 0) {
			boolean firstPlateFlag = false;
			for (PlateNo _plateNo : plateNoList) {
				if (_plateNo.getIsDefault() == 1) { // 如果存在默认车牌
					firstPlateFlag = true;
					break;
				}
			}
			if (firstPlateFlag) {
				showProgressDialog(null, "正在保存车牌，请稍等");
				DataService.instance().userBindPlateNoList(AppData.getLoginUserId(), AppData.getLoginKey(),
						plateNoList, new DataService.IResult() {

							@Override
							public void onResult(int errorCode, String message) {
								dismissProgressDialog();
								if (200 == errorCode) {
									if (plateNoList != null && plateNoList.size() > 0) {
										// Has no break, so if several plates carry flag 1 the last
										// one becomes the stored default.
										for (PlateNo _plateNo : plateNoList) {
											if (_plateNo.getIsDefault() == 1) {
												AppData.setBindPlateNoDefault(_plateNo.getPlateNo());
											}
										}
									}
									// The cache is rebuilt from the saved list so the next load
									// matches what was uploaded.
									GetPlateNoRes res = new GetPlateNoRes();
									res.setPlateNolist(plateNoList);
									AppData.setBindPlateNoList(res);
									ToastUtils.show(BindPlateNoActivity.this, "保存成功！");
									finish();
								} else {
									ToastUtils.show(BindPlateNoActivity.this, message);
								}
							}
						});
			} else { // 不存在默认车牌
				ToastUtils.show(this, "请务必设置一个默认车牌号！");
			}
		} else {
			ToastUtils.show(this, "请填写一个车牌号！");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the end of this page's visit and pauses the analytics session.
		MobclickAgent.onPageEnd("BindPlateNoActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 判断增加车牌按钮是否显示
	 */
	private void displayAddPlateBtn() {
		// Three plates is the most that can be bound, so the add button and its divider lines are
		// hidden once the list holds three.
		if (plateNoList != null && plateNoList.size() >= 3) { // 绑定的车牌号达到最大绑定数
			ll_add_plate_btn.setVisibility(View.GONE);
			btn_down_line.setVisibility(View.GONE);
			btn_up_line.setVisibility(View.GONE);
		} else {
			ll_add_plate_btn.setVisibility(View.VISIBLE);
			btn_down_line.setVisibility(View.VISIBLE);
			btn_up_line.setVisibility(View.VISIBLE);
		}
	}

	private int dp2px(int dp) {
		// Converts using the screen density; for example 90 dp at density 2.0 gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private void showLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// Finishes this screen so returning from login does not come back to a list with a stale
		// login.
		finish();
	}

	@Override
	public void onBackPressed() {
		// The hardware back key runs the same unsaved-changes check as the back icon.
		iv_back.performClick();
	}
}
