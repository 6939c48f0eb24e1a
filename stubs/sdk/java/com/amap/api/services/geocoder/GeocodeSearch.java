package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;
/* Stand-in for the AMap search SDK (AMap's servers can't be reached): answers from the place table places.tsv beside it. */
public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** Metres from the nearest place beyond which a point has no address. */
	private static final float FAR = 50000;

	/**
	 * The address of the nearest place in the table: the place's own address within the query's
	 * radius, else "near" it in its district; none farther than FAR from every place. Answers 0
	 * (success) on the main thread.
	 */
	public void getFromLocationAsyn(RegeocodeQuery query) {
		Places p = Places.nearest(query.point);
		float distance = p.distanceTo(query.point);
		String address = distance <= query.radius ? p.address : p.province + p.city + p.district + p.name + "附近";
		final RegeocodeResult result = new RegeocodeResult(distance > FAR ? null
				: new RegeocodeAddress(address, p.province, p.city, p.district));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onRegeocodeSearched(result, 0);
			}
		});
	}
}
