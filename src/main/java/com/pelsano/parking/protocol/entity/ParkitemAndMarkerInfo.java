/*
 * Pairs a ParkItem with the map Marker drawn for it, plus a distance, in one object with public
 * fields and matching getters and setters.
 */
package com.pelsano.parking.protocol.entity;

import com.amap.api.maps.model.Marker;
import com.pelsano.parking.protocol.ParkItem;

public class ParkitemAndMarkerInfo {
    public ParkItem parkItem;
    public Marker marker;
    /**
     * Not set by the constructor, so it is 0 until setDistance is called.
     */
    public int distance;
    public ParkitemAndMarkerInfo(ParkItem parkItem, Marker marker) {
        this.parkItem = parkItem;
        this.marker = marker;
    }
	public ParkItem getParkItem() {
		return parkItem;
	}
	public void setParkItem(ParkItem parkItem) {
		this.parkItem = parkItem;
	}
	public Marker getMarker() {
		return marker;
	}
	public void setMarker(Marker marker) {
		this.marker = marker;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}


}
