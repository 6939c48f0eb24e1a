/*
 * Holds a context, an AMap and a LocationWapper that are set once at construction, and moves the
 * map camera to a coordinate at a fixed zoom.
 */
package com.pelsano.parking.map;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

/**
 * 地图辅佐类
 */
public class MapAssistant {
	/**
	 * Static, so one value is shared by every instance; it starts null and nothing in this class
	 * assigns it.
	 */
	public static AMapLocation mCurrentLocation = null;

	public final Context mContext;
	public final AMap mAMap;
	public final LocationWapper mLocationWapper;

	public MapAssistant(Context context, AMap AMap, LocationWapper locationWapper) {
		this.mContext = context;
		this.mAMap = AMap;
		this.mLocationWapper = locationWapper;
	}

	/**
	 * 移动摄像机视角
	 */
	public void animateCamera(double latitude, double longitude) {
		mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 18.5f));
	}
}
