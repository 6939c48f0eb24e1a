/*
 * Singleton that opens SimpleNaviActivity with the current location as "start" and the given point
 * as "dis", each passed as a {latitude, longitude} array.
 */
package com.pelsano.parking.util;

import android.content.Context;
import android.content.Intent;

import com.pelsano.parking.activity.SimpleNaviActivity;
import com.pelsano.parking.map.MapAssistant;

/** Navigation from where the user is to a point: SimpleNaviActivity plans the route and guides. */
public class AMapNaviUtil {

	private static final AMapNaviUtil INSTANCE = new AMapNaviUtil();

	public static AMapNaviUtil getAMapNaviUtil() {
		return INSTANCE;
	}

	public void init(Context context, double lat, double lng) {
		// Without a location fix it only shows a toast and starts nothing.
		if (MapAssistant.mCurrentLocation == null) {
			ToastUtils.show(context, "正在定位，请稍后再试");
			return;
		}
		Intent intent = new Intent(context, SimpleNaviActivity.class);
		intent.putExtra("start", new double[] { MapAssistant.mCurrentLocation.getLatitude(),
				MapAssistant.mCurrentLocation.getLongitude() });
		intent.putExtra("dis", new double[] { lat, lng });
		// Needed because the context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
