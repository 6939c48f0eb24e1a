/*
 * Runs the main parking map screen. It shows a map, keeps a pin fixed at the screen centre,
 * reverse-geocodes wherever the camera stops, and draws park markers for the visible region.
 * Tapping a marker opens a detail panel; from there the user can book a place or start
 * turn-by-turn driving navigation, and a paged list of bookable parks can slide in from the
 * bottom. Control runs in a loop: a location fix or a camera move ends in onCameraChangeFinish,
 * which prunes off-screen markers and posts message 100 to mHandler; that calls addMarker, and its
 * server callback rebuilds the markers through showMarker(List). The marker cache mMarkers, the
 * selection fields, CURR_PARK_TYPE and the list paging fields are shared by all these callbacks.
 * onCreate must build the views and map before initHandler creates mHandler, because camera
 * callbacks post to it.
 */
package com.pelsano.parking.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.innotek.zxing.CaptureActivity;
import com.pelsano.parking.App;
import com.pelsano.parking.R;
import com.pelsano.parking.TTSController;
import com.pelsano.parking.adapter.SubsParkAdapter;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.config.ConstConfig;
import com.pelsano.parking.config.SystemParamsConfig;
import com.pelsano.parking.map.LocationWapper;
import com.pelsano.parking.map.MapAssistant;
import com.pelsano.parking.map.MarkerIconUtil;
import com.pelsano.parking.map.OnMapGetListener;
import com.pelsano.parking.map.PositionEntity;
import com.pelsano.parking.offlinemap.OfflineMapActivity;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.MarkerEntity;
import com.pelsano.parking.protocol.SearchParkDataInfo;
import com.pelsano.parking.protocol.data.CityData;
import com.pelsano.parking.protocol.data.ParkData;
import com.pelsano.parking.protocol.response.ParkDetailRes;
import com.pelsano.parking.service.AdvertIntentService;
import com.pelsano.parking.service.UpdateOfflinemapService;
import com.pelsano.parking.util.CheckUpdateUtil;
import com.pelsano.parking.util.DensityUtil;
import com.pelsano.parking.util.NetWorkUtil;
import com.pelsano.parking.util.StringUtils;
import com.pelsano.parking.util.ToastUtils;
import com.pelsano.parking.util.ViewMeasureUtil;
import com.pelsano.parking.view.TextViewAlwaysMarquee;
import com.pelsano.parking.view.UpdateDialog;
import com.pelsano.parking.view.VerticalScrollbarLayout;
import com.umeng.analytics.MobclickAgent;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the map, geocoder, location-wrapper and navigator listener interfaces, so each of
 * those components calls back into this one activity. Each listener is registered in
 * initmapListener, initView or onMapLoaded.
 */
@SuppressLint({ "HandlerLeak", "CutPasteId" })
public class MapActivity extends BaseActivity implements AMap.OnCameraChangeListener, AMap.OnMapLoadedListener,
										   LocationSource, GeocodeSearch.OnGeocodeSearchListener, 
										   AMap.OnMarkerClickListener, AMap.OnMapClickListener,
										   OnMapGetListener, AMapNaviListener{
	
	// Intent extra key holding a JSON search result. It is read by the receiver registered for
	// ACTION in initBroadCastRec.
	public static final String EXTRA_POI_ITEM = "searchpoi";
	public static final String ACTION = "closeSubsActivity";
	// Zoom used for the first camera position and again when a tapped aggregated marker is
	// expanded in showMarker(MarkerEntity).
	public static final float DEFAULF_ZOOM_LEVEL = 18.5f;

    public static final int CITY_CHANGE = 104;
    // Request code for plate binding; a RESULT_OK reply reopens the debt-list check in
    // showDebtListActivity.
    public static final int REQUEST_ADDPLATE = 105;
    
	// Fixed starting camera target, used until the first location fix moves the camera.
	static public final LatLng DEFAULT_LOCATION = new LatLng(30.246818,120.209860);

	private MapView mMapView;
	private AMap mAmap;
	
	private GeocodeSearch mGeocodeSearch;
	private LocationWapper mLocationWapper;
	
	private LinearLayout mTitle;
	private TextViewAlwaysMarquee mLocationAddr;
	private ImageView iv_price;
	private TextView mZoomLevel;
	private ImageButton mMyLocat;
	private Button ib_g20;
	private TextView mPayment;
	private ImageView mDivider;
    private ImageView head;
	
	private LatLng mCenterPosition;
	// Set on every marker tap and cleared on a map tap. The navigation button reads it to find the
	// destination entity.
	private Marker mCurrentSelectedMarker = null;//当前点击marker缓存
	// Last zoom reported by onCameraChangeFinish. It is sent with each park query, so the response
	// and its isAggregation flag depend on it.
	private double currZoom = MapActivity.DEFAULF_ZOOM_LEVEL;
	
	private PullToRefreshListView mSubsPark;
	private LinearLayout mSubsParkTitle;
	private ImageButton mSubsParkTitleImage;
	private TextView mSubsParkTitleText;
	private TextView mSubsParkCount;

	private LinearLayout mSubsParkGroup;
	private LinearLayout mSubsParkMarker;
	
	private ImageButton mSubSparkMarkerClose;
	private TextView mSubsparkParkname;
	
	private TextView mBerthIdle;
	private TextView mBerthCountAndIdleCount;
	private TextView mBusyDesc;
	private LinearLayout ll_park_busy_desc;
	private LinearLayout mSubsParkBookableCount;

	private LinearLayout mSubsParkNavigationButton;
	private LinearLayout mSubsParkInfoButton;
	private LinearLayout mSubsParkBookableButton;

	private LinearLayout mSubsParkLayout;
	
	// Identity of the park shown in the detail panel. parkId is set from the tapped entity, code
	// and name from the detail response, and all three are passed to the info and booking screens.
	private String currParkId = "";
	private String currParkCode="";
	private String currParkName="";
	// currBookableNum holds the bookable count from the last park query, or the loaded list size;
	// a negative value hides the list group. currBookableIdleNum gates the booking button.
	private int currBookableNum = 0;
	private int currBookableIdleNum = 0;
	
	// currMarkerEntity is the highlighted entity and upMarkerEntity the one before it, kept so its
	// icon can be reset to unselected on the next tap.
	private MarkerEntity currMarkerEntity = null;
	private MarkerEntity upMarkerEntity = null;
	// Pending auto-select key. showMarker(List) clicks the marker whose entity key equals it, and
	// onMarkerClick clears it so the selection fires once.
	private String currLatLon = "";
	
	// Marker cache keyed by MarkerEntity.getKey(). Entries outside the visible bounds are removed
	// after each camera move, and every entry is removed when the aggregation mode changes.
	private Map<String,Marker> mMarkers = new HashMap<String,Marker>();
	private Context ctx;
	
	// isAggregation value of the last park response. A change clears all markers; while it is
	// nonzero, tapping an entity with no parkId zooms in instead of loading details.
	private int lastAggregationStatus = 0;
	private PopupWindow mPopupWindow;
	
	
	// Request code for the QR scanner; its result is parsed in onActivityResult.
	private static final int GO_RQ_CODE = 106;
	
	/*
	 * 导航相关数据
	 */
	private AMapNavi mAMapNavi;
	private NaviLatLng mNaviStart = null;
	private NaviLatLng mNaviEnd = null;
	// Single-element start and end lists passed to calculateDriveRoute. They are cleared before
	// each route request.
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	private boolean mIsDriveMode = true;
	// Set only after calculateDriveRoute returns true; startGPSNavi and startEmulatorNavi refuse
	// to launch without it.
	private boolean mIsCalculateRouteSuccess = false;
	
	
	
	private BroadcastReceiver broadcastReceiver;
	
	//列表动画
	private AnimationSet set = new AnimationSet(true);
	private Animation alphaAnimation = new AlphaAnimation(0.1f, +1.0f); // 透明度渐变动画
	private TranslateAnimation tansEnterTitle;
	private TranslateAnimation tansEnter;
	private TranslateAnimation tansExit;
	
	private MarkerIconUtil iconUtil = null;
	private boolean showPrice = false;
	// Marker type filter: "0" shows every marker, TYPE_PARK ("1") and TYPE_PARKLOT ("2") show only
	// that type. Clusters stay visible under every filter.
	private String CURR_PARK_TYPE = "0";
	private String TYPE_PARK = "1";
	private String TYPE_PARKLOT = "2";
	
	// Position from the last location fix. It stays null until the first fix, which blocks
	// navigation and makes onResume retry locating.
	private LatLng mMyPosition;
	private Marker mMyLocation;
	private TextViewAlwaysMarquee searchLayout;
	
	// One listener shared by the header, locate, payment and G20 buttons and by the two entries of
	// the pay popup; it dispatches on view id.
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head:
                startActivity(new Intent(MapActivity.this, UserCenterActivity.class));
				break;
			case R.id.ib_mylocat:
				mLocationWapper.startSingleLocate();
				break;
			case R.id.tv_payment:
				// Payment requires login; otherwise the login screen opens instead.
				if(AppData.getLoginStatus()) {
					showDebtActivity();
				}else{
					showLoginActivity();
				}
				break;
			case R.id.ib_g20:
				Intent intent=new Intent(ctx, G20HomeActivity.class);
				startActivity(intent);
				break;
			// tv_scan and tv_plate_pay exist only inside the pay popup inflated in
			// showPayPopupWindow.
			case R.id.tv_scan:
				showScanActivity();
				break;
			case R.id.tv_plate_pay:
				if(AppData.getLoginStatus()) {
					showDebtActivity();
				}else{
					showLoginActivity();
				}
				break;
			}
		}
	};
	private VerticalScrollbarLayout vertical_checkstatus;
	
	
	// Last park list returned by addMarker. The price toggle redraws from it without a new
	// request.
	List<MarkerEntity> entityList = new ArrayList<MarkerEntity>();
	// Bounds captured in addMarker; showMarker(List) adds a new marker only if its entity lies
	// inside them.
	VisibleRegion visibleRegion = null;
	
	SubsParkAdapter adapter = null;
