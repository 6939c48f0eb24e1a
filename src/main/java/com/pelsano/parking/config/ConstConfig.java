package com.pelsano.parking.config;

import com.amap.api.maps.AMap;
import com.pelsano.parking.fragments.AMapWrapper;
import com.pelsano.parking.map.MapAssistant;
import com.pelsano.parking.protocol.DisaccountItem;

import java.util.List;

/** Constants and the state that screens share. */
public class ConstConfig {

	/** The gateway's base address: the setting parking.gateway.url (default: port 8080 on this machine). */
	public static String GATEWAY_URL_NEW = System.getProperty("parking.gateway.url", "http://localhost:8080");

	/** The app's id and the key that signs its gateway requests (InnotekHttpUtils). */
	public static final String APP_ID = "parking-android";
	public static final String SIGN_KEY = System.getProperty("parking.gateway.key", "parking-android-key");

	public static final String DISACCOUNT_READ_ITEM = "disaccount_read_item";
	public static final String HISTORY_SERACH = "history_search";

	/** The side menu's share of the screen width. */
	public static float wp = 0.6f;

	public static boolean IS_REQUEST_DISACCOUNT_SUCCESS = false;
	public static List<DisaccountItem> mDisaccountList;

	public static MapAssistant mMapAssistant;
	public static AMapWrapper mAMapWrapper;
	public static AMap.OnCameraChangeListener mCameraChange;
	/** True until the first location after the start has been handled. */
	public static boolean justStart = true;
	/** Set while a forced update holds the back key. */
	public static boolean ShieldBackKey = false;
}
