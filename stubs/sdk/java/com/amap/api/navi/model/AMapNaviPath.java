package com.amap.api.navi.model;
/* Stand-in for the AMap navigation SDK (its engine can't run here): a straight-line route between the given points. */
public class AMapNaviPath {
	private final NaviLatLng start, end;
	private final int length, time;

	public AMapNaviPath(NaviLatLng start, NaviLatLng end, int length, int time) {
		this.start = start;
		this.end = end;
		this.length = length;
		this.time = time;
	}

	public NaviLatLng getStartPoint() {
		return start;
	}

	public NaviLatLng getEndPoint() {
		return end;
	}

	/** Metres. */
	public int getAllLength() {
		return length;
	}

	/** Seconds. */
	public int getAllTime() {
		return time;
	}
}