Map<String, Object> data = null;
// Rows for the bookable-park list, one map per park. Rows accumulate across pages until a refresh
// or title tap replaces the list; pageNum and pageCount drive paging.
List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
int pageNum = 1;
int subsCount = 0;
int pageCount = 0;
List<ParkData> parkDataList = new ArrayList<ParkData>();
	
private Handler mHandler;
	
private LinearLayout searchBar;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_map);
	initView(savedInstanceState);
	ctx = MapActivity.this;
	iconUtil = new MarkerIconUtil(MapActivity.this);
	App.instance().addActivity(this);
	
    //列表动画
    //透明度
    alphaAnimation.setDuration(300);
    // fillAfter keeps the fade at full opacity after it ends instead of snapping back.
    alphaAnimation.setFillAfter(true);
    //设置标题向上
	tansEnterTitle = new TranslateAnimation(0, 0, 150, 0);
    tansEnterTitle.setDuration(200);
    tansEnterTitle.setFillAfter(true);
	//必须提前计算，否则会有一个显示的过程
	ViewMeasureUtil.measureHeight(mSubsParkTitle);
	ViewMeasureUtil.measureHeight(mSubsPark);
   	Log.i("DWS", "mSubsParkTitle.getMeasuredHeight()="+mSubsParkTitle.getHeight());
   	Log.i("DWS", "mSubsPark.getMeasuredHeight()="+mSubsPark.getMeasuredHeight());
   	Log.i("DWS", "*****************************************************************");
   	//动画合并
    set.addAnimation(alphaAnimation);
    set.addAnimation(tansEnterTitle);
    
	//设置列表初始隐藏位置
	tansEnter = new TranslateAnimation(0, 0, DensityUtil.dip2px(MapActivity.this, 285)+DensityUtil.dip2px(MapActivity.this, 50), 0);
    tansEnter.setDuration(500);
    tansEnter.setFillAfter(true);
	
    //设置列表退出动画
    tansExit = new TranslateAnimation(0, 0, 0, DensityUtil.dip2px(MapActivity.this, 285)+DensityUtil.dip2px(MapActivity.this, 50));
    tansExit.setDuration(500);
    
    //初始化广播接收器
    initBroadCastRec();
    initHandler();
    //检查版本更新
    checkVersionUpdate();
    //检查离线更新
    checkOfflinemapUpdate();
    //离线地图提示
    hintOfflinemapDialog();
    //下载启动广告
    startServiceDownImage();
}

