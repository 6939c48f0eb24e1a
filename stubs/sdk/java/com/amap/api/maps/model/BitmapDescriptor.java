package com.amap.api.maps.model;

import android.graphics.Bitmap;
/* Stand-in for the AMap SDK (the map engine can't run here): keeps the map state in memory. */
public class BitmapDescriptor {
	final int resourceId;
	final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
