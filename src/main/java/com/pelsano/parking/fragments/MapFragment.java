/*
 * Shows a map of parking lots around the user or the camera and lets the user open a lot's
 * details, start navigation or book a space. Every camera stop asks for a reverse geocode, then
 * calls showParks, which fetches lots from ParkService through an asynchronous callback. The
 * callback draws either one coloured marker per visible lot or a circle with an idle/total label,
 * depending on the zoom. The camera-change listener, marker and map clicks, and the info-window
 * renderer share the marker list, the shown marker, the expanded-details flag and the GETDATAS
 * skip flag. onViewCreated must run before any map setter or showParks, because it creates the
 * wrapper they use.
 */
package com.pelsano.parking.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.RouteResult;
import com.amap.api.services.route.RouteSearch;
import com.pelsano.parking.R;
import com.pelsano.parking.activity.AppointmentActivity;
import com.pelsano.parking.activity.MainActivity;
import com.pelsano.parking.activity.SimpleNaviActivity;
import com.pelsano.parking.config.AppData;
import com.pelsano.parking.config.ConstConfig;
import com.pelsano.parking.protocol.CityItem;
import com.pelsano.parking.protocol.ParkItem;
import com.pelsano.parking.protocol.ParkService;
import com.pelsano.parking.protocol.entity.ParkitemAndMarkerInfo;
import com.pelsano.parking.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

/**
 * The fragment is itself the map-click, marker-click, info-window-click and info-window-adapter
 * callback; onViewCreated registers it once with the map.
 */