// Looks up every view and wires its listeners. It also creates the map and navigator, then
// attaches the bookable-list adapter through showSubsPark.
private void initView(Bundle bundle) {
	Log.i("DWS", "initView() MapActivity");
	mLocationAddr = (TextViewAlwaysMarquee) findViewById(R.id.tv_location_addr);
	mMapView = (MapView) findViewById(R.id.map);
	mMapView.onCreate(bundle);
	mAMapNavi = AMapNavi.getInstance(this);
	mAMapNavi.setAMapNaviListener(this);
	adapter = new SubsParkAdapter(this);
    head = (ImageView)findViewById(R.id.head);
    head.setOnClickListener(mClickListener);


	vertical_checkstatus = (VerticalScrollbarLayout) findViewById(R.id.vertical_checkstatus);
	vertical_checkstatus.setVisibility(View.GONE);
	// Type selector with three zones: top shows all markers, centre parklots, bottom parks. A move
	// only refilters, while lifting the finger also closes the detail panel.
	vertical_checkstatus.setOnTouchListe(new VerticalScrollbarLayout.onTouchListe() {

		@Override
		public void onTouchUp(boolean view_top, boolean view_center, boolean view_buttom) {
			if (view_top) {
				visiableMarker("0");
				CURR_PARK_TYPE = "0";
			}
			if (view_center) {
				visiableMarker(TYPE_PARKLOT);
				CURR_PARK_TYPE = TYPE_PARKLOT;
			}
			if (view_buttom) {
				visiableMarker(TYPE_PARK);
				CURR_PARK_TYPE = TYPE_PARK;
			}
			hideMarker();
		}

		@Override
		public void onTouchMove(boolean view_top, boolean view_center, boolean view_buttom) {
			if (view_top) {
				visiableMarker("0");
				CURR_PARK_TYPE = "0";
			}
			if (view_center) {
				visiableMarker(TYPE_PARKLOT);
				CURR_PARK_TYPE = TYPE_PARKLOT;
			}
			if (view_buttom) {
				visiableMarker(TYPE_PARK);
				CURR_PARK_TYPE = TYPE_PARK;
			}
		}
		
	});
	//停车价格按钮显示配置
	iv_price = (ImageView)findViewById(R.id.iv_price);
	// The price toggle appears only when the system parameter equals "1"; otherwise it is hidden
	// and showPrice stays false.
	String priceIsShow = SystemParamsConfig.getSystemParams(SystemParamsConfig.PRICE_ISSHOW);
	if (!TextUtils.isEmpty(priceIsShow) && "1".equals(priceIsShow)) {
		iv_price.setVisibility(View.VISIBLE);
		iv_price.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is set to the new state before showPrice flips. Example: showPrice false
				// gives tag true, the clicked icon, and showPrice true, then every cached entity
				// is redrawn with prices.
				v.setTag(!showPrice);
				iv_price.setBackgroundResource(iv_price.getTag().equals(true)?R.drawable.ic_button_price_click:R.drawable.ic_button_price);
				showPrice = !showPrice;
				showMarker(entityList);
			}
		});
	}else {
		iv_price.setVisibility(View.GONE);
	}
	
	mMyLocat = (ImageButton) findViewById(R.id.ib_mylocat);
	ib_g20 = (Button) findViewById(R.id.ib_g20);
	mZoomLevel = (TextView) findViewById(R.id.tv_zoomlevel);
	mPayment = (TextView) findViewById(R.id.tv_payment);
	mPayment.setOnClickListener(mClickListener);
	mDivider = (ImageView) findViewById(R.id.iv_divider);
	mTitle = (LinearLayout) findViewById(R.id.ll_title);
	
	mMyLocat.setOnClickListener(mClickListener);
	ib_g20.setOnClickListener(mClickListener);
	
	//提前初始化地图
	initMap();
	initmapListener();
	
	//停车场列表
	mSubsPark = (PullToRefreshListView)findViewById(R.id.lv_subs_park);
	
	// BOTH lets the list be pulled from either end. Pulling from the start reloads page 1 into a
	// new list. Pulling from the end loads the next page only while pageNum < pageCount, so with
	// pageCount 3 a pull at page 3 loads nothing. Message 201 ends the spinner in either case.
	mSubsPark.setMode(PullToRefreshBase.Mode.BOTH);
	mSubsPark.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // 显示最后更新的时间
            String label = DateUtils.formatDateTime(ctx, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
            	pageNum=1;
                listdata = new ArrayList<Map<String, Object>>();
				addSubsPark();
            }else if (pageNum<pageCount) {
				pageNum+=1;
				addSubsPark();
			}
     
            mHandler.sendEmptyMessage(201);
        }
    });
	
	//可预约停车场列表
	mSubsParkTitle = (LinearLayout)findViewById(R.id.ll_subspark_title);
	mSubsParkTitleImage = (ImageButton) findViewById(R.id.ib_subspark_title_image);
	mSubsParkTitleText = (TextView) findViewById(R.id.tv_subspark_title_text);
	mSubsParkCount = (TextView) findViewById(R.id.tv_subs_count);
	mBerthIdle = (TextView) findViewById(R.id.tv_berth_idle);
	mBerthCountAndIdleCount = (TextView) findViewById(R.id.tv_berth_idle_count);
	mBusyDesc = (TextView) findViewById(R.id.tv_busy_desc);
	
	mSubsParkGroup = (LinearLayout)findViewById(R.id.ll_subspark_group);
	mSubsParkMarker = (LinearLayout)findViewById(R.id.ll_subspark_marker);
	mSubsParkLayout = (LinearLayout)findViewById(R.id.layout_subs_park);
	
	ll_park_busy_desc = (LinearLayout) findViewById(R.id.ll_park_busy_desc);
	mSubsParkBookableCount = (LinearLayout) findViewById(R.id.ll_subs_park_bookable_count);
	mSubsParkNavigationButton = (LinearLayout)findViewById(R.id.ll_subs_park_navigation_button);
	mSubsParkInfoButton = (LinearLayout)findViewById(R.id.ll_subs_park_info_button);
	mSubsParkBookableButton = (LinearLayout)findViewById(R.id.ll_subs_park_bookable_button);
	
	searchBar = (LinearLayout) findViewById(R.id.search_bar);
	searchLayout = (TextViewAlwaysMarquee) findViewById(R.id.tv_location_addr);

	searchBar.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(MapActivity.this, SearchPoiActivity.class));
        }
    });

	searchLayout.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(MapActivity.this, SearchPoiActivity.class));
		}
	});


	mSubsParkInfoButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent=new Intent(MapActivity.this,H5ParkingInfoActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("parkId", currParkId);
			bundle.putSerializable("parkCode", currParkCode);
			bundle.putSerializable("parkName", currParkName);
			intent.putExtras(bundle);
			
			startActivity(intent);
		}
	});
	
	mSubsParkBookableButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Booking opens only when the detail response reported more than zero remaining
			// bookable places.
			if(currBookableIdleNum>0) {
				Intent intent=new Intent(MapActivity.this,SubsActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("parkId", currParkId);
				bundle.putSerializable("parkCode", currParkCode);
				bundle.putSerializable("parkName", currParkName);
				
				intent.putExtras(bundle);
				
				startActivity(intent);
			}else {
				ToastUtils.show(ctx, "暂无可预约泊位");
			}
		}
	});
	
	mSubsParkNavigationButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The flag is reset first so a failed or skipped calculation cannot leave an earlier
			// success behind. The route runs from the last location fix to the selected entity's
			// coordinates. A false return from calculateDriveRoute shows a toast; true starts GPS
			// navigation.
			mIsCalculateRouteSuccess = false;
			if (mCurrentSelectedMarker != null) {
				mStartPoints.clear();
				mEndPoints.clear();
				MarkerEntity entity = getMarkerEntity(mCurrentSelectedMarker);
				if (entity != null){
                    if(mMyPosition != null){
                        mNaviStart = new NaviLatLng(mMyPosition.latitude, mMyPosition.longitude);
                        mNaviEnd = new NaviLatLng(entity.latitude, entity.longitude);
                        mStartPoints.add(mNaviStart);
                        mEndPoints.add(mNaviEnd);
                        boolean isSuccess = mAMapNavi.calculateDriveRoute(mStartPoints,
                                mEndPoints, null, AMapNavi.DrivingDefault);
                        if (!isSuccess) {
                            showToast("路线计算失败,检查参数情况");
                        }else{
                            mIsCalculateRouteSuccess = true;
                            startGPSNavi(true);
                        }
                    }else{
                        showToast("定位失败，无法启用导航");
                    }
				}
			}
		}
	});
	
	mSubsparkParkname = (TextView)findViewById(R.id.tv_subspark_parkname);
	
	mSubSparkMarkerClose = (ImageButton)findViewById(R.id.ib_subspark_marker_close);
	mSubSparkMarkerClose.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Closing the detail panel brings back the list group and resets the selected marker
			// icon.
			showSubsParkGroup();
			hideMarker();
			
		}
	});

	// showSubsPark attaches the adapter and title toggle. The title is measured so
	// showPayPopupWindow can read its height before layout.
	showSubsPark();
	ViewMeasureUtil.measureHeight(mTitle);
}

// Zoom is set before centring, so the first frame already uses DEFAULF_ZOOM_LEVEL at
// DEFAULT_LOCATION.
private void initMap(){
	mAmap = mMapView.getMap();
	mAmap.moveCamera(CameraUpdateFactory.zoomTo(DEFAULF_ZOOM_LEVEL));//地图缩放级别
	mAmap.moveCamera(CameraUpdateFactory.changeLatLng(DEFAULT_LOCATION));
}

// Registers this activity for map load, camera, marker and map-click events, and creates the
// reverse geocoder whose results arrive in onRegeocodeSearched.
private void initmapListener(){

	mAmap.setOnMapLoadedListener(this);
	mAmap.setOnCameraChangeListener(this);
	mAmap.setOnMarkerClickListener(this);
	mAmap.setOnMapClickListener(this);
	
	mGeocodeSearch = new GeocodeSearch(this);
	mGeocodeSearch.setOnGeocodeSearchListener(this);
}

