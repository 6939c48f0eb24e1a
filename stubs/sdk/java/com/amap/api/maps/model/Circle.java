package com.amap.api.maps.model;

import java.util.List;
/* Stand-in for the AMap SDK (the map engine can't run here): keeps the map state in memory. */
public class Circle {
	private final List<Circle> owner;
	private LatLng center;
	private final double radius;

	public Circle(CircleOptions options, List<Circle> owner) {
		this.owner = owner;
		center = options.center;
		radius = options.radius;
	}

	public void setCenter(LatLng center) {
		this.center = center;
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}

	public void remove() {
		owner.remove(this);
	}
}
