package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
/* Stand-in for the AMap search SDK (AMap's servers can't be reached): answers from the place table places.tsv beside it. */
public class RegeocodeQuery {
	final LatLonPoint point;
	final float radius;

	/**
	 * The type is ignored here, while the SDK takes it as the coordinate system of the point.
	 */
	public RegeocodeQuery(LatLonPoint point, float radius, String type) {
		this.point = point;
		this.radius = radius;
	}
}
