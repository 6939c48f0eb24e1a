package com.amap.api.maps.model;
/* Stand-in for the AMap SDK (the map engine can't run here): keeps the map state in memory. */
public class MarkerOptions {
	BitmapDescriptor icon;
	LatLng position;
	String title, snippet;
	float anchorU = 0.5f, anchorV = 1f;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	/**
	 * Stored only; nothing is drawn here.
	 */
	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}
}
