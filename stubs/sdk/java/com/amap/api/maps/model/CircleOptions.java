package com.amap.api.maps.model;
/* Stand-in for the AMap SDK (the map engine can't run here): keeps the map state in memory. */
public class CircleOptions {

	/**
	 * Options ignored here.
	 */
	public CircleOptions center(LatLng center) {
		return this;
	}

	public CircleOptions radius(double radius) {
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		return this;
	}

	public CircleOptions fillColor(int color) {
		return this;
	}
}