// The popup is inflated once and reused. It is anchored to the top right, 3 dp from the edge, at a
// y of title height plus status bar height minus 12 dp, since window coordinates include the
// status bar.
private void showPayPopupWindow(){
	if(mPopupWindow==null) {
		View view = View.inflate(this, R.layout.pop_pay_choise, null);
		TextView tv_scan = (TextView) view.findViewById(R.id.tv_scan);
		TextView tv_plate_pay = (TextView) view.findViewById(R.id.tv_plate_pay);
		tv_scan.setOnClickListener(mClickListener);
		tv_plate_pay.setOnClickListener(mClickListener);
		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPopupWindow.setOutsideTouchable(true);
	}
	//坐标系原点在左上角
	mPopupWindow.showAtLocation(mDivider, Gravity.RIGHT|Gravity.TOP,DensityUtil.dip2px(this, 3), mTitle.getMeasuredHeight()
			+ViewMeasureUtil.getStatusBarHeight(getBaseContext())
			-DensityUtil.dip2px(this, 12));
}

@Override
protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// MapView needs each lifecycle call forwarded; this keeps its camera state across recreation.
	mMapView.onSaveInstanceState(outState);
}



private void showLoginActivity(){
	Intent intent = new Intent(MapActivity.this, LoginActivity.class);
	startActivity(intent);
	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
}

@Override
public void onMapLoaded() {
	Log.i("DWS","****************|onMapLoaded() MapActivity|****************");
	mLocationWapper = LocationWapper.getInstance(getApplicationContext());
	mLocationWapper.setOnLocationGetListener(this);

	//开启地图指挥中心
	ConstConfig.mMapAssistant = new MapAssistant(MapActivity.this,mAmap,mLocationWapper);
	/*
	 * 地图属性设置
	 */
	mAmap.getUiSettings().setZoomControlsEnabled(false);
	mAmap.getUiSettings().setCompassEnabled(false);
	mAmap.getUiSettings().setRotateGesturesEnabled(false);
	mAmap.getUiSettings().setTiltGesturesEnabled(false);
	mAmap.getUiSettings().setMyLocationButtonEnabled(false);
	mAmap.setLocationSource(this);

	MyLocationStyle myLocationStyle = new MyLocationStyle();
	myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_ic_location_point));
	myLocationStyle.strokeColor(Color.TRANSPARENT);
	myLocationStyle.radiusFillColor(Color.TRANSPARENT);
	myLocationStyle.strokeWidth(2.0f);
	mAmap.setMyLocationStyle(myLocationStyle);
	mAmap.setLocationSource(this);
	mAmap.setMyLocationEnabled(true);
	mAmap.setMyLocationType(1);

	MarkerOptions markerOptions = new MarkerOptions();
	markerOptions.anchor(0.5f, 1);
	// The (0, 0) position is only a starting value; setPositionByPixels below ties the pin to the
	// view centre so it stays fixed while the map moves.
	markerOptions.position(new LatLng(0, 0));
	markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
			getResources(),R.drawable.locat_pin)));
	mPinMarker = mAmap.addMarker(markerOptions);
	Log.i("DWS","mMapView.getHeight()="+mMapView.getHeight());
	//固定图标置于地图中心
	mPinMarker.setPositionByPixels(mMapView.getWidth()/2, mMapView.getHeight()/2);
	mLocationWapper.startSingleLocate();
}
private Marker mPinMarker;

// Asks for the address within 50 metres of the point, using the map SDK's own coordinate system.
// The result arrives asynchronously in onRegeocodeSearched; a null position makes no request.
private void search(LatLng position) {
	if(position != null){
		RegeocodeQuery regecodeQuery = new RegeocodeQuery(new LatLonPoint(
				position.latitude, position.longitude), 50, GeocodeSearch.AMAP);
		mGeocodeSearch.getFromLocationAsyn(regecodeQuery);
	}
}
@Override
public void onCameraChange(CameraPosition cameraPosition) {
	this.getCityList();
	if (mPinMarker != null) {
		mPinMarker.setToTop();
	}
}


@Override
public void onCameraChangeFinish(CameraPosition cameraPosition) {
	Log.i("DWS", "onCameraChangeFinish() MapActivity");
    //更新可视范围
	VisibleRegion visibleRegion = mAmap.getProjection().getVisibleRegion();

	mCenterPosition = cameraPosition.target;
	currZoom = cameraPosition.zoom;
	mZoomLevel.setVisibility(View.GONE);
	search(mCenterPosition);
	

	// 取消已移除的Maker
	// 先收集key，遍历结束后再从map中移除，避免遍历时修改map
	List<String> keys = new ArrayList<String>();
	for (String key : mMarkers.keySet()) {
		boolean isExists = visibleRegion.latLngBounds.contains(mMarkers.get(key).getPosition());
		if(!isExists){
			Log.i("DWS","visibleRegion isExists =FALSE ,"+key);
			mMarkers.get(key).remove();
			keys.add(key);
		}else{
			Log.i("DWS","visibleRegion isExists =TRUE ,"+key);
		}
	}
	for(String key:keys){
		mMarkers.get(key).remove();
		mMarkers.remove(key);
	}
	keys.clear();
	mHandler.sendEmptyMessage(100);
	if(lastAggregationStatus != 0) {
		hideMarker();
	}
	
	if(mSubsParkLayout.getVisibility()==View.VISIBLE) {
		pageNum = 1;
		mSubsParkGroup.clearAnimation();
		mSubsParkGroup.setAnimation(tansExit);
		mSubsParkGroup.startAnimation(tansExit);

		// The 500 ms delay matches tansExit's duration, so message 200 hides the layout only after
		// the slide-out ends.
		mHandler.sendEmptyMessageDelayed(200, 500);//等待退出动画结束
	}
}
	
//marker点击事件
@Override
public boolean onMarkerClick(Marker marker) {
	Log.i("DWS","onMarkerClick() MapActivity");
	mCurrentSelectedMarker = marker;
	MarkerEntity entity = getMarkerEntity(marker);
	if(entity != null){
		//把选择过的MARKER从新放入缓存
		upMarkerEntity = currMarkerEntity;
		if(upMarkerEntity != null){
			Marker upMarker = mMarkers.get(upMarkerEntity.getKey());
			if(upMarker != null) {
				if(upMarkerEntity.parkCount<=1) {
					upMarker.setIcon(iconUtil.getMarkerIcon(upMarkerEntity.icon,upMarkerEntity.parkCount,false,upMarkerEntity.lowestParkFee,showPrice));
					upMarker.setObject(upMarkerEntity);
					mMarkers.put(upMarkerEntity.getKey(), upMarker);
				}
			}
		}
		currMarkerEntity = entity;
		Marker currMarker = mMarkers.get(currMarkerEntity.getKey());
		currMarker.setIcon(iconUtil.getMarkerIcon(currMarkerEntity.icon,currMarkerEntity.parkCount,true,currMarkerEntity.lowestParkFee,showPrice));
		currMarker.setObject(currMarkerEntity);
		mMarkers.put(currMarkerEntity.getKey(), currMarker);
						
		if(mSubsParkLayout.getVisibility()==View.VISIBLE) {
			pageNum = 1;
			mSubsParkGroup.clearAnimation();
			mSubsParkGroup.setAnimation(tansExit);
			mSubsParkGroup.startAnimation(tansExit);
			
			mHandler.sendEmptyMessageDelayed(200, 500);//等待退出动画结束
		}
		
		showMarker(entity);
	}
	if(entity != null && mMarkers.get(entity.getLatLng())!=null){
		mMarkers.get(entity.getLatLng()).setVisible(true);
	}
	// Cleared on every tap so an auto-select requested by showSubsParkMaker fires only once.
	currLatLon = "";
	return true;
}

