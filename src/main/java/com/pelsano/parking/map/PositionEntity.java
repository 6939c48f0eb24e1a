/*
 * Mutable holder for a coordinate pair with address and city text; all four fields are public.
 */
package com.pelsano.parking.map;

/**
 * 位置实体类
 */
public class PositionEntity {
	public String address;
	public double latitue;
	public double longitude;
	public String city;

	public PositionEntity() {
	}

	public PositionEntity(double latitude, double longtitude, String address, String city) {
		this.latitue = latitude;
		this.longitude = longtitude;
		this.address = address;
		this.city = city;
	}

	@Override
	public String toString() {
		// The text leaves out city.
		return "address=" + address + ",latitue=" + latitue + ",longitude=" + longitude;
	}
}
