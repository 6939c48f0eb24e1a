/*
 * Started service that finds the named city in the offline map manager and asks it for an update.
 * It downloads when the check reports a newer map. It stops itself when the city is unknown, when
 * there is no newer map, or when a download reports code 100.
 */
package com.pelsano.parking.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.maps.offlinemap.OfflineMapManager;

/** Updates the offline map of the city in "cityName" when a newer one is out, then stops. */
public class UpdateOfflinemapService extends Service implements OfflineMapManager.OfflineMapDownloadListener {

	private OfflineMapManager mManager;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A new manager is created on each start; its callbacks come back to this service's
		// listener methods.
		mManager = new OfflineMapManager(this, this);
		String cityName = intent == null ? null : intent.getStringExtra("cityName");
		if (mManager.getItemByCityName(cityName) == null) {
			stopSelf();
		} else {
			mManager.updateOfflineCityByName(cityName);
		}
		// With NOT_STICKY the system does not restart the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onCheckUpdate(boolean hasNew, String name) {
		if (hasNew) {
			mManager.downloadByCityName(name);
		} else {
			stopSelf();
		}
	}

	@Override
	public void onDownload(int status, int completeCode, String downName) {
		// Only code 100 stops the service; any other code leaves it running.
		if (completeCode == 100)
			stopSelf();
	}

	@Override
	public void onRemove(boolean success, String name, String describe) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
