package com.amap.api.maps.model;

import java.util.List;
/* Stand-in for the AMap SDK (the map engine can't run here): keeps the map state in memory. */
public class Circle {
	private final List<Circle> owner;

	public Circle(CircleOptions options, List<Circle> owner) {
		this.owner = owner;
	}

	/**
	 * Ignored here.
	 */
	public void setCenter(LatLng center) {
	}

	public void remove() {
		owner.remove(this);
	}
}
