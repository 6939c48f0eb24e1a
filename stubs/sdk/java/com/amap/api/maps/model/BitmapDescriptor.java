package com.amap.api.maps.model;

/* Stand-in for the AMap SDK (the map engine can't run here): keeps the map state in memory. */
public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
