package com.amap.api.maps.offlinemap;
/* Stand-in for the AMap offline map manager (no map data can be fetched here): keeps each city's download state in memory and advances a download over time. */
public class OfflineMapCity {
	private final String city;
	private final long size;
	int state = OfflineMapStatus.CHECKUPDATES;
	int completeCode;
	/** The version of the downloaded data. */
	int version;

	OfflineMapCity(String city, long size) {
		this.city = city;
		this.size = size;
	}

	public String getCity() {
		return city;
	}

	public long getSize() {
		return size;
	}

	public int getState() {
		return state;
	}

	public int getcompleteCode() {
		return completeCode;
	}
}
