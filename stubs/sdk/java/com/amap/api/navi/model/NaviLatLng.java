package com.amap.api.navi.model;
/* Stand-in for the AMap navigation SDK (its engine can't run here): a straight-line route between the given points. */
public class NaviLatLng {
	private final double latitude, longitude;

	public NaviLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