public class MapFragment extends BaseFragment implements
		AMap.OnMapClickListener,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter {

	/**
	 * Receives the reservable-lot pairs after each detailed redraw; the list passed is the
	 * fragment's own list, which is cleared and refilled on the next redraw.
	 */
	public interface OnDataChangeListener{
		void onDataChanged(List<ParkitemAndMarkerInfo> items);
	}
	/**
	 * Null means nobody is notified.
	 */
	private OnDataChangeListener changeListener;
	public void setOnDataChangeListener(OnDataChangeListener listener){
		changeListener = listener;
	}
	
	/**
	 * Camera zooms below 11.5 request nothing; from 11.5 up to 14 showParks draws the summary
	 * circle; above 14 it draws one marker per lot, for example zoom 12 gives a circle and zoom 15
	 * gives markers.
	 */
	private static final float SHOW_PARK_LOT_SUM_ZOOM = 11.5f;
	private static final float SHOW_PARK_LOT_DETAIL_ZOOM = 14f;
	
	private AMapWrapper mAMapWrapper;
	private MapView mapView;
	
	private Marker markerSrc = null;
	private Marker markerDst = null;

	/**
	 * Holds only markers added through addMarkerAt, so removeMarker can drop them from the list
	 * too.
	 */
	private Vector<Marker> mMarkerList;
	private Handler mHandler;

	/**
	 * onMarkerClick clears this so the camera-finish callback after its zoom animation skips one
	 * reload; that callback sets it back to true.
	 */
	private boolean GETDATAS = true; 
	
	public MapFragment(){
	}

	/**
	 * The two panels are swapped when the appointment action in an info window starts the booking
	 * screen.
	 */
	public MapFragment(LinearLayout subs_park, LinearLayout bottom_bar) {
		this.subs_park = subs_park;
		this.bottom_bar = bottom_bar;
	}

	@Override
	public View initView() {
		Log.i("DWS", "初始化 initView() MapFragment");

		// Inflated without a parent; the MapView inside is found and started in onViewCreated.
		View view = View.inflate(mActivity, R.layout.map_fragment, null);

		return view;
	}

	@Override
	public void initData() {
		Log.i("DWS", "初始化 initData() MapFragment");
		// A fragment the system recreated through the empty constructor finds the panels it
		// toggles in its activity.
		if (subs_park == null) {
			subs_park = (LinearLayout) mActivity.findViewById(R.id.subs_park);
			bottom_bar = (LinearLayout) mActivity.findViewById(R.id.bottom_bar);
		}

		// Both collections are created here, before any showParks callback or map click can use
		// them.
		mMarkerList = new Vector<Marker>();
		
		mParkitemAndMarkerInfos=new ArrayList<ParkitemAndMarkerInfo>();
		
		// Bound to the main looper, so the polling runnable runs on the UI thread and may touch
		// map objects.
		mHandler = new Handler(mActivity.getMainLooper());
		// The first check runs after 3 s, then repeats every 3 s until a location exists and the
		// service holds no lots; after that it loads parks once at zoom 14 and stops reposting.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (AMapWrapper.sCurrLoc != null && ParkService.instance().mParkList.size()==0) {
					showParks(AMapWrapper.sCurrLoc.getLatitude(),AMapWrapper.sCurrLoc.getLongitude(), 14.0,mPreferredParkType);
				}
				else {
					// 定位未成功时,延迟继续
					mHandler.postDelayed(this, 3000);
				}
			}
		}, 3000);
	}

	/**
	 * These setters read mAMapWrapper, so they work only after onViewCreated has created it.
	 */
	public void setScaleControls(boolean val){
		mAMapWrapper.mAMap.getUiSettings().setScaleControlsEnabled(val);
	}
	public void setCompass(boolean val){
		mAMapWrapper.mAMap.getUiSettings().setCompassEnabled(val);
	}
	public void setZoomControls(boolean val){
		mAMapWrapper.mAMap.getUiSettings().setZoomControlsEnabled(val);
	}
	public void setRotateGestures(boolean val){
		mAMapWrapper.mAMap.getUiSettings().setRotateGesturesEnabled(val);
	}
	public void setTiltGestures(boolean val){
		mAMapWrapper.mAMap.getUiSettings().setTiltGesturesEnabled(val);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mapView = (MapView) view.findViewById(R.id.mapView);
		// The MapView must receive onCreate with the saved state before getMap is called on it.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// Only the first view creation builds the wrapper and registers listeners; the wrapper and
		// camera listener are also published through ConstConfig for other screens.
		if (mAMapWrapper == null) {
			mAMapWrapper = new AMapWrapper(mActivity, mapView.getMap());
			ConstConfig.mAMapWrapper = mAMapWrapper;
			mAMapWrapper.mAMap.setOnMapClickListener(this);
			mAMapWrapper.mAMap.setOnMarkerClickListener(this);
			mAMapWrapper.mAMap.setOnInfoWindowClickListener(this);

			mAMapWrapper.mAMap.setOnCameraChangeListener(mCameraChange);
			ConstConfig.mCameraChange = mCameraChange;
			mAMapWrapper.mAMap.setInfoWindowAdapter(this);

			Log.i("DWS", "set map controls disable");
			// The compass, zoom and scale controls and the rotate and tilt gestures are switched
			// off.
			setCompass(false);
			setZoomControls(false);
			setScaleControls(false);
			setRotateGestures(false);
			setTiltGestures(false);
		}
	}
	
	public void ToDefault(){
		// Before onViewCreated there is no wrapper, so the call does nothing.
		if(mAMapWrapper!=null){
			mAMapWrapper.setToDefault();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView's lifecycle is forwarded from the fragment's; the analytics start and end
		// are paired under the same page name.
		mapView.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Only the destination marker reacts here; park markers act through the buttons in their
		// own windows.
		if (marker.equals(markerDst)) {
			if (AMapWrapper.sCurrLoc != null) {
				// Opening the dialog also advances sProcessingId for this route request.
				showProgressDialog(null, "路径规划中，请稍侯...");

				marker.hideInfoWindow();
				findRouteTo(marker.getPosition());
			} else {
				// 现不支持路径规划
				markerDst.hideInfoWindow();
				removeMarker(markerDst);
			}
		}
	}


	@Override
	public boolean onMarkerClick(Marker marker) {
		// A second tap on an open marker closes it; returning true tells the map the click is
		// handled.
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
			shownMarker = null;
			isShowAllInfo = false;
		} else {
			// Zooms to 18 on the marker; GETDATAS is cleared so this animation's camera finish
			// does not reload and wipe the markers.
			mAMapWrapper.mAMap.animateCamera(CameraUpdateFactory
					.newLatLngZoom(marker.getPosition(), 18), null);

			if (isShowAllInfo) {
				// A newly opened window always starts with the extra details collapsed.
				isShowAllInfo = false;
			}
			marker.showInfoWindow();
			shownMarker = marker;
			GETDATAS = false;
		}

		return true;
	}

	@Override
	public void onMapClick(LatLng arg0) {
		if(markerDst!=null){
			markerDst.hideInfoWindow();
		}
		// removeMarker ignores null, so a missing destination marker is harmless.
		removeMarker(markerDst);
		if(((MainActivity) mActivity).mPoiItemMarker !=null){
			((MainActivity)mActivity).mPoiItemMarker.hideInfoWindow();
			removeMarker(((MainActivity)mActivity).mPoiItemMarker);
		}



		// The loop stops at the first lot marker whose window is open.
		if (mParkListMarkers != null) {
			for (Marker m : mParkListMarkers) {
				if(m.isInfoWindowShown()){
					m.hideInfoWindow();
					break;
				}
			}
		}
		// shownMarker is checked on its own because the lot-marker list may be null after zooming
		// out.
		if (shownMarker != null && shownMarker.isInfoWindowShown()){
			shownMarker.hideInfoWindow();
		}
	
	}

	/**
	 * Works for markers outside mMarkerList too; Vector.remove then returns false and the marker
	 * is still taken off the map.
	 */
	public void removeMarker(Marker marker) {
		if (marker != null) {
			mMarkerList.remove(marker);
			marker.remove();
			marker.destroy();
		}
	}

	/**
	 * x is the latitude and y the longitude, in that order of LatLng.
	 */
	public Marker addMarkerAt(int resId, double x, double y, String title,
			String strSnippet) {
		Marker marker = mAMapWrapper.mAMap.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromResource(resId))
				.position(new LatLng(x, y)).title(title).snippet(strSnippet));
		mMarkerList.add(marker);

		return marker;
	}

	private LinearLayout subs_park;
	private LinearLayout bottom_bar;

	// ==========================================路径规划====================
	protected static long sProcessingId = 0;
	private ProgressDialog progDialog = null;
	private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			onCancelProgressDialog(sProcessingId);
		}
	};

	/**
	 * One dialog is reused; it is cancellable, so dismissing it by back press calls
	 * onCancelProgressDialog.
	 */
	protected void showProgressDialog(String title, String msg) {
		if (progDialog == null)
			progDialog = new ProgressDialog(mActivity);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setOnCancelListener(mOnCancelListener);
		progDialog.setTitle(title);
		progDialog.setMessage(msg);
		progDialog.show();

		if (tDismiss == null)
			tDismiss = new Timer();

		// sProcessingId is positive while a request runs and negated on cancel; the next show
		// restores the sign and increments it, for example 3, cancel to -3, then 3 and 4.
		if (sProcessingId < 0)
			sProcessingId = -sProcessingId;
		sProcessingId++;
	}

	protected void dismissProgressDialog() {
		if (progDialog != null)
			progDialog.dismiss();
	}

	protected void onCancelProgressDialog(long processId) {
		sProcessingId = -sProcessingId;
	}

	private Timer tDismiss;

	protected RouteResult mRouteResult = null;

	/**
	 * Requires sCurrLoc to be non-null, which onInfoWindowClick checks first; the drive query has
	 * no waypoints, avoid areas or avoid road.
	 */
	public void findRouteTo(LatLng des) {
		// 搜索路径

		RouteSearch mRouteSearch = new RouteSearch(mActivity);

		LatLonPoint fromPoint = new LatLonPoint(
				AMapWrapper.sCurrLoc.getLatitude(),
				AMapWrapper.sCurrLoc.getLongitude());
		LatLonPoint toPoint = AMapWrapper.convertToLatLonPoint(des);

		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint,
				toPoint);
		RouteSearch.DriveRouteQuery mQuery = new RouteSearch.DriveRouteQuery(
				fromAndTo, 1, null,null,"");


		// The search is asynchronous; this method returns before any route exists.
		mRouteSearch.calculateDriveRouteAsyn(mQuery);
	}

	/**
	 * Records the highest camera zoom seen below 11.5 in onCameraChangeFinish.
	 */
	private float mPromtedZoom = 0;

	/**
	 * Sent as the park type in every park request.
	 */
	private int mPreferredParkType = 0;

	/**
	 * Nothing is requested until ParkService has a current city; cities with a nonzero pay flag
	 * use the v2 gateway.
	 */
	public void showParks(double latitude,double longitude,double zoom,int parkType) {
		String strGateWay = "innotek.public.get.park.data.new";
		CityItem currCity = ParkService.instance().getCurrentCity();
		if(currCity!=null){
			if (currCity.SupportPayFlag != 0) {
				strGateWay = "innotek.public.get.park.data.new.v2";
			}

			ParkService.instance().requestParkList(latitude, longitude,
					zoom, parkType,strGateWay, new ParkService.IResult() {
						@SuppressLint("NewApi") @Override
						public void onResult(int error, String msg) {
							// Only a 200 result with a non-empty list changes the map; otherwise
							// old markers stay.
							if (error == 200) {
								List<ParkItem> items = ParkService.instance().mParkList;

								if (items != null &&  items.size() != 0) {
									// Old lot markers are destroyed except shownMarker, which is
									// appended to the new list later so its open window survives
									// the redraw.
									if(mParkListMarkers!=null){
										for (Marker m : mParkListMarkers) {
											if(shownMarker!=null && shownMarker.getId().equals(m.getId()))
												continue;
											m.remove();
											m.destroy();
										}
									}
									
									mParkitemAndMarkerInfos.clear();
									mParkListMarkers = null;
									mParkListMarkers = new ArrayList<Marker>(items.size());
									LogUtil.getInstance().logI("showParkListOnMap",
											"list size is " + items.size());
									// The visible bounds are read when the response arrives, not
									// when it was requested.
									LatLngBounds bounds = mAMapWrapper.mAMap
											.getProjection().getVisibleRegion().latLngBounds;

									if (mAMapWrapper.mAMap.getCameraPosition().zoom > 14) {
										// 显示小区的详情(只显示在屏幕范围内的)
										for (ParkItem info : items) {
											LatLng latlng = new LatLng(info.Latitude,
													info.Longitude);
											if (bounds.contains(latlng)) {
												int id = 0;
												// Type 1 is coloured by absolute idle count: 0 or 1
												// is red, 2 to 4 blue, 5 or more green, for example
												// 3 idle gives blue.
												switch (info.getParkType()) {
												case 1:
													if (info.berthIdleCount < 2)
														id = R.drawable.ic_parklot_red;
													else if (info.berthIdleCount <= 4)
														id = R.drawable.ic_parklot_blue;
													else
														id = R.drawable.ic_parklot_green;
													break;
												// Type 2 is coloured by share of idle berths, with a
												// separate icon set for reservable lots: with 100
												// berths, 5 idle is red, 8 blue and 11 green.
												case 2:
													if (info.IsSubs == 1) {
														// 路边预约泊位
														if (info.berthIdleCount <= info.berthCount * 0.05) {
															id = R.drawable.ic_park_subs_red;
														} else {
															if (info.berthIdleCount <= info.berthCount * 0.1) {
																id = R.drawable.ic_park_subs_blue;
															} else {
																id = R.drawable.ic_park_subs_green;
															}
														}
													} else {
														// 占比的情况
														if (info.berthIdleCount <= info.berthCount * 0.05) {
															id = R.drawable.ic_park_red;
														} else {
															if (info.berthIdleCount <= info.berthCount * 0.1) {
																id = R.drawable.ic_park_blue;
															} else {
																id = R.drawable.ic_park_green;
															}
														}
													}
													break;
												default:
													break;
												}
												Marker marker = mAMapWrapper.mAMap
														.addMarker(new MarkerOptions()
																.icon(BitmapDescriptorFactory
																		.fromResource(id))
																.position(latlng)
																.title(info.parkName));
												// The attached ParkItem makes the info-window
												// methods pick the detailed layout for this marker.
												marker.setObject(info);

												mParkListMarkers.add(marker);
												// Only reservable lots go into the list handed to
												// changeListener.
												if(info.IsSubs==1){
													ParkitemAndMarkerInfo pm=new ParkitemAndMarkerInfo(info,marker);
													mParkitemAndMarkerInfos.add(pm);
												}
											}
										}
										if (shownMarker != null)
											mParkListMarkers.add(shownMarker);
										if(changeListener!=null) changeListener.onDataChanged(mParkitemAndMarkerInfos);
									} else {
										// Summary mode takes the lot markers off the map without
										// emptying the list.
										if (mParkListMarkers != null)
											for (Marker marker : mParkListMarkers) {
												marker.remove();
											}

										// 显示各小区车位数
										if (shownMarker != null) {
											shownMarker.remove();
											shownMarker = null;
											isShowAllInfo = false;
										}
										LatLng center = mAMapWrapper.mAMap
												.getCameraPosition().target;
										// The radius is the distance from the centre to a point
										// 0.003 degrees of latitude south, about 330 m.
										double radius = 1 * AMapUtils
												.calculateLineDistance(center,
														new LatLng(
																center.latitude - 0.003,
																center.longitude));
										// Sums only lots strictly inside the radius, counting
										// negative idle values as 0; lots at 4/20 and -1/10 give
										// the label "4/30".
										int idleSum = 0, totalSum = 0;
										for (ParkItem info : ParkService.instance().mParkList) {
											if (AMapUtils
													.calculateLineDistance(
															center,
															new LatLng(
																	info.Latitude,
																	info.Longitude)) < radius) {

												idleSum += info.berthIdleCount < 0 ? 0
														: info.berthIdleCount;
												totalSum += info.berthCount;
												
											}
										}

										// The circle is created once and then only recentred, so
										// it keeps the radius from its creation.
										if (mCircle == null) {
											CircleOptions circleOptions = new CircleOptions()
													.center(center)
													.radius(radius)
													.strokeWidth(1f)
													.fillColor(
															Color.argb(80, 136,
																	168, 229));

											mCircle = mAMapWrapper.mAMap
													.addCircle(circleOptions);
										} else {
											mCircle.setCenter(center);
										}
										// The label marker is created when absent; since every
										// camera move destroys it, it is usually rebuilt with
										// fresh sums.
										if (mCircleMarker == null) {
											mCircleMarker = mAMapWrapper.mAMap
													.addMarker(new MarkerOptions()
															.icon(null)
															.position(
																	mAMapWrapper.mAMap
																			.getCameraPosition().target)
															.icon(BitmapDescriptorFactory
																	.fromBitmap(AMapWrapper
																			.createTextBitmap(
																					String.format(
																							"%d/%d",
																							idleSum,
																							totalSum),
																					35,
																					Color.RED))));
										} else {
											mCircleMarker.setPosition(center);
										}
									}
								}
							}
						}
					});
		}
	}

	private ArrayList<Marker> mParkListMarkers = new ArrayList<Marker>();
	private Circle mCircle = null;
	private Marker mCircleMarker = null;
	
	private List<ParkitemAndMarkerInfo> mParkitemAndMarkerInfos;
	
	/**
	 * Clears summary and detail markers while the camera moves and reloads data once it stops.
	 */
	private AMap.OnCameraChangeListener mCameraChange = new AMap.OnCameraChangeListener() {

		@Override
		public void onCameraChange(CameraPosition cameraPos) {
			/*上帝视图*/
			if(mCircle!=null){
				// The circle is kept only for zooms from 11.5 to 14 and follows the camera target.
				if(cameraPos.zoom<SHOW_PARK_LOT_SUM_ZOOM || cameraPos.zoom>SHOW_PARK_LOT_DETAIL_ZOOM){
					mCircle.remove();
					mCircle = null;
				}else{
					mCircle.setCenter(cameraPos.target);
				}
				
			}
			// The idle/total label is dropped on every move; the next summary redraw recreates it.
			if(mCircleMarker!=null){
				mCircleMarker.remove();
				mCircleMarker.destroy();
				mCircleMarker = null;
			}
			
			/* 大于14时为显示小区详情模式，移除上帝视图模式的标记 */
			if(cameraPos.zoom<SHOW_PARK_LOT_DETAIL_ZOOM){
				// Below zoom 14 every lot marker is destroyed and the list set to null;
				// onCameraChangeFinish then recreates an empty list.
				if(mParkListMarkers!=null){
					for(Marker m : mParkListMarkers){
						m.remove();
						m.destroy();
					}
					
				}
				mParkListMarkers = null;
			}

		}

		@Override
		public void onCameraChangeFinish(CameraPosition cameraPos) {
			// Skips exactly one finish after a marker click and restores the flag for the next
			// one.
			if(!GETDATAS){
				GETDATAS=!GETDATAS;
				return;
			}
			//更新城市信息
			if(geocoderSearch==null){
				// The geocoder is created once and reports to mOnGeocodeSearchListener.
				geocoderSearch = new GeocodeSearch(mActivity);
				geocoderSearch.setOnGeocodeSearchListener(mOnGeocodeSearchListener);
			}
			LatLonPoint latLonPoint=new LatLonPoint(cameraPos.target.latitude, cameraPos.target.longitude);
			// Asks for the address within 200 of the camera target using AMap coordinates.
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
					GeocodeSearch.AMAP);
			geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
			
			if (mParkListMarkers==null){
				mParkListMarkers=new ArrayList<Marker>();
			}
			
			// Below 11.5 no lots are requested; only mPromtedZoom is updated.
			if(cameraPos.zoom<SHOW_PARK_LOT_SUM_ZOOM){
				if(mPromtedZoom<cameraPos.zoom) mPromtedZoom = cameraPos.zoom;
			}
			else
				showParks(cameraPos.target.latitude, cameraPos.target.longitude, cameraPos.zoom,mPreferredParkType);
		}

	};
    /**
     * Whether the ll_more section of the open park window is expanded; flipped by tapping ll_info.
     */
    private boolean isShowAllInfo = false;
    /**
     * The marker whose window was last opened by a tap, or null once it is closed or removed.
     */
    private Marker shownMarker ;
    
    //自动填充城市信息使用
 	private GeocodeSearch geocoderSearch;


	@Override
	public View getInfoContents(final Marker marker) {
		View view;
		int type = 0;
		Object object = marker.getObject();
		if (object != null) {
			view = View.inflate(mActivity, R.layout.map_park_detail_2, null);

			type = 0;
		} else {
			view = View.inflate(mActivity, R.layout.map_marker_dis, null);

			type = 1;
		}
		render(marker, view, type);

		return view;
	}

	@Override
	public View getInfoWindow(final Marker marker) {

		View view ;
		int type = 0;
		Object object = marker.getObject();
		if (object != null) {
			view = View.inflate(mActivity, R.layout.map_park_detail_2, null);

			type = 0;
		} else {
			view = View.inflate(mActivity, R.layout.map_marker_dis, null);

			type = 1;
		}
		render(marker, view, type);
		
		return view;

	}
    
    
    /**
     * Type 0 fills the park layout only when the marker's object is a ParkItem; type 1 fills the
     * title and snippet.
     */
    public void render(Marker marker, View view, int infoType) {
		// Access marker's properties to build info window appropriately.

		Object object = marker.getObject();
		if (infoType == 0) {

			if (object instanceof ParkItem) {
				final ParkItem item = (ParkItem) marker.getObject();

				LogUtil.getInstance().logI("test", item.toString());
				view.setClickable(true);
				// 停车场名称
				TextView tvParkName = (TextView) view
						.findViewById(R.id.tv_park_name);
				tvParkName.setText(item.parkName);
				// 空车位
				String strFree;
				// A negative idle count is shown as 0.
				strFree = item.berthIdleCount < 0 ? "0" : new StringBuilder()
						.append(item.berthIdleCount).toString();

				((TextView) view.findViewById(R.id.tv_idle_count)).setText("空泊位 : "
						+ strFree);
				((TextView) view.findViewById(R.id.tv_total_count)).setText("总泊位: "
						+ item.berthCount);
				((TextView) view.findViewById(R.id.tv_day_fee))
						.setText(item.dayRate);
				((TextView) view.findViewById(R.id.tv_neight_fee))
						.setText(item.nightRate);

				final LinearLayout ll_more = (LinearLayout) view
						.findViewById(R.id.ll_more);

				if (isShowAllInfo) {
					ll_more.setVisibility(View.VISIBLE);
				} else {
					ll_more.setVisibility(View.GONE);
				}
				LinearLayout ll_info = (LinearLayout) view
						.findViewById(R.id.ll_info);
				TextView tv_appiontment = (TextView) view
						.findViewById(R.id.tv_appiontment);
				if (item.IsSubs == 1) {
					tv_appiontment.setVisibility(View.VISIBLE);

					StringBuilder stringBuilder = new StringBuilder();
					// 空闲泊位/总泊位
					stringBuilder.append("预约(").append(item.SubsFreeBerth)
							.append("/").append(item.SubsTotalBerth)
							.append(")");
					tv_appiontment.setText(stringBuilder.toString());
				} else {
					tv_appiontment.setVisibility(View.GONE);
				}
				// One listener serves the info area, navigation and appointment views and branches
				// on the view id.
				View.OnClickListener click = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent;
						switch (v.getId()) {
						case R.id.ll_info:
							if (isShowAllInfo) {
								ll_more.setVisibility(View.GONE);
							} else {
								ll_more.setVisibility(View.VISIBLE);
							}
							// Re-showing the window makes render run again and read the flipped
							// flag.
							isShowAllInfo = !isShowAllInfo;

							marker.showInfoWindow();
							break;
						case R.id.tv_navi:
							marker.hideInfoWindow();
							if (AMapWrapper.sCurrLoc != null) {
								// Navigation needs a location; disMaker keeps the target for
								// showNaviActivity.
								view.setVisibility(View.GONE);
								disMaker = marker;
								showNaviActivity();
							}

							break;
						case R.id.tv_appiontment:
							// Booking opens only when reservable free berths are nonzero, and it
							// swaps the booking panel for the bottom bar.
							if (item.SubsFreeBerth != 0) {
								intent = new Intent(mActivity,
										AppointmentActivity.class);
								intent.putExtra("ParkItem", item);
								mActivity.startActivity(intent);
								subs_park.setVisibility(View.GONE);
								bottom_bar.setVisibility(View.VISIBLE);
							}
							break;
						default:
							break;
						}
					}
				};
				ll_info.setOnClickListener(click);
				tv_appiontment.setOnClickListener(click);
				final TextView tv_navi = (TextView) view
						.findViewById(R.id.tv_navi);
				tv_navi.setOnClickListener(click);

				// 未定位时不显示距离
				if (AMapWrapper.sCurrLoc != null) {
					// Straight-line distance; from 1000 m on it is shown in whole kilometres by
					// integer division, so 2500 m shows "2km".
					int distance = (int) AMapUtils
							.calculateLineDistance(
									new LatLng(
											AMapWrapper.sCurrLoc.getLatitude(),
											AMapWrapper.sCurrLoc.getLongitude()),
									new LatLng(item.Latitude, item.Longitude));

					if (distance < 1000)
						tv_navi.setText(distance + "m");
					else
						tv_navi.setText(distance / 1000 + "km");
				}
			}

			
		}else {

			TextView tvTittle = ((TextView) view.findViewById(R.id.tvTitle));
			tvTittle.setText(marker.getTitle());
			TextView tvSinnper = ((TextView) view.findViewById(R.id.tvSinnper));
			tvSinnper.setText(marker.getSnippet());
		}
	}

    //navi
    
    private Marker disMaker;
    /**
     * Sends the start and destination as two-element latitude, longitude arrays under "start" and
     * "dis"; disMaker and sCurrLoc must both be set.
     */
    private void showNaviActivity() {
		Intent intent=new Intent(mActivity,SimpleNaviActivity.class);
		Bundle bundle=new Bundle();
		double[] start={AMapWrapper.sCurrLoc.getLatitude(),AMapWrapper.sCurrLoc.getLongitude()};
		double[] dis={disMaker.getPosition().latitude,disMaker.getPosition().longitude};
		bundle.putDoubleArray("start", start);
		bundle.putDoubleArray("dis", dis);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}
    
    private GeocodeSearch.OnGeocodeSearchListener mOnGeocodeSearchListener=new GeocodeSearch.OnGeocodeSearchListener(){

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// Only a result code of 0 with a formatted address updates anything.
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					
					Log.i("===============城市地址==================", result.getRegeocodeAddress().getFormatAddress());
					Log.i("===============按市划分==================", result.getRegeocodeAddress().getCity());
					Log.i("===============按区划分==================", result.getRegeocodeAddress().getDistrict());
					// 按所在城市更新手动选择的城市
					String strCityName= result.getRegeocodeAddress().getCity();

					// The first city whose name matches exactly is stored as the manual city, with
					// that city's coordinates rather than the camera position.
					List<CityItem> citys=ParkService.instance().mCityList;
					for(CityItem c : citys){
						if(c.CityName.equals(strCityName)){
							AppData.setManualCityLatLng(c.CityName,c.Latitude, c.Longitude);
							break;
						}
					}
				}

			}
			
		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			
		}
    	
    };
}
