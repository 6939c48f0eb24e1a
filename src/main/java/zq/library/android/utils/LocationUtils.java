/*
 * Provides location helpers: opening the system location settings, and requesting a bounded number
 * of fixes with a timeout. requestLocation wraps the caller's listener so fixes are recorded in a
 * shared list and forwarded. It then posts a LocationRequestTask on the main looper to register
 * the listener and schedule a timeout, which reports null if no fix arrived.
 */
package zq.library.android.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class LocationUtils {
	public static void openLocationSettings(Context context){
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(intent);
	}
	
	/**
	 * updates is the number of fixes to keep and time is the timeout in milliseconds. Returns
	 * false without requesting when an argument is null or the provider is missing or disabled, so
	 * true only means the request was posted.
	 */
	public static boolean requestLocation(Application context, String provider, int updates, int time, LocationListener listener) {
		if ( context == null || provider == null || listener == null ) {
			return false;
		}
		
		// 获得LocationManager引用
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if ( lm == null || !lm.isProviderEnabled(provider)) {
			return false;
		}
		
		final Handler handler = new Handler(Looper.getMainLooper());
		final List<Location> loc = new ArrayList<Location>();
		final LocationListener locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// Only the first updates fixes are stored, and updates stop once that count is
				// reached, yet every delivered location is forwarded. With updates 0 nothing is
				// stored, updates stop on the first fix, and the timeout still reports null.
				if ( loc.size() < updates) {
					loc.add(location);
				}
				if ( loc.size() >= updates) {
					lm.removeUpdates(this);		
				}
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String prov, int st, Bundle extras) {
				listener.onStatusChanged(prov, st, extras);
			}

			@Override
			public void onProviderEnabled(String prov) {
				listener.onProviderEnabled(prov);
			}

			@Override
			public void onProviderDisabled(String prov) {
				listener.onProviderDisabled(prov);
			}
		};
		handler.post(new LocationRequestTask(lm, provider, locationListener, handler, time, loc, listener));
		return true;
	}
	
}