@Override
public void onMapClick(LatLng latlng) {
	Log.i("DWS","onMapClick() MapActivity");
	mCurrentSelectedMarker = null;
	if (mPinMarker != null) {
		mPinMarker.setToTop();
	}
	if(mSubsParkLayout.getVisibility()==View.VISIBLE) {
		pageNum = 1;
		mSubsParkGroup.clearAnimation();
		mSubsParkGroup.setAnimation(tansExit);
		mSubsParkGroup.startAnimation(tansExit);
		
		mHandler.sendEmptyMessageDelayed(200, 500);//等待退出动画结束
	}
	hideMarker();
	if(currBookableNum<0) {
		hideSubsParkGroup();
	}else {
		showSubsParkGroup();
	}
}


public void showSubsParkGroup(){
	mSubsParkGroup.setVisibility(View.VISIBLE);
}


// Hides the detail panel and gives the selected single-park marker its unselected icon back. A
// marker already pruned from mMarkers is skipped.
public void hideMarker(){
	mSubsParkMarker.setVisibility(View.GONE);
	if(currMarkerEntity != null){
		Marker currMarker = mMarkers.get(currMarkerEntity.getKey());
		if(currMarker!=null && currMarkerEntity.parkCount<=1 ) {
			currMarker.setIcon(iconUtil.getMarkerIcon(currMarkerEntity.icon,currMarkerEntity.parkCount,false,currMarkerEntity.lowestParkFee,showPrice));
			currMarker.setObject(currMarkerEntity);
			mMarkers.put(currMarkerEntity.getKey(), currMarker);
		}
	}
}

/**
 * 隐藏列表
 */
public void hideSubsParkGroup(){
	mSubsParkGroup.setVisibility(View.GONE);
}

/**
 * 显示停车场详情；聚合点则放大地图
 * @param entity
 */
public void showMarker(MarkerEntity entity){
	Log.i("DWSX","showMarker() hideSubsParkGroup called");
	if(lastAggregationStatus != 0 && StringUtils.isNullOrEmpty(entity.parkId)) {
		mAmap.animateCamera(CameraUpdateFactory.newLatLngZoom( new LatLng(entity.extendCenterLatitude, entity.extendCenterLongitude), MapActivity.DEFAULF_ZOOM_LEVEL));
		hideMarker();
	} else {
		currParkId = entity.parkId;
		
		DataService.instance().SimpleParkDetail(entity.parkId, new DataService.IResult() {
			
			@Override
			public void onResult(int errorCode, String errorMsg) {
				if(200 == errorCode){
					hideSubsParkGroup();
					ParkDetailRes mParkDetailRes = DataService.instance().mParkDetailRes;
					mSubsParkMarker.setVisibility(View.VISIBLE);
					if(mParkDetailRes!=null){
						currParkCode=mParkDetailRes.parkCode;
						currParkName=mParkDetailRes.parkName;
						if(mParkDetailRes.isBookable==1){
							mSubsParkBookableCount.setVisibility(View.VISIBLE);
							mSubsParkBookableButton.setVisibility(View.VISIBLE);
							mSubsParkCount.setText(mParkDetailRes.remainBookableNum+"");
							currBookableIdleNum=mParkDetailRes.remainBookableNum;
						}else{
							mSubsParkBookableCount.setVisibility(View.GONE);
							mSubsParkBookableButton.setVisibility(View.GONE);
						}
						// The free/total line needs a type "1" park with nonzero berthCount and
						// berthIdleCount >= 0. Example: 40 berths and 12 free shows "12/40"; any
						// other case shows only the total.
						if (mParkDetailRes.berthCount != 0 && mParkDetailRes.berthIdleCount>=0 && TYPE_PARK.equals(mParkDetailRes.parkType)) {
							mBerthIdle.setText("剩余泊位/总泊位：");
							mBerthCountAndIdleCount.setText(mParkDetailRes.berthIdleCount+"/"+mParkDetailRes.berthCount);
							startTTs(mParkDetailRes.parkName + " 总泊位" + mParkDetailRes.berthCount + "个" +"剩余泊位"+mParkDetailRes.berthIdleCount+"个");
						} else {
							mBerthIdle.setText("总泊位：");
							mBerthCountAndIdleCount.setText(mParkDetailRes.berthCount+"");
							if (!StringUtils.isNullOrEmpty(mParkDetailRes.busyDesc)) {
								startTTs(mParkDetailRes.parkName + " 总泊位" + mParkDetailRes.berthCount + "个" +"车位状态"+mParkDetailRes.busyDesc);
							}else {
								startTTs(mParkDetailRes.parkName + " 总泊位" + mParkDetailRes.berthCount + "个");
							}
						}
						// The busy description row appears only for parks not of type "1" that
						// have a non-empty description.
						if (!StringUtils.isNullOrEmpty(mParkDetailRes.busyDesc) && !TYPE_PARK.equals(mParkDetailRes.parkType)) {
							ll_park_busy_desc.setVisibility(View.VISIBLE);
						}else {
							ll_park_busy_desc.setVisibility(View.GONE);
						}
						mBusyDesc.setText(mParkDetailRes.busyDesc);
						mSubsparkParkname.setText(mParkDetailRes.parkName);
					}
				}
			}
		});
	}
	if (mPinMarker != null) {
		mPinMarker.setToTop();
	}
}

// Queries parks in the current view: west and east longitudes from the far corners, south latitude
// from nearLeft and north latitude from farLeft, plus the zoom. On code 200 the aggregation flag,
// bookable count, list title and spoken summary are updated before the markers are redrawn. Any
// other code resets the bookable count to zero.
public void addMarker(){
	Log.i("DWS","addMarker() MapActivity");
	visibleRegion = mAmap.getProjection().getVisibleRegion();
	DataService.instance().getParkData(
			DataService.instance().getCurrentCityCode(false), 	
			visibleRegion.farLeft.longitude,visibleRegion.farRight.longitude,
			visibleRegion.nearLeft.latitude,visibleRegion.farLeft.latitude,
			currZoom,
			new DataService.IResult() {
				
				@Override
				public void onResult(int errorCode, String errorMsg) {
					if(200 == errorCode){
						if(DataService.instance().mGetParkDataRes!=null){
							// Cluster and single-park keys belong to different modes, so all
							// markers are dropped when the mode changes before new ones are drawn.
							if(DataService.instance().mGetParkDataRes.isAggregation != lastAggregationStatus) {
								clearMarker();
								lastAggregationStatus = DataService.instance().mGetParkDataRes.isAggregation;
							}
							currBookableNum = DataService.instance().mGetParkDataRes.bookableParkCount;
							if(currBookableNum<0) {
								hideSubsParkGroup();
							}else {
								mSubsParkTitleText.setText("可预约停车场("+DataService.instance().mGetParkDataRes.bookableParkCount+")");
								showSubsParkGroup();
								hideMarker();
								startTTs(
									"您当前位置周边停车场" 
									+ DataService.instance().mGetParkDataRes.recordCount + "个" + "，" 
									+"可预约停车场" 
									+ DataService.instance().mGetParkDataRes.bookableParkCount +"个"
								);
							}
							
							entityList=DataService.instance().mGetParkDataRes.parkList;
							showMarker(entityList);
						}
						if (mPinMarker != null) {
							mPinMarker.setToTop();
						}
					}else {
						currBookableNum = 0;
						mSubsParkTitleText.setText("可预约停车场("+0+")");
					}
				}
			});
}



