package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
/* Stand-in for the AMap offline map manager (no map data can be fetched here): keeps each city's download state in memory and advances a download over time. */
public class OfflineMapManager {

	public interface OfflineMapDownloadListener {
		void onDownload(int status, int completeCode, String downName);

		void onCheckUpdate(boolean hasNew, String name);

		void onRemove(boolean success, String name, String describe);
	}

	/** The cities of the place table, shared by every manager. */
	private static final Map<String, OfflineMapCity> CITIES = new LinkedHashMap<String, OfflineMapCity>();
	private static final int STEP = 10;
	/** The version of the map data that is out now. */
	private static int sDataVersion = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final OfflineMapDownloadListener listener;

	public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
		this.listener = listener;
		synchronized (CITIES) {
			for (Places p : Places.all()) {
				if (!CITIES.containsKey(p.city))
					CITIES.put(p.city, new OfflineMapCity(p.city, 20L * 1024 * 1024));
			}
		}
	}

	/** Puts out a newer version of the map data, as the map service would. */
	public static void setDataVersion(int version) {
		sDataVersion = version;
	}

	public ArrayList<OfflineMapCity> getOfflineMapCityList() {
		return new ArrayList<OfflineMapCity>(CITIES.values());
	}

	public OfflineMapCity getItemByCityName(String name) {
		return name == null ? null : CITIES.get(name);
	}

	/** Downloads in steps of 10%, one each 100 ms, until done or paused. */
	public void downloadByCityName(String name) {
		final OfflineMapCity city = getItemByCityName(name);
		if (city == null || city.state == OfflineMapStatus.SUCCESS || city.state == OfflineMapStatus.LOADING)
			return;
		city.state = OfflineMapStatus.LOADING;
		handler.post(new Runnable() {
			public void run() {
				if (city.state != OfflineMapStatus.LOADING)
					return;
				city.completeCode = Math.min(100, city.completeCode + STEP);
				if (city.completeCode == 100) {
					city.state = OfflineMapStatus.SUCCESS;
					city.version = sDataVersion;
				}
				listener.onDownload(city.state, city.completeCode, city.getCity());
				if (city.state == OfflineMapStatus.LOADING)
					handler.postDelayed(this, 100);
			}
		});
	}

	public void pause() {
		for (OfflineMapCity city : CITIES.values()) {
			if (city.state == OfflineMapStatus.LOADING) {
				city.state = OfflineMapStatus.PAUSE;
				listener.onDownload(city.state, city.completeCode, city.getCity());
			}
		}
	}

	public void remove(String name) {
		OfflineMapCity city = getItemByCityName(name);
		boolean had = city != null && city.completeCode > 0;
		if (had) {
			city.state = OfflineMapStatus.CHECKUPDATES;
			city.completeCode = 0;
		}
		listener.onRemove(had, name, had ? "" : "没有下载该城市");
	}

	/** A downloaded city whose data is older than the data out now has an update, which can then be downloaded. */
	public void updateOfflineCityByName(String name) {
		OfflineMapCity city = getItemByCityName(name);
		boolean hasNew = city != null && city.state == OfflineMapStatus.SUCCESS && city.version < sDataVersion;
		if (hasNew) {
			city.state = OfflineMapStatus.NEW_VERSION;
			city.completeCode = 0;
		}
		listener.onCheckUpdate(hasNew, name);
	}
}
