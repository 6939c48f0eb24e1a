package com.amap.api.maps.offlinemap;
/* Stand-in for the AMap offline map manager (no map data can be fetched here): keeps each city's download state in memory and advances a download over time. */
public class OfflineMapStatus {
	public static final int CHECKUPDATES = 6;
	public static final int LOADING = 0;
	public static final int PAUSE = 3;
	public static final int SUCCESS = 4;
	public static final int NEW_VERSION = 7;
	public static final int ERROR = -1;
}