// Updates cached markers in place and adds new ones only inside the bounds captured by addMarker.
// A marker is visible when its type matches CURR_PARK_TYPE, the filter is "0", or it is a cluster.
// A stored marker whose key equals currLatLon is clicked at once. visiableMarker then reapplies
// the filter to every cached marker, including ones absent from this response.
public void showMarker(List<MarkerEntity> entityList){
	
	for(MarkerEntity entity : entityList){
		Marker marker =null;
		if(mMarkers.containsKey(entity.getKey())){
			Log.i("DWS","I'm Exists ="+entity.getKey());
			marker = mMarkers.get(entity.getKey());
			if(CURR_PARK_TYPE.equals(entity.parkType) || CURR_PARK_TYPE.equals("0") || 1<entity.parkCount ){
				marker.setVisible(true);
			}else {
				marker.setVisible(false);
			}
			marker.setIcon(iconUtil.getMarkerIcon(entity.icon,entity.parkCount,false,entity.lowestParkFee,showPrice));
			marker.setObject(entity);
		}else{
			boolean isExists = false;
			if(visibleRegion!=null) {
				isExists = visibleRegion.latLngBounds.contains(entity.getLatLng());
			}
			if(isExists){
				Log.i("DWS","Add NewMarker ="+entity.getKey());
				marker = mAmap.addMarker(new MarkerOptions().position(entity.getLatLng()));
				if(CURR_PARK_TYPE.equals(entity.parkType) || CURR_PARK_TYPE.equals("0") || 1<entity.parkCount ){
					marker.setVisible(true);
				}else {
					marker.setVisible(false);
				}
				marker.setIcon(iconUtil.getMarkerIcon(entity.icon,entity.parkCount,false,entity.lowestParkFee,showPrice));
				marker.setObject(entity);
			}else{
				Log.i("DWS","Not in visible ="+entity.getKey());
			}
		}
		if(marker != null ){//刷新
			mMarkers.put(entity.getKey(), marker);
			if(entity.getKey().equals(currLatLon)){
				onMarkerClick(marker);
			}
		}
	}
	visiableMarker(CURR_PARK_TYPE);
}

// Applies the type filter to all cached markers. Filter "0" shows everything; otherwise a marker
// shows if its entity type matches or its parkCount exceeds 1. Any exception, such as a marker
// object that is not a MarkerEntity, ends the pass with only a log line.
public void visiableMarker(String parkType)
{
	try {
		for(String key : mMarkers.keySet()){
			MarkerEntity entity = (MarkerEntity)mMarkers.get(key).getObject();
			if(!"0".equals(StringUtils.clearNull(parkType))) {
				if(StringUtils.clearNull(parkType).equals(entity.parkType) || 1<entity.parkCount ){
					mMarkers.get(key).setVisible(true);
				}else {
					mMarkers.get(key).setVisible(false);
				}
			}else {
				mMarkers.get(key).setVisible(true);
			}
		}
	} catch (Exception e) {
		Log.i("DWS", "visiableMarker error");
	}

}

// Removes every cached marker from the map before emptying the cache, so no orphan markers stay
// drawn.
public void clearMarker(){
	for(String key : mMarkers.keySet()){
		mMarkers.get(key).remove();
	}
	mMarkers.clear();
}

// Binds the adapter to the current listdata and makes the title text act as the expand button. A
// tap starts a fresh list. If the list is hidden it loads page 1, and addSubsPark's message 101
// expands it; if shown, it plays the exit slide and message 200 hides it.
public void showSubsPark(){
	adapter = new SubsParkAdapter(this);
	adapter.setmData(listdata);
	mSubsPark.setAdapter(adapter);
	mSubsParkTitleText.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mSubsParkTitleImage.performClick();
		}
	});
	mSubsParkTitleImage.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			listdata =new ArrayList<Map<String, Object>>();
			if (mSubsParkLayout.getVisibility() == View.GONE) {
				addSubsPark();
			}else{
				pageNum=1;
				mSubsParkGroup.clearAnimation();
				mSubsParkGroup.setAnimation(tansExit);
				mSubsParkGroup.startAnimation(tansExit);
				mHandler.sendEmptyMessageDelayed(200, 500);//等待退出动画结束
			}
		}
	});
	
}

// Does nothing until onCameraChangeFinish has set mCenterPosition. Rows for the requested page are
// appended to listdata, and the title count and currBookableNum come from the rows loaded so far,
// not recordCount; two loaded pages of 10 give 20. Message 101 then expands or collapses the list
// to match.
public void addSubsPark(){
	if(mCenterPosition != null){
		DataService.instance().getBookableParklot(DataService.instance().getCurrentCityCode(false), 
				mCenterPosition.longitude, mCenterPosition.latitude,pageNum
				,new DataService.IResult() {
					
					@Override
					public void onResult(int errorCode, String errorMsg) {
						if(200 == errorCode){
							if(DataService.instance().mBookableParklotRes!=null){
								parkDataList = DataService.instance().mBookableParklotRes.parkList;
								subsCount = DataService.instance().mBookableParklotRes.recordCount;
								pageCount = DataService.instance().mBookableParklotRes.pageCount;
								for (ParkData parkData : parkDataList) {
									data=new HashMap<String, Object>();
									data.put("parkId", parkData.parkId);
									data.put("parkCode", parkData.parkCode);
									data.put("parkName", parkData.parkName);
									data.put("subsIdleCount", parkData.remainBookableNum);
									data.put("distance", parkData.distance);
									data.put("latitude", parkData.latitude);
									data.put("longitude", parkData.longitude);
									listdata.add(data);
								}
								adapter.setmData(listdata);
								adapter.notifyDataSetChanged();
								mSubsParkTitleText.setText("可预约停车场("+listdata.size()+")");
								currBookableNum = listdata.size();
								mHandler.sendEmptyMessage(101);
							}
						}
					}
		});
	}
}

/**
 * 开启模拟导航
 */
