/*
 * Starts location updates for one provider and schedules the timeout that stops them.
 * LocationUtils posts it to a main-looper handler. run registers the wrapping listener for updates
 * every 1000 ms with no minimum distance. It then posts a LocationTimeoutTask to the same handler
 * after timeout milliseconds, passing on the shared list of received fixes.
 */
package zq.library.android.utils;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import java.util.List;

/**
 * 异步定位请求任务
 */
class LocationRequestTask implements Runnable {
	private final LocationManager lm;
	private final String provider;
	private final LocationListener locationListener;
	private final Handler handler;
	private final int timeout;
	private final List loc;
	private final LocationListener listener;
	LocationRequestTask(LocationManager lm, String provider, LocationListener locationListener, Handler handler, int timeout, List loc, LocationListener listener) {
		this.lm = lm;
		this.provider = provider;
		this.locationListener = locationListener;
		this.handler = handler;
		this.timeout = timeout;
		this.loc = loc;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		lm.requestLocationUpdates(provider, 1000, 0, locationListener);
		handler.postDelayed(new LocationTimeoutTask(this, lm, locationListener, loc, listener), timeout);
	}
	
}
