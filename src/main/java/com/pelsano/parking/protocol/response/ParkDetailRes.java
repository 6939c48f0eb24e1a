/*
 * Carries one park's detail: names, descriptions and rates as strings, counts and the is- fields
 * as ints, and the coordinates as doubles.
 */
package com.pelsano.parking.protocol.response;

/** A park's detail, full or simple (ParkDetailFactory). */
public class ParkDetailRes {
	public String parkId;
	public String parkName;
	public String photoUrl;
	public String address;
	public String parkType;
	public String openDesc;
	public String dayRate;
	public String nightRate;
	public String parkCode;
	public String busyDesc;
	public int isDynamic;
	public int berthCount;
	public int berthIdleCount;
	public int isOpen;
	public int isBookable;
	public int bookRate;
	public int bookableNum;
	public int remainBookableNum;
	/**
	 * Unlike the other park replies, which hold coordinates as strings, these are numbers.
	 */
	public double longitude;
	public double latitude;
}
