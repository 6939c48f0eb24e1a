/*
 * Ends a location request when its time runs out. It unregisters the wrapping listener, then
 * checks the list of fixes shared with the request.
 */
package zq.library.android.utils;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.List;

/**
 * 定位超时任务
 */
class LocationTimeoutTask implements Runnable {
	final LocationRequestTask outer;
	private final LocationManager lm;
	private final LocationListener locationListener;
	private final List loc;
	private final LocationListener listener;
	LocationTimeoutTask(LocationRequestTask outer, LocationManager lm, LocationListener locationListener, List loc, LocationListener listener) {
		this.outer = outer;
		this.lm = lm;
		this.locationListener = locationListener;
		this.loc = loc;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		lm.removeUpdates(locationListener);
		// A non-empty list means at least one fix was already forwarded, so the null location is
		// sent to the caller's listener only when nothing arrived.
		if (loc.size() == 0) {
			listener.onLocationChanged((Location) null);
		}
	}

}
