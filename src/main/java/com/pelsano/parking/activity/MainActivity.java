/*
 * Runs the app's main map screen. It embeds a MapFragment, a slide-out DragLayout menu, a search
 * field, a pay popup and a panel of car parks that can be reserved, and sends clicks on to other
 * activities. onCreate starts a city-list request that retries until it succeeds, builds the
 * views, registers a receiver for POI search results, and asks for discounts to decide whether to
 * show a new-activity dialog. When a POI broadcast is flagged as coming from the appointment flow,
 * fromAppointmentActivity is set. MapFragment's data-change callback then sorts parks by distance
 * from AMapWrapper.sCurrLoc and fills the reservable list. onActivityResult handles results from
 * the login, add-plate and QR-scan screens.
 */
package com.pelsano.parking.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.innotek.zxing.CaptureActivity;
import com.pelsano.parking.R;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.config.ConstConfig;
import com.pelsano.parking.domain.Cheeses;
import com.pelsano.parking.fragments.AMapWrapper;
import com.pelsano.parking.fragments.MapFragment;
import com.pelsano.parking.fragments.MapFragment.OnDataChangeListener;
import com.pelsano.parking.protocol.DisaccountItem;
import com.pelsano.parking.protocol.DisaccountReadItem;
import com.pelsano.parking.protocol.ParkItem;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.protocol.ParkService.IResult;
import com.pelsano.parking.protocol.entity.ParkitemAndMarkerInfo;
import com.pelsano.parking.util.DensityUtil;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.util.ViewMeasureUtil;
import com.pelsano.parking.view.DragLayout;
import com.pelsano.parking.view.DragLayout.OnDragStateChangeListener;
import com.pelsano.parking.view.DragLayout.Status;
import com.pelsano.parking.view.MyLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity {

	private ListView mLeftList;
	private DragLayout mDragLayout;
	private MapFragment mapFragment;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private LinearLayout ll_setting;
	private ListView mSubsPark;
	private LinearLayout mMoreList;
	private MyAdapter mAdapter;
	private TextView tvAppointment;
	private ImageButton mMyLocat;
	private ImageButton mMorePoint;
	private PopupWindow mPopupWindow;
	private ImageView iv_divider;
	private TextView tv_pay;
	private Context ctx;
	private TextView tv_info;
	private LinearLayout ll_user_info;
	private TextView tv_user_account;
	private EditText edtSearchBerth;
	/**
	 * Sorted list behind SubsParkAdapter. It stays null until MapFragment reports data while
	 * fromAppointmentActivity is true, and the adapter shows zero rows while it is null.
	 */
	private List<ParkitemAndMarkerInfo> mParkitemAndMarkerInfos;
	private ListView lv_subs_parks;
	private SubsParkAdapter subsParkAdapter;
	private LinearLayout bottom_bar;
	private LinearLayout subs_park;
	private TextView tv_cancle;
	private MyLinearLayout mFrameLayout;
	/**
	 * Set from the POI broadcast's extra and cleared by dismissSubsParks. While it is false,
	 * dataChangeListener ignores every update from MapFragment.
	 */
	private boolean fromAppointmentActivity = false;

	/**
	 * Request codes for startActivityForResult. onActivityResult branches only on the login,
	 * add-plate and scan codes and compares them by equality, so their values must differ.
	 */
	private static final int REQUEST_SEARCH_ACTIVITY = 100;
	public static final int CITY_CHANGE = 104;
	private static final int REQUEST_LOGIN_ACTIVITY = 103;
	public static final int REQUEST_ADDPLATE = 105;
	private static final int GO_RQ_CODE = 106;

	public Marker mParkPointMarker = null;
	// 创建POI标记
	public Marker mPoiItemMarker = null;
	/**
	 * Replaced on each onStart. It is null at the first start, before any marker has been added.
	 */
	private Marker mMyMarker = null;

	/**
	 * Intent extra key under which the search broadcast carries a PoiItem parcelable.
	 */
	public static final String EXTRA_POI_ITEM = "com.innotek.goodparking.POI_ITEM";

	/**
	 * Broadcast action that the receiver registered in initBroadCastReceiver listens for.
	 */
	public static final String ACTION = "com.innotek.goodparking.searchpoi";

	private BroadcastReceiver broadcastReceiver;

	private android.os.Handler mHandler;

	/**
	 * Stores, as JSON under ConstConfig.DISACCOUNT_READ_ITEM, a DisaccountReadItem whose mAllList
	 * holds the activity IDs already announced to the user.
	 */
	private SharedPreferences spOfDisaccountReadItem;
	private Gson gson;
	private List<DisaccountItem> mDisaccountList = new ArrayList<DisaccountItem>();
	private DisaccountReadItem disaccountItem;
	private List<String> allItems;
	/**
	 * Kept as a field so onPause posts the same Runnable instance each time.
	 */
	private Runnable closeDraglayout;

	private LinearLayout ll_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; the framework rejects window
		// features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		ctx = this;
		spOfDisaccountReadItem = getSharedPreferences(ConstConfig.DISACCOUNT_READ_ITEM, MODE_PRIVATE);
		gson = new Gson();
		mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is a different anonymous class, so the outer Runnable is captured
                // here to let the callback repost it. Any code other than 200 reposts it after
                // 2000 ms, so the request repeats until it gets a 200.
                final Runnable retryRunnable = this;
                ParkService.instance().requestCityList(new ParkService.IResult() {
                    @Override
                    public void onResult(int errorCode, String errorMsg) {
                        if( errorCode != 200 ) {
                            mHandler.postDelayed(retryRunnable, 2000);
                        }
                    }
                });
            }
        });
        closeDraglayout = new Runnable() {

			@Override
			public void run() {
				mDragLayout.close();
			}
		};
		// initView must run before initBroadCastReceiver, because the receiver uses mapFragment
		// and edtSearchBerth, which are created in initView.
		initView();
		initBroadCastReceiver();
		hasNewDisaccount();
		// ll_title was measured with unspecified specs inside initView, so this already reports
		// its content height before the first layout pass.
		Log.i("DWS", "ll_title.getHeight()=" + ll_title.getMeasuredHeight());
		Log.i("DWS", "getStatusBarHeight()=" + getStatusBarHeight());
	}

	@Override
	protected void onStart() {
		Log.i("DWS", "onStart() MainActivity");
		// A marker is added at fixed coordinates on every onStart, in place of the last start's.
		mapFragment.removeMarker(mMyMarker);
		mMyMarker = mapFragment.addMarkerAt(R.drawable.locat_pin, 30.290226, 120.116851, "MY", "MyLocation");
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initBroadCastReceiver.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private void initView() {
		iv_divider = (ImageView) findViewById(R.id.iv_divider);
		bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
		subs_park = (LinearLayout) findViewById(R.id.subs_park);
		lv_subs_parks = (ListView) findViewById(R.id.lv_subs_parks);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle_subs_park);
		tv_cancle.setOnClickListener(mClickListener);
		subsParkAdapter = new SubsParkAdapter();
		lv_subs_parks.setAdapter(subsParkAdapter);
		// The fragment receives the reservable-park panel and the bottom bar, so it can switch
		// between them itself. The transaction below puts it in R.id.fl_main.
		mapFragment = new MapFragment(subs_park, bottom_bar);
		mapFragment.setOnDataChangeListener(dataChangeListener);
		fm = getFragmentManager();
		ft = fm.beginTransaction(); // 开启一个事务
		ft.replace(R.id.fl_main, mapFragment); // 动态替换FrameLayout
		ft.commit();
		// 定位我的位置
		mMyLocat = (ImageButton) findViewById(R.id.ib_mylocat);
		mMyLocat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getBaseContext(), "正在定位...", Toast.LENGTH_SHORT).show();
				mapFragment.ToDefault();
				Log.i("DWS", "ToDefault");
			}
		});
		mMorePoint = (ImageButton) findViewById(R.id.ib_pointmore);
		mMoreList = (LinearLayout) findViewById(R.id.ll_listmorex);

		mSubsPark = (ListView) findViewById(R.id.lv_subs_park);
		// Fills lv_subs_park with 20 rows, each a fixed name followed by 1 to 20. SimpleAdapter
		// maps the "parkname" key to R.id.tv_park_name.
		List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 20; i++) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("parkname", "天堂软件园" + (i + 1));
			listdata.add(data);
		}
		SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), listdata, R.layout.item_subs_park,
				new String[] { "parkname" }, new int[] { R.id.tv_park_name });
		mSubsPark.setAdapter(adapter);

		// 切换更多列表的显示与隐藏
		mMorePoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Flips the list's visibility. The button shows circle_down while the list is open
				// and circle_up while it is hidden.
				if (mMoreList.getVisibility() == View.GONE) {
					mMoreList.setVisibility(View.VISIBLE);
					mMorePoint.setImageResource(R.drawable.circle_down);
				} else {
					mMoreList.setVisibility(View.GONE);
					mMorePoint.setImageResource(R.drawable.circle_up);
				}
			}
		});
		tvAppointment = (TextView) findViewById(R.id.tvAppointment);
		tvAppointment.setOnClickListener(mClickListener);
		edtSearchBerth = (EditText) findViewById(R.id.et_location_addr);
		edtSearchBerth.setOnClickListener(mClickListener);
		mLeftList = (ListView) findViewById(R.id.lv_left);
		mLeftList.setOnItemClickListener(mOnItemClickListener);
		mAdapter = new MyAdapter();
		mLeftList.setAdapter(mAdapter);
		ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
		ViewMeasureUtil.setLinearLayoutViewHeight(ll_setting, ConstConfig.wp, 1.0f);
		View mHead = findViewById(R.id.head);
		mHead.setOnClickListener(mClickListener);
		mDragLayout = (DragLayout) findViewById(R.id.dl);
		mDragLayout.setListener(new OnDragStateChangeListener() {
			@Override
			public void onOpen() {

			}

			@Override
			public void onDraging(float fraction) {
			}

			@Override
			public void onClose() {
			}
		});
		mFrameLayout = (MyLinearLayout) findViewById(R.id.myLinearLayout);
		mFrameLayout.setDragLayout(mDragLayout);

		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(mClickListener);
		ll_user_info = (LinearLayout) findViewById(R.id.ll_user_info);
		ll_user_info.setOnClickListener(mClickListener);
		tv_user_account = (TextView) findViewById(R.id.tv_user_account);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		// Gives ll_title a measured height before layout. showPayPopupWindow uses that height for
		// the popup's vertical offset.
		measureHeight(ll_title);
	}

	public void hasNewDisaccount() {
		// Asynchronous. On a 200 it reads the list from the ParkService singleton and publishes it
		// to ConstConfig for other screens, and only a non-empty list leads to the dialog check.
		// Any other code sets the success flag to false; a 200 with an empty list leaves the flag
		// as it was.
		ParkService.instance().requestDisaccounts(new IResult() {
			@Override
			public void onResult(int errorCode, String errorMsg) {
				if (errorCode == 200) {
					mDisaccountList = ParkService.instance().mDisaccountList;
					if (mDisaccountList != null && mDisaccountList.size() > 0) {
						ConstConfig.mDisaccountList = mDisaccountList;
						ConstConfig.IS_REQUEST_DISACCOUNT_SUCCESS = true;
						setNewDisaccountBadgeAndRemind();
					}
				} else {
					// 请求消息失败
					ConstConfig.IS_REQUEST_DISACCOUNT_SUCCESS = false;
				}
			}
		});
	}

	public void setNewDisaccountBadgeAndRemind() {
		// The dialog shows when at least one server item has Status "1" and an ActivityId not yet
		// stored. Example: stored [A,B], server A(1), C(1): C is new, so the dialog shows and the
		// store becomes [A,C]. With server A(1), C(0) there is no dialog and the store is
		// unchanged.
		String json = spOfDisaccountReadItem.getString(ConstConfig.DISACCOUNT_READ_ITEM, "{}");
		disaccountItem = gson.fromJson(json, DisaccountReadItem.class);
		allItems = disaccountItem.mAllList;
		boolean showDialog = false;
		for (DisaccountItem item : mDisaccountList) {
			if (!allItems.contains(item.ActivityId) && item.Status.equals("1")) {
				showDialog = true;
			}
		}
		// 有进行中的活动不在已缓存的列表里边的时候，就弹出alterdialog
		if (showDialog) {
			// 更新到我们的缓存资源里面
			allItems.clear();
			for (DisaccountItem item : mDisaccountList) {
				allItems.add(item.ActivityId);
			}
			disaccountItem.mAllList = allItems;
			// commit writes synchronously, so the IDs are saved before the dialog appears.
			spOfDisaccountReadItem.edit().putString(ConstConfig.DISACCOUNT_READ_ITEM,
					gson.toJson(disaccountItem)).commit();
			// 弹出dialog
			AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(null)
					.setMessage("有新活动").setPositiveButton("马上查看", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showDisaccountActivity();
						}
					}).setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			// With both flags off, the dialog closes only through its two buttons.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	private void initBroadCastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// 删除之前的POI标记
				mapFragment.removeMarker(mPoiItemMarker);
				edtSearchBerth.setText(intent.getStringExtra("com.innotek.goodparking.USER_INPUT_POI"));
				// 有关POI搜索的信息
				PoiItem poiItem = intent.getParcelableExtra(EXTRA_POI_ITEM);
				if (poiItem == null)
					return;
				LatLonPoint latLogPoint = poiItem.getLatLonPoint();
				mPoiItemMarker = mapFragment.addMarkerAt(R.drawable.locat_pin, latLogPoint.getLatitude(),
						latLogPoint.getLongitude(), poiItem.getTitle(), poiItem.getSnippet());
				// 默认显示POI标记的InfoWindow
				mPoiItemMarker.showInfoWindow();
				// 移动地图
				ConstConfig.mAMapWrapper.mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapWrapper.convertToLatLng(latLogPoint),
						16.6f));

				// This flag decides whether later data changes from MapFragment fill the
				// reservable list.
				fromAppointmentActivity = intent.getBooleanExtra("FromAppointmentActivity", false);
				if (fromAppointmentActivity) {
					showSubsParks();
				}
			}
		};
		MainActivity.this.registerReceiver(broadcastReceiver, filter);
	}

	protected void showSubsParks() {
		// The panel and the bottom bar are always toggled together, so only one of them is
		// visible.
		subs_park.setVisibility(View.VISIBLE);
		bottom_bar.setVisibility(View.GONE);
	}

	protected void dismissSubsParks() {
		subs_park.setVisibility(View.GONE);
		bottom_bar.setVisibility(View.VISIBLE);
		fromAppointmentActivity = false;
	}

	private MapFragment.OnDataChangeListener dataChangeListener = new OnDataChangeListener() {

		@Override
		public void onDataChanged(List<ParkitemAndMarkerInfo> parkitemAndMarkerInfos) {
			if (fromAppointmentActivity) {
				// The list is sorted by distance before the adapter is notified. An empty or null
				// result shows the tv_info message and hides the list, without calling
				// showSubsParks.
				mParkitemAndMarkerInfos = orderParkitemAndMarkerInfo(parkitemAndMarkerInfos);
				subsParkAdapter.notifyDataSetChanged();
				ViewMeasureUtil.setListViewHeight(lv_subs_parks, 0.3f);
				if (mParkitemAndMarkerInfos == null || mParkitemAndMarkerInfos.size() == 0) {
					tv_info.setVisibility(View.VISIBLE);
					lv_subs_parks.setVisibility(View.GONE);
				} else {
					tv_info.setVisibility(View.GONE);
					lv_subs_parks.setVisibility(View.VISIBLE);
					showSubsParks();
				}
			}
		}
	};

	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long lastPressedTime = 0;

	@Override
	public void onBackPressed() {
		// An open side menu takes the back press instead of the exit logic.
		if (mDragLayout.mStatus == Status.Open) {
			mDragLayout.close();
		} else {
			// 两次返回的方法
			if (System.currentTimeMillis() - lastPressedTime > 2000) {
				Toast.makeText(this, "再次点击返回键退出应用", Toast.LENGTH_SHORT).show();
				lastPressedTime = System.currentTimeMillis();
			} else {
				// Tells the analytics library before clearDataAndExit ends the process.
				MobclickAgent.onKillProcess(ctx);
				clearDataAndExit();
			}
		}
	}

	private void clearDataAndExit() {
		// 清除掉暂存的预约活动的信息
		SharedPreferences.Editor editor = getSharedPreferences("subs_time_and_park_name", MODE_PRIVATE).edit();
		editor.putString("start_time", "");
		editor.putString("end_time", "");
		editor.putString("temp_plate", "");
		editor.commit();
		System.exit(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful login shows the phone number at once. An add-plate result goes back through
		// showDebtListActivity, which checks the plate again.
		if (REQUEST_LOGIN_ACTIVITY == requestCode && resultCode == RESULT_OK) {
			String Phone = AppData.getLoginPhone();
			tv_user_account.setText(Phone);
		} else if (REQUEST_ADDPLATE == requestCode && resultCode == RESULT_OK) {
			// 绑定了车牌,有选择的显示车辆待缴费界面
			showDebtListActivity();
		}
		// A separate if, not part of the chain above, so the scan result is checked on its own.
		if (GO_RQ_CODE == requestCode && resultCode == RESULT_OK) {
			// 处理扫描结果
			try {
				// A null data, bundle or msg, a malformed URI, or a missing or non-numeric uuid
				// throws here or below, and the outer catch answers with the same toast.
				Bundle bundle = data.getBundleExtra("com.innotek.zxing.info");
				String msg = bundle.getString("msg");
				// 表示可能是支付宝的二维码，直接跳转出去
				if (msg.startsWith("https://qr.alipay.com/")) {
					showOrderInfoActivity(msg);
				} else {
					// Anything else is parsed as a URI, and its query parameters are read into a
					// map.
					Map<String, String> params = StringUtils.getURIParams(new URI(msg));
					String version = params.get("version");
					if (version == null) {
						ToastUtils.show(this, "请扫描好停车专用二维码!");
					} else {
						int versionInt = 0;
						try {
							versionInt = Integer.valueOf(version);
						} catch (Exception e) {
							ToastUtils.show(this, "请扫描好停车专用二维码!");
							return;
						}
						// Only version 1 is handled. Example: uuid=123&CityCode=X sends "123|X";
						// uuid=123 with no CityCode sends "123"; uuid=0 does nothing.
						switch (versionInt) {
						case 1:
							long res = Long.valueOf(params.get("uuid"));
							if (res != 0) {
								String cityCode = params.get("CityCode");
								if (!TextUtils.isEmpty(cityCode)) {
									showOrderInfoActivity(res + "|" + cityCode);
								} else {
									showOrderInfoActivity(String.valueOf(res));
								}
							}
							break;
						default:
							ToastUtils.show(this, "版本有误，当前版本暂不支持该功能");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show(this, "请扫描好停车专用二维码!");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session that onPause closes.
		MobclickAgent.onResume(this);
		// 来到这里，判断登录状态改变显示设置界面的登录按钮
		refreshSettingsScreen();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// 延迟关闭左侧滑动菜单
		mHandler.postDelayed(closeDraglayout, 300);
	}

	

	private void refreshSettingsScreen() {
		if (AppData.getLoginStatus()) {
			tv_user_account.setText(AppData.getLoginPhone());
		} else {
			tv_user_account.setText("未登录");
		}
	}

	private void showPayPopupWindow() {
		// The popup is built once on first use and then reused, so the tv_scan and tv_plate_pay
		// listeners are attached only once. A background drawable is set along with
		// outside-touchable so that taps outside close it.
		if (mPopupWindow == null) {
			View view = View.inflate(ctx, R.layout.pop_pay_choise, null);
			TextView tv_scan = (TextView) view.findViewById(R.id.tv_scan);
			TextView tv_plate_pay = (TextView) view.findViewById(R.id.tv_plate_pay);
			tv_scan.setOnClickListener(mClickListener);
			tv_plate_pay.setOnClickListener(mClickListener);
			mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable());
			mPopupWindow.setOutsideTouchable(true);
		}
		// Anchored at the top right. The y offset is title height plus status bar height, which
		// places the popup just below the title bar.
		mPopupWindow.showAtLocation(iv_divider, Gravity.RIGHT | Gravity.TOP, DensityUtil.dip2px(ctx, 0),
				ll_title.getMeasuredHeight() + getStatusBarHeight());
	}

	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves all these views, told apart by id. tv_scan and tv_plate_pay live
			// in the popup, so their branches run only after showPayPopupWindow has created
			// mPopupWindow.
			switch (v.getId()) {
			// 显示登录注册界面
			case R.id.ll_user_info:
				if (!AppData.getLoginStatus()) {
					showLoginActivity();
				}
				break;
			case R.id.head:
				mDragLayout.open();
				break;
			case R.id.tv_pay:
				// 显示支付方式选择弹窗
				showPayPopupWindow();
				break;
			case R.id.et_location_addr:
				Intent intent = new Intent(ctx, SearchPoiActivity.class);
				// Passes false and the current text to the search screen, so this entry path does
				// not ask for the reservable list.
				intent.putExtra("FromAppointmentActivity", false);
				intent.putExtra("com.innotek.goodparking.USER_INPUT_POI", edtSearchBerth.getText().toString());
				startActivityForResult(intent, REQUEST_SEARCH_ACTIVITY);
				overridePendingTransition(R.anim.msp_left_in, R.anim.msp_left_out);
				break;
			case R.id.tvAppointment:
				Intent intentAppoint = new Intent(ctx, AppointmentActivity.class);
				startActivity(intentAppoint);
				break;
			case R.id.tv_scan:
				// 到二维码扫描界面
				showScanActivity();
				break;
			case R.id.tv_plate_pay:
				// 用车牌查询停车费
				// 先判断用户是否登录了
				if (AppData.getLoginStatus()) {
					// 显示停车费信息界面
					showDebtActivity();
				} else {
					// 跳转至登录布界面
					showLoginActivity();
					// Only the logged-out branch dismisses the popup here; showDebtActivity
					// dismisses it itself.
					mPopupWindow.dismiss();
				}
				break;
			case R.id.tv_cancle_subs_park:
				// 让用户获得可预约的停车场的列表消失
				dismissSubsParks();
				break;
			default:
				break;
			}
		}
	};
	
	private OnClickListener subsParkInfoOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// getView tags each row's ll_show_info and tv_subs with that row's
			// ParkitemAndMarkerInfo, so the listener reads the tag rather than a position.
			ParkitemAndMarkerInfo info = (ParkitemAndMarkerInfo) v.getTag();
			final Marker marker = info.getMarker();
			final ParkItem item = info.getParkItem();
			switch (v.getId()) {
			case R.id.ll_show_info:
				// 让我们的infowindow显示
				mapFragment.onMarkerClick(marker);
				break;
			case R.id.btn_subspark:
				// Zero free reservable berths blocks the reservation. This matches the grey button
				// drawn in getView.
				if (item.SubsFreeBerth == 0) {
					ToastUtils.show(MainActivity.this, "当前停车场，无多余停车位可预约！");
					return;
				}
				// 预约这个停车场，进入预约界面，并且设置好停车场数据源
				Intent intent = new Intent(ctx, AppointmentActivity.class);
				intent.putExtra("ParkItem", item);
				startActivity(intent);
				// 进入预约页面的时候消失掉界面
				dismissSubsParks();
				break;
			}
			
		}
	};

	/**
	 * Caches the row views of SubsParkAdapter so recycled rows skip findViewById.
	 */
	private class SubsParkViewHolder {
		TextView tv_park_name;
		TextView tv_distance;
		TextView tv_idle_count;
		TextView tv_subs;
		// 弹出marker的infowindow的点击区域
		LinearLayout ll_show_info;
	}

	// 显示登录注册界面
	private void showLoginActivity() {
		Intent intent = new Intent(ctx, RegistAndLoginActivity.class);
		startActivityForResult(intent, REQUEST_LOGIN_ACTIVITY);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 显示绑定车牌信息界面
	private void showBindPalteActivity() {
		Intent intent = new Intent(ctx, BindPlateNoActivity.class);
		startActivityForResult(intent, REQUEST_LOGIN_ACTIVITY);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 添加车牌时
	private void showAddPlateNoActivity() {
		Intent intent = new Intent(ctx, AddPlateNoActivity.class);
		startActivityForResult(intent, REQUEST_ADDPLATE);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 显示折扣界面
	private void showDisaccountActivity() {
		Intent intent = new Intent(ctx, DisaccountActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 显示设置界面
	private void showSettingActivity() {
		Intent intent = new Intent(ctx, SettingActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private void showScanActivity() {
		Intent goRQCode = new Intent(ctx, CaptureActivity.class);
		startActivityForResult(goRQCode, GO_RQ_CODE);
		mPopupWindow.dismiss();
	}

	private void showDebtActivity() {
		Intent intent = new Intent(ctx, DebtListAcitvity.class);
		startActivity(intent);
		mPopupWindow.dismiss();
	}

	private void showDebtListActivity() {
		String licensePlate = AppData.getPlateNo();
		// The plate must be non-null and pass isNormalPlateNo after trimming. Otherwise the
		// add-plate screen opens, and its OK result comes back to this method through
		// onActivityResult.
		if (licensePlate != null && StringUtils.isNormalPlateNo((licensePlate.trim()))) {
			Intent intent = new Intent(ctx, DebtListAcitvity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			showAddPlateNoActivity();
		}
	}

	private void showOrderInfoActivity(String info) {
		Intent intent = new Intent(ctx, OrderInfoActivity.class);
		// A null info starts OrderInfoActivity without an "Info" extra.
		if (info != null) {
			intent.putExtra("Info", info);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private void showMyAppiontmentsActivity() {
		Intent intent = new Intent(ctx, MyAppiontmentsActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private void showBonusActivity() {
		Intent intent = new Intent(ctx, BonusActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows are matched by position only. Positions 0 to 2 need a login and fall back to
			// the login screen; 3 and 4 do not; any other position is ignored.
			switch (position) {
			case 0:
				if (AppData.getLoginStatus()) {
					showBindPalteActivity();
				} else {
					// 显示登录界面
					showLoginActivity();
				}
				break;
			case 1:
				if (AppData.getLoginStatus()) {
					showDebtListActivity();
				} else {
					// 显示登录界面
					showLoginActivity();
				}
				break;
			// 我的预约
			case 2:
				if (AppData.getLoginStatus()) {
					// 显示预约信息界面
					showMyAppiontmentsActivity();
				} else {
					// 显示登录界面
					showLoginActivity();
				}
				break;
			// 活动
			case 3:
				showDisaccountActivity();
				break;
			// 设置
			case 4:
				showSettingActivity();
				break;
			default:
				break;
			}
		}
	};

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count comes from Cheeses.sCheeseStrings. getView also indexes
			// Cheeses.sDrawableId by the same position, so that array must be at least as long.
			return Cheeses.sCheeseStrings.length;

		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder viewHolder;
			// Reuses a recycled row and its tagged ViewHolder when one is passed in, and inflates
			// a new row only otherwise.
			if (convertView == null) {
				view = View.inflate(ctx, R.layout.item_list_setting, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_name = (ImageView) view.findViewById(R.id.iv_name);
				viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.tv_name.setText(Cheeses.sCheeseStrings[position]);
			viewHolder.iv_name.setBackgroundResource(Cheeses.sDrawableId[position]);
			return view;
		}
	}

	private class SubsParkAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads mParkitemAndMarkerInfos directly, so whoever replaces that field must call
			// notifyDataSetChanged, as dataChangeListener does.
			return mParkitemAndMarkerInfos != null ? mParkitemAndMarkerInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			SubsParkViewHolder viewHolder;
			if (convertView == null) {
				view = View.inflate(ctx, R.layout.item_subs_park, null);
				viewHolder = new SubsParkViewHolder();
				viewHolder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
				viewHolder.tv_idle_count = (TextView) view.findViewById(R.id.tv_idle_count);
				viewHolder.tv_park_name = (TextView) view.findViewById(R.id.tv_park_name);
				viewHolder.tv_subs = (TextView) view.findViewById(R.id.btn_subspark);
				viewHolder.ll_show_info = (LinearLayout) view.findViewById(R.id.ll_show_info);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (SubsParkViewHolder) view.getTag();
			}
			ParkitemAndMarkerInfo info = mParkitemAndMarkerInfos.get(position);
			ParkItem item = info.getParkItem();
			viewHolder.tv_park_name.setText(item.parkName);
			int subsFree = item.SubsFreeBerth;
			viewHolder.tv_idle_count.setText(String.valueOf(subsFree));
			// Rows with no reservable berth get a grey button, others blue. The click handler
			// enforces the same rule.
			if (subsFree == 0) {
				viewHolder.tv_subs.setBackgroundColor(Color.GRAY);
			} else {
				viewHolder.tv_subs.setBackgroundColor(Color.parseColor("#18B4ED"));
			}
			int distance = info.getDistance();
			// Integer division truncates: 999 shows "999m", 1000 shows "1km" and 2750 shows "2km".
			if (distance < 1000) {
				viewHolder.tv_distance.setText(distance + "m");
			} else {
				viewHolder.tv_distance.setText(distance / 1000 + "km");
			}
			// Tags and listeners are set on every bind because a recycled row still holds the
			// previous row's info.
			viewHolder.ll_show_info.setTag(info);
			viewHolder.ll_show_info.setOnClickListener(subsParkInfoOnClickListener);
			viewHolder.tv_subs.setTag(info);
			viewHolder.tv_subs.setOnClickListener(subsParkInfoOnClickListener);
			return view;
		}

	}

	public class SortComparator implements Comparator<ParkitemAndMarkerInfo> {

		@Override
		public int compare(ParkitemAndMarkerInfo lhs, ParkitemAndMarkerInfo rhs) {
			// Orders by distance, nearest first. Example: 300 against 1200 gives -900, so the 300
			// m park comes first.
			return lhs.getDistance() - rhs.getDistance();
		}
	}

	/**
	 * 将传入的parkitemandmarkerlist进行顺序，从近到远排序
	 * 
	 * @param ParkitemAndMarkerInfos
	 */
	public List<ParkitemAndMarkerInfo> orderParkitemAndMarkerInfo(
			List<ParkitemAndMarkerInfo> ParkitemAndMarkerInfos) {
		// 需要将图标的经纬度按照和用户定位经纬度的远近从小到大排列
		if (ParkitemAndMarkerInfos == null || ParkitemAndMarkerInfos.size() == 0) {
			// A null or empty list is returned as it is.
			return ParkitemAndMarkerInfos;
		}
		// 用户的坐标点
		if (null == AMapWrapper.sCurrLoc) {
			// Without a current location, the list keeps its original order and no distances are
			// written, so rows show whatever distance the items already hold.
			return ParkitemAndMarkerInfos;
		}
		LatLng latLng = new LatLng(AMapWrapper.sCurrLoc.getLatitude(), AMapWrapper.sCurrLoc.getLongitude());
		List<ParkitemAndMarkerInfo> mList = new ArrayList<ParkitemAndMarkerInfo>();
		for (ParkitemAndMarkerInfo pAndMItem : ParkitemAndMarkerInfos) {
			// calculateLineDistance returns straight-line metres as a float, and the cast
			// truncates (1234.9 becomes 1234). The distance is written into the caller's own
			// items, while the sort works on a new list, so the input list keeps its order.
			int distance = (int) AMapUtils.calculateLineDistance(latLng, new LatLng(
					pAndMItem.parkItem.Latitude, pAndMItem.parkItem.Longitude));
			pAndMItem.setDistance(distance);
			mList.add(pAndMItem);
		}
		SortComparator comparator = new SortComparator();
		Collections.sort(mList, comparator);
		ParkitemAndMarkerInfos = mList;
		return ParkitemAndMarkerInfos;
	}

	/**
	 * Row view cache for MyAdapter, stored as the row's tag.
	 */
	private class ViewHolder {
		ImageView iv_name;
		TextView tv_name;
	}

	/**
	 * 从系统资源中得到状态栏的高度，单位像素
	 */
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status_bar_height dimen by name. A returned id of 0 means it was
		// not found, and the method then returns 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
				"android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	// 手动测量高度
	public void measureHeight(View v) {
		// UNSPECIFIED with size 0 lets the view take the size it wants. Afterwards
		// getMeasuredHeight is valid, although no layout has happened yet.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
	}
}
