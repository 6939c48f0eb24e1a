package com.pelsano.parking.protocol.response;

/** Where a plate is parked now (CurrentParkFactory). */
public class CurrentParkRes {
	public String plateNo;
	public String parkName;
	/**
	 * The coordinates are text here, while ParkDetailRes holds them as doubles.
	 */
	public String longitude;
	public String latitude;
}