private void startEmulatorNavi(boolean isDrive) {
	if((isDrive && mIsDriveMode && mIsCalculateRouteSuccess)
			|| (!isDrive && !mIsDriveMode && mIsCalculateRouteSuccess)) {
		Intent emulatorIntent = new Intent(this, SimpleNaviActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isemulator", true);
		bundle.putInt("activityindex", 3);
		emulatorIntent.putExtras(bundle);
		emulatorIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(emulatorIntent);
	}
	else{
		showToast("请先进行相对应的路径规划，再进行导航");
	}
}

/**
 * 开启GPS导航
 */
private void startGPSNavi(boolean isDrive) {
	if((isDrive && mIsDriveMode && mIsCalculateRouteSuccess)
			|| (!isDrive && !mIsDriveMode && mIsCalculateRouteSuccess)) {
		Intent gpsIntent = new Intent(this, SimpleNaviActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isemulator", false);
		bundle.putInt("activityindex", 3);
		gpsIntent.putExtras(bundle);
		gpsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(gpsIntent);
	}else{
		showToast("请先进行相对应的路径规划，再进行导航");
	}
}
/**
 * 提示框
 */
public void showToast(String message) {
	Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
}

@Override
public void onBackPressed() {
	if(System.currentTimeMillis() - lastPressedTime > 2000){
		Toast.makeText(this, "再次点击返回键退出应用", Toast.LENGTH_SHORT).show();
		lastPressedTime = System.currentTimeMillis();
	}else{
        MobclickAgent.onKillProcess(ctx);
        clearDataAndExit();
	}
}

private long lastPressedTime = 0L;
private String city = "";

/**
 * 清除数据并退出
 */
private void clearDataAndExit() {
    SharedPreferences sp = getSharedPreferences("subs_time_and_park_name", MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("start_time", "");
    editor.putString("end_time", "");
    editor.putString("temp_plate","");
    editor.commit();
    System.exit(0);
}
/**
 * 初始化广播接收器
 */
private void initBroadCastRec(){
	IntentFilter filter=new IntentFilter();
	filter.addAction(ACTION);
	broadcastReceiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String jsonStr = intent.getStringExtra(EXTRA_POI_ITEM);
			SearchParkDataInfo poiItem = DataService.instance().gson.fromJson(jsonStr, SearchParkDataInfo.class);
			if(poiItem != null && ConstConfig.mMapAssistant != null){
				ConstConfig.mMapAssistant.animateCamera(poiItem.Latitude, poiItem.Longitude);
			}
		}
	};
	registerReceiver(broadcastReceiver, filter);
}

// Message codes: 100 fetches parks for the view, 101 syncs the list panel with currBookableNum,
// 200 finishes a collapse after the exit slide, 201 ends the pull-to-refresh spinner.
private void initHandler(){
	mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 100){
				addMarker();
			}
			if(msg.what == 101){//点击标签弹出
				// Expands only a hidden list with at least one bookable park. An open non-empty
				// list is left alone, and every other case collapses it.
				if (mSubsParkLayout.getVisibility() == View.GONE && currBookableNum > 0) {
					mSubsParkGroup.clearAnimation();
					mSubsParkGroup.setAnimation(tansEnter);
					mSubsParkGroup.startAnimation(tansEnter);
					
					mSubsParkTitleImage.setImageResource(R.drawable.circle_down);
					mSubsParkTitle.setBackgroundResource(R.color.subs_park_title_expand);
					mSubsParkTitleText.setTextColor(getResources().getColor(R.color.subs_park_title_expand_text));
					mSubsParkLayout.setVisibility(View.VISIBLE);
				}else if(mSubsParkLayout.getVisibility() == View.VISIBLE && currBookableNum > 0){
					//已展开，保持不变
				}else{
					pageNum=1;
					mSubsParkGroup.clearAnimation();
					mSubsParkGroup.setAnimation(tansExit);
					mSubsParkGroup.startAnimation(tansExit);
					mHandler.sendEmptyMessageDelayed(200, 500);//等待退出动画结束
				}
			}
			if (msg.what == 200) {
				mSubsParkTitle.clearAnimation();
				mSubsParkLayout.setVisibility(View.GONE);
				mSubsParkTitle.setAnimation(set);
				mSubsParkTitle.startAnimation(set);
				//隐藏，恢复初始图形
				mSubsParkTitleImage.setImageResource(R.drawable.circle_up);
				mSubsParkTitle.setBackgroundResource(R.color.subs_park_title_collapse);
				mSubsParkTitleText.setTextColor(getResources().getColor(R.color.subs_park_title_collapse_text));
			}
			if (msg.what == 201) {
				mSubsPark.onRefreshComplete();
			}
		}
	};
	// Called only after mHandler exists, because getCityList posts to it.
	getCityList();
}

// Posts a city-list fetch to the main thread only when none is cached. On success, the entry whose
// name equals the city from the last reverse geocode has its coordinates saved as the manual city
// location.
public void getCityList(){
	mHandler.post(new Runnable() {
		@Override
		public void run() {
			if(DataService.instance().mGetCityListRes == null) {
				DataService.instance().getCityList(new DataService.IResult() {
					@Override
					public void onResult(int errorCode, String errorMsg) {
						if(200 == errorCode){
							if(DataService.instance().mGetCityListRes!=null){
								for (CityData cityItem : DataService.instance().mGetCityListRes.cityList) {
									if (cityItem.cityName.equals(city)) {
										AppData.setManualCityLatLng(cityItem.cityName,
												cityItem.latitude,
												cityItem.longitude);
									}
								}
							}
						}
					}
				});
			}
		}
	});	
}

/**
 * 根据marker得到详细信息返回
 */
