package com.amap.api.maps;

import android.location.Location;
/* Stand-in for the AMap SDK (the map engine can't run here): keeps the map state in memory. */
public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
