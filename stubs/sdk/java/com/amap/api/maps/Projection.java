package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;
/* Stand-in for the AMap SDK (the map engine can't run here): keeps the map state in memory. */
public class Projection {
	private final CameraPosition camera;
	private final int width, height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	/** The screen's corners on a Web Mercator map of 256-pixel tiles at the camera's zoom. */
	public VisibleRegion getVisibleRegion() {
		// Tilt and bearing are ignored, so near and far edges match.
		double degPerPx = 360 / (256 * Math.pow(2, camera.zoom));
		double halfLng = width / 2.0 * degPerPx;
		double halfLat = height / 2.0 * degPerPx * Math.cos(Math.toRadians(camera.target.latitude));
		double n = camera.target.latitude + halfLat, s = camera.target.latitude - halfLat;
		double w = camera.target.longitude - halfLng, e = camera.target.longitude + halfLng;
		return new VisibleRegion(new LatLng(s, w), new LatLng(s, e), new LatLng(n, w), new LatLng(n, e),
				new LatLngBounds(new LatLng(s, w), new LatLng(n, e)));
	}
}
