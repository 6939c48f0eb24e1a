package com.amap.api.maps;
/* Stand-in for the AMap SDK (the map engine can't run here): keeps the map state in memory. */
public class UiSettings {
	boolean scaleControls, compass, zoomControls = true, rotateGestures = true, tiltGestures = true, myLocationButton;

	/**
	 * Stored only; no controls are drawn here.
	 */
	public void setScaleControlsEnabled(boolean enabled) {
		scaleControls = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGestures = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}
}
