package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
/* Stand-in for the AMap location SDK (a device service): delivers the location that a run or test sets with setDeviceLocation. */
public class AMapLocationClient {
	private static AMapLocation sDeviceLocation;

	/** The device's position, as a run or test puts it (null: no fix). */
	public static void setDeviceLocation(AMapLocation location) {
		sDeviceLocation = location;
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started;
	private final Runnable deliver = new Runnable() {
		public void run() {
			if (!started)
				return;
			AMapLocation fix = sDeviceLocation;
			if (fix == null) {
				fix = new AMapLocation("lbs");
				fix.setErrorCode(12);
			}
			if (listener != null)
				listener.onLocationChanged(fix);
			if (started)
				handler.postDelayed(this, option.getInterval());
		}
	};

	/**
	 * The context is ignored here; the real client uses it to reach the device's location
	 * services.
	 */
	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	/** Reports the location now and then every interval, until stopLocation. */
	public void startLocation() {
		handler.removeCallbacks(deliver);
		started = true;
		handler.post(deliver);
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}
}
