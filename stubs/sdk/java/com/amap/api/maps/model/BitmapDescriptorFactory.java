package com.amap.api.maps.model;

import android.graphics.Bitmap;
/* Stand-in for the AMap SDK (the map engine can't run here): keeps the map state in memory. */
public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}

	/**
	 * Bitmap ignored here.
	 */
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(0);
	}
}