public  MarkerEntity getMarkerEntity(Marker marker){
	MarkerEntity object = null;
	try {
		object = (MarkerEntity) marker.getObject();
	} catch (Exception ex) { 
		Log.d("DWS", "getMarkerEntity() ERROR", ex);
		object = null;
	}

	return object;
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	
	if(REQUEST_ADDPLATE == requestCode && resultCode == RESULT_OK){
	    showDebtListActivity();
	}
	try {
		if(GO_RQ_CODE == requestCode && resultCode == RESULT_OK){
			Bundle bundle = data.getBundleExtra("com.innotek.zxing.info"); 
			String msg = bundle.getString("msg");
			if (msg.startsWith("https://qr.alipay.com/")) {
				showOrderInfoActivity(msg);
			} else {
				URI uri = new URI(msg);
				Map<String, String> params = StringUtils.getURIParams(uri);
				String version = params.get("version");
				if(version == null) {
					ToastUtils.show(ctx, "请扫描好停车专用二维码!");
				}else {
					int versionNum;
					try {
						versionNum = Integer.valueOf(version);
					} catch (Exception e) {
						ToastUtils.show(ctx, "请扫描好停车专用二维码!");
						return;
					}
					switch (versionNum) {
					case 1:
						long uuid = Long.valueOf(params.get("uuid"));
						if(uuid != 0 ) {
							String cityCode = params.get("CityCode");
							if (!TextUtils.isEmpty(cityCode)) {
								showOrderInfoActivity(uuid+"|"+cityCode);
							}else {
								showOrderInfoActivity(uuid+"");
							}
						}
						break;

					default:
						ToastUtils.show(ctx, "版本有误，当前版本暂不支持该功能");
						break;
					}
				}
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
		ToastUtils.show(ctx, "请扫描好停车专用二维码!");
	}
}

// The scanner's result comes back through GO_RQ_CODE. The pay popup is closed once the scanner
// opens.
private void showScanActivity(){
	if(AppData.getLoginStatus()) {
		Intent goRQCode = new Intent(MapActivity.this,CaptureActivity.class);
		startActivityForResult(goRQCode, GO_RQ_CODE);
		mPopupWindow.dismiss();
	}else{
		showLoginActivity();
	}
}

private void showDebtActivity(){
	if(AppData.getLoginStatus()) {
		Intent intent = new Intent(this, DebtListAcitvity.class);
		startActivity(intent);
	}else{
		showLoginActivity();
	}
}

// A missing or malformed default plate sends the user to bind one first; that result returns via
// REQUEST_ADDPLATE.
private void showDebtListActivity(){
	String licensePlate = AppData.getBindPlateNoDefault();
	if(licensePlate == null || !StringUtils.isNormalPlateNo(licensePlate.trim())){
		showAddPlateNoActivity();
	}else{
		Intent intent = new Intent(ctx, DebtListAcitvity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}



private void showAddPlateNoActivity(){
	Intent intent = new Intent(ctx, BindPlateNoActivity.class);
	startActivityForResult(intent, REQUEST_ADDPLATE);
	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
}

private void showOrderInfoActivity(String info){
		Intent intent = new Intent(ctx, OrderInfoActivity.class);
		if (info != null) {
			intent.putExtra("Info", info);
		}
		startActivity(intent);
	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
}
	
// Zero coordinates are rejected. The key stored in currLatLon is compared with entity.getKey() in
// showMarker(List), so once the camera move refetches markers the matching park is selected
// automatically.
public void showSubsParkMaker(String parkId,double longitude,double latitude){
	if(ConstConfig.mMapAssistant != null && longitude !=0 && latitude !=0){
		currParkId = parkId;
		currLatLon = String.valueOf(latitude +"*"+longitude+"*-1");
		ConstConfig.mMapAssistant.animateCamera(latitude, longitude);
	}
}

// Speaks only when the stored speech setting is exactly "1".
private void startTTs(String msg) {
	if(!TextUtils.isEmpty(AppData.getTTsState()) && "1".equals(AppData.getTTsState())) {
		TTSController.getInstance(ctx).playText(msg);
	}
}
/**
 * 检查离线地图更新
 */
public void checkOfflinemapUpdate() {
	if (MapAssistant.mCurrentLocation != null && !TextUtils.isEmpty(AppData.getOfflineMapAutoUpdate())
			&& !"0".equals(AppData.getOfflineMapAutoUpdate())) {
		if(1 == NetWorkUtil.isNetworkAvailable(ctx)) {
			String cityName= MapAssistant.mCurrentLocation.getCity();
			Intent intent = new Intent(ctx, UpdateOfflinemapService.class);
			Bundle bundle = new Bundle();
			bundle.putString("cityName", cityName);
			intent.putExtras(bundle);
			startService(intent);
		}
	}
}

/**
 * 检查版本更新
 */
public void checkVersionUpdate() {
	CheckUpdateUtil.checkUpgrade(this);
}

// Shown while the stored flag is "0"; both buttons set it to "1", so the hint appears at most once
// after a choice.
public void hintOfflinemapDialog() {
	if("0".equals(AppData.getHintOfflinemapDialog())) {
		UpdateDialog.getInstance().updateForceDialog(ctx, "温馨提示", "好停车添加了离线地图功能,可为您节省很多流量哦！", "不再提醒", "去看看", false, false,new UpdateDialog.UpdateListener() {
			@Override
			public void comfirm() {
				AppData.setHintOfflinemapDialog("1");
				Intent intent = new Intent(ctx,
						OfflineMapActivity.class);
				startActivity(intent);
			}
			@Override
			public void cancel() {
				AppData.setHintOfflinemapDialog("1");
			}
		});
	}
}

// The ad image is downloaded only when a URL is configured and its creation time differs from the
// stored one. The new time is stored first, so later launches skip the download. Display duration
// defaults to "5" when unset, and an absent link URL is stored as an empty string.
public void startServiceDownImage(){
	if (NetWorkUtil.isNetworkAvailable(MapActivity.this) != 0) {
		String imageUrl = SystemParamsConfig.getSystemParams(SystemParamsConfig.START_AD_URL);
		String adDuration = SystemParamsConfig.getSystemParams(SystemParamsConfig.AD_SHOW_TIME);
		String adurladdress =  SystemParamsConfig.getSystemParams(SystemParamsConfig.AD_URL_ADDRESS);
		String adcreatetime =  SystemParamsConfig.getSystemParams(SystemParamsConfig.AD_CREATETIME);
        if(!TextUtils.isEmpty(imageUrl) && !AppData.getAdCreateTime().equals(adcreatetime)) {
        	AppData.setAdCreateTime(adcreatetime);
            //开启服务下载广告图片到本地
            Intent downloadImageIntent = new Intent(MapActivity.this, AdvertIntentService.class);
            Bundle bundle = new Bundle();
            bundle.putString("imageUrl", imageUrl);
            downloadImageIntent.putExtras(bundle);
            startService(downloadImageIntent);
        } 
        if (TextUtils.isEmpty(adDuration)) {
        	adDuration = "5";
		}
        AppData.setAdShowDuration(adDuration);
        if(!TextUtils.isEmpty(adurladdress)) {
        	AppData.setAdUrlAddress(adurladdress);
        }else {
        	AppData.setAdUrlAddress("");
        }
    }
}

@Override
protected void onDestroy() {
	super.onDestroy();
	mMapView.onDestroy();
	
	//注销广播接收器
	if(broadcastReceiver != null){
		unregisterReceiver(broadcastReceiver);
	}
}

@Override
protected void onPause() {
	Log.i("DWS", "onPause() do...");
	super.onPause();
	this.checkOfflinemapUpdate();
	mMapView.onPause();
	if(mLocationWapper != null){
		mLocationWapper.stopLocate();
	}

}

@Override
protected void onResume() {
	super.onResume();
	mMapView.onResume();
	//尚未定位时重新定位
	if(mMyPosition == null && mLocationWapper != null){
		mLocationWapper.startSingleLocate();
	}
	Log.i("DWS", "onResume() do...");
}

@Override
public void onLocationGet(PositionEntity entity) {
	Log.i("DWS","onLocationGet() ="+entity);
	if(entity != null){
		Log.i("DWS","PositionEntity ="+entity.address);
		mMyPosition = new LatLng(entity.latitue, entity.longitude);
		if(mMyLocation == null){
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.anchor(0.5f, 0.5f);
			markerOptions.position(mMyPosition);
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
					getResources(),R.drawable.map_ic_location_point)));
			mMyLocation = mAmap.addMarker(markerOptions);
		}else{
			mMyLocation.setPosition(mMyPosition);
		}
		CameraUpdate cameraUpate = CameraUpdateFactory.newLatLngZoom(new LatLng(entity.latitue, 
				entity.longitude), mAmap.getCameraPosition().zoom);
		mAmap.animateCamera(cameraUpate);
	}else{
		mLocationAddr.setText("定位失败");
	}
}

@Override
public void activate(LocationSource.OnLocationChangedListener listener) {
	if(mLocationWapper != null){
		mLocationWapper.startSingleLocate();
	}
}

@Override
public void deactivate() {
	if(mLocationWapper != null){
		mLocationWapper.onDestroy();
	}
}

@Override
public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
	
}

@Override
public void onRegeocodeSearched(RegeocodeResult regeocodeReult, int rCode) {
	Log.i("DWS","onRegeocodeSearched() resultCode="+rCode);
	if(rCode == 0 && regeocodeReult != null && regeocodeReult.getRegeocodeAddress() != null ){
		String address = regeocodeReult.getRegeocodeAddress().getFormatAddress().replace(regeocodeReult.getRegeocodeAddress().getProvince(),"");
		city = regeocodeReult.getRegeocodeAddress().getCity();
		if(StringUtils.isNullOrEmpty(city)){
			city = regeocodeReult.getRegeocodeAddress().getProvince();
			address = regeocodeReult.getRegeocodeAddress().getFormatAddress();
		}
		mLocationAddr.setText(address);
		if(DataService.instance().mGetCityListRes!=null){
			for (CityData cityItem : DataService.instance().mGetCityListRes.cityList) {
				if (cityItem.cityName.equals(city)) {
					AppData.setManualCityLatLng(cityItem.cityName,
							cityItem.latitude,
							cityItem.longitude);
				}
			}
		}
		if (mMarkers.isEmpty()){
			mHandler.sendEmptyMessage(100);
		}
	}
}

@Override
public void onRegecodeGet(PositionEntity entity) {
	

}

// The navigation listener callbacks below are empty; the route outcome is taken from
// calculateDriveRoute's return value in the navigation button handler.
@Override
public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
}

@Override
public void onArriveDestination() {
	
}

@Override
public void onArrivedWayPoint(int arg0) {
	
}

@Override
public void onCalculateRouteFailure(int errorInfo) {
	
}

@Override
public void onCalculateRouteSuccess() {
	
}

@Override
public void onEndEmulatorNavi() {
	
}

@Override
public void onGetNavigationText(int arg0, String text) {
	
}

@Override
public void onGpsOpenStatus(boolean arg0) {
	
}

@Override
public void onInitNaviFailure() {
	
}

@Override
public void onInitNaviSuccess() {
	
}

@Override
public void onLocationChange(AMapNaviLocation arg0) {
	
}

@Override
public void onNaviInfoUpdate(NaviInfo naviinfo) {
	
}

@Override
public void onReCalculateRouteForTrafficJam() {
	
}

@Override
public void onReCalculateRouteForYaw() {
	
}

@Override
public void onStartNavi(int type) {
	
}

@Override
public void onTrafficStatusUpdate() {
	
}

}
