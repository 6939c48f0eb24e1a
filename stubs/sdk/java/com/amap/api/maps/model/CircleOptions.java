package com.amap.api.maps.model;
/* Stand-in for the AMap SDK (the map engine can't run here): keeps the map state in memory. */
public class CircleOptions {
	LatLng center;
	double radius;
	float strokeWidth;
	int fillColor;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public CircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}
}
