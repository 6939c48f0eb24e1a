package com.pelsano.parking.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelsano.parking.App;
import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.response.GetPlateNoRes;

import java.io.File;

/**
 * The app's stored settings and session, kept in SharedPreferences so that they survive a
 * restart. String getters return "" for a value never set, unless a default is named below.
 */
public class AppData {

	private static final String PREFS = "app_data";

	private static SharedPreferences prefs() {
		return App.instance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String get(String key, String def) {
		return prefs().getString(key, def);
	}

	private static void set(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	// login state and identity
	public static boolean getLoginStatus() {
		return prefs().getBoolean("loginStatus", false);
	}

	public static void setLogStatus(boolean loggedIn) {
		prefs().edit().putBoolean("loginStatus", loggedIn).commit();
	}

	public static String getLoginUserId() {
		return get("loginUserId", "");
	}

	public static void setLoginUserId(String userId) {
		set("loginUserId", userId);
	}

	public static String getLoginKey() {
		return get("loginKey", "");
	}

	public static void setLoginKey(String loginKey) {
		set("loginKey", loginKey);
	}

	public static String getLoginPhone() {
		return get("loginPhone", "");
	}

	public static void setLoginPhone(String phone) {
		set("loginPhone", phone);
	}

	public static String getUserAccount() {
		return get("userAccount", "");
	}

	public static void setUserAccount(String account) {
		set("userAccount", account);
	}

	public static String getNickname() {
		return get("nickName", "");
	}

	public static void setNickName(String nickName) {
		set("nickName", nickName);
	}

	// plates
	public static String getBindPlateNoDefault() {
		return get("bindPlateNoDefault", "");
	}

	public static void setBindPlateNoDefault(String plateNo) {
		set("bindPlateNoDefault", plateNo);
	}

	/** The bound plates as JSON; null is stored as "null". */
	public static String getBindPlateNoList() {
		return get("bindPlateNoList", "");
	}

	public static void setBindPlateNoList(GetPlateNoRes plates) {
		set("bindPlateNoList", DataService.instance().gson.toJson(plates));
	}

	public static String getPlateNo() {
		return get("plateNo", "");
	}

	/** The plate last bound by this account. */
	public static void setPlateNo(String userAccount, String plateNo) {
		set("plateNo", plateNo);
		set("plateNoAccount", userAccount);
	}

	public static void setCarVin(String vin) {
		set("carVin", vin);
	}

	public static String getDeviceID() {
		return get("deviceID", "");
	}

	public static void setDeviceID(String deviceId) {
		set("deviceID", deviceId);
	}

	// the city chosen by hand; a null name clears it
	public static void setManualCityLatLng(String cityName, double lat, double lng) {
		prefs().edit().putString("manualCityName", cityName).putString("manualCityLat", String.valueOf(lat))
				.putString("manualCityLng", String.valueOf(lng)).commit();
	}

	public static boolean isManualCity() {
		return prefs().getString("manualCityName", null) != null;
	}

	public static String getManualCityName(String def) {
		return get("manualCityName", def);
	}

	public static int getPreferredPayChannelIndex() {
		return prefs().getInt("preferredPayChannel", 0);
	}

	/** "1" speaks the guidance (the default). */
	public static String getTTsState() {
		return get("ttsState", "1");
	}

	/** "0" turns the offline map auto update off; it is on by default. */
	public static String getOfflineMapAutoUpdate() {
		return get("offlineMapAutoUpdate", "1");
	}

	/** "0" (the default) still shows the offline map hint. */
	public static String getHintOfflinemapDialog() {
		return get("hintOfflinemapDialog", "0");
	}

	public static void setHintOfflinemapDialog(String value) {
		set("hintOfflinemapDialog", value);
	}

	// start advertisement
	public static String getAdCreateTime() {
		return get("adCreateTime", "");
	}

	public static void setAdCreateTime(String time) {
		set("adCreateTime", time);
	}

	public static String getAdShowDuration() {
		return get("adShowDuration", "");
	}

	public static void setAdShowDuration(String seconds) {
		set("adShowDuration", seconds);
	}

	public static String getAdUrlAddress() {
		return get("adUrlAddress", "");
	}

	public static void setAdUrlAddress(String url) {
		set("adUrlAddress", url);
	}

	/** Where AdvertIntentService keeps the downloaded ad image. */
	public static String getAdAddress() {
		return new File(App.instance().getFilesDir(), "advert.img").getPath();
	}

	public static String getSystemParams() {
		return get("systemParams", "");
	}

	public static void setSystemParams(String json) {
		set("systemParams", json);
	}

	public static void setIgnoreVersion(String version) {
		set("ignoreVersion", version);
	}
}
