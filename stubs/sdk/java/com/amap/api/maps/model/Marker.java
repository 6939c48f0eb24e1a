package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
/* Stand-in for the AMap SDK (the map engine can't run here): keeps the map state in memory. */
public class Marker {
	private static int sNextId;
	private final String id = "Marker" + (++sNextId);
	private final AMap map;
	private LatLng position;
	private BitmapDescriptor icon;
	private final String title, snippet;
	private Object object;
	private boolean infoWindowShown;
	private int[] pixels;

	/** Made by AMap.addMarker. */
	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		position = options.position;
		icon = options.icon;
		title = options.title;
		snippet = options.snippet;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		pixels = null;
	}

	/** Fixes the marker at a point of the screen, as for a centre pin. */
	public void setPositionByPixels(int x, int y) {
		pixels = new int[] { x, y };
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	/**
	 * Ignored here: the marker stays listed and tappable.
	 */
	public void setVisible(boolean visible) {
	}

	/** Draws this marker above the others. */
	public void setToTop() {
		map.toTop(this);
	}

	public void showInfoWindow() {
		infoWindowShown = true;
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		if (infoWindowShown)
			map.showInfoWindow(null);
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		hideInfoWindow();
		map.removeMarker(this);
	}

	public void destroy() {
		remove();
		icon = null;
	}
}
