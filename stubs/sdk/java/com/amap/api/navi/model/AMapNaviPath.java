package com.amap.api.navi.model;
/* Stand-in for the AMap navigation SDK (its engine can't run here): a straight-line route between the given points. */
public class AMapNaviPath {
	private final int length, time;

	public AMapNaviPath(int length, int time) {
		this.length = length;
		this.time = time;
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
