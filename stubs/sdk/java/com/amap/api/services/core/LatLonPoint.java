package com.amap.api.services.core;
/* Stand-in for the AMap search SDK (AMap's servers can't be reached): answers from the place table places.tsv beside it. */
public class LatLonPoint {
	private final double latitude, longitude;

	public LatLonPoint(double latitude, double longitude) {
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
