package com.amap.api.location;
/* Stand-in for the AMap location SDK (a device service): delivers the location that a run or test sets with setDeviceLocation. */
public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
