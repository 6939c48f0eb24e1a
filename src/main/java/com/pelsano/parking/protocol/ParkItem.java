/*
 * Describes one parking lot parsed from a Park XML element: its location, berth counts, rates,
 * city and type. All mapped elements are optional, so absent numbers read as 0 and absent strings
 * as null. It also carries curLat and curLon, which no element maps and which are filled only
 * through their setters. Most accessors are final one-line getters and setters over the public
 * fields, and toString joins the display fields into one comma-separated line.
 */
package com.pelsano.parking.protocol;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Park",strict=false)
public class ParkItem implements Serializable{
	private static final long serialVersionUID = 1L;
	@Element(name = "ParkId", required = false)
	public String ParkId;
	@Element(name = "Longitude", required = false)
	public double Longitude;
	@Element(name = "Latitude", required = false)
	public double Latitude;
	@Element(name = "IsSubs", required = false)
	public int IsSubs;
	@Element(name = "ParkStatus", required = false)
	public int parkStatus;
	@Element(name = "BerthCount", required = false)
	public int berthCount;
	/**
	 * berthBusyCount and berthIdleCount come from separate elements, and nothing here keeps them
	 * consistent with berthCount.
	 */
	@Element(name = "BerthBusyCount", required = false)
	public int berthBusyCount;
	@Element(name = "BerthIdleCount", required = false)
	public int berthIdleCount;
	@Element(name = "SubsTotalBerth", required = false)
	public int SubsTotalBerth;
	@Element(name = "SubsFreeBerth", required = false)
	public int SubsFreeBerth;
	@Element(name = "ParkCode", required = false)
	public String parkCode;
	@Element(name = "ParkName", required = false)
	public String parkName;
	@Element(name = "Address", required = false)
	public String address;
	@Element(name = "ParkType", required = false)
	public int parkType;
	@Element(name = "DayRate", required = false)
	public String dayRate;
	@Element(name = "NightRate", required = false)
	public String nightRate;
	@Element(name = "CityCode", required = false)
	public String CityCode;
	@Element(name = "CityName", required = false)
	public String CityName;
	public double curLat;
	public double curLon;
	
	public final void setCurLat(double lat) {
		this.curLat = lat;
	}
	public final double getCurLat() {
		return this.curLat;
	}
	public final void setCurLon(double lon) {
		this.curLon = lon;
	}
	public final double getCurLon() {
		return this.curLon;
	}
	public final void setParkName(String parkname) {
		this.parkName = parkname;
	}
	public final String getParkName() {
		return this.parkName;
	}
	
	public final void setParkCode(String parkcode) {
		this.parkCode = parkcode;
	}
	public final String getParkCode() {
		return this.parkCode;
	}
	
	public final void setAddress(String address) {
		this.address = address;
	}
	public final String getAddress() {
		return this.address;
	}
	
	public final void setParkType(int parktype) {
		this.parkType = parktype;
	}
	public final int getParkType() {
		return this.parkType;
	}
	
	public final void setLongitude(double Longitude) {
		this.Longitude = Longitude;
	}
	public final double getLongitude() {
		return this.Longitude;
	}
	
	public final void setLatitude(double Latitude) {
		this.Latitude = Latitude;
	}
	public final double getLatitude() {
		return this.Latitude;
	}
	
	public final void setParkStatus(int parkStatus) {
		this.parkStatus = parkStatus;
	}
	public final int getParkStatus() {
		return this.parkStatus;
	}
	
	public final void setBerthCount(int BerthCount) {
		this.berthCount = BerthCount;
	}
	public final int getBerthCount() {
		return this.berthCount;
	}
	
	public final void setBerthBusyCount(int berthBusyCount) {
		this.berthBusyCount = berthBusyCount;
	}
	public final int getBerthBusyCount() {
		return this.berthBusyCount;
	}
	
	public final void setBerthIdleCount(int berthIdleCount) {
		this.berthIdleCount = berthIdleCount;
	}
	public final int getBerthIdleCount() {
		return this.berthIdleCount;
	}
	
	/**
	 * getParkId is the only accessor here that is not final, so a subclass may override it.
	 */
	public String getParkId() {
		return ParkId;
	}
	public final void setParkId(String parkId) {
		ParkId = parkId;
	}
	
	@Override
	public final String toString() {
		// Formats seven fields in a fixed order, and null strings print as "null". For example,
		// name "A", address null, rates "2" and "1", 5 idle of 20 berths and type 1 give
		// "A,null,2,1,5,20,1".
		String s = String.format("%s,%s,%s,%s,%d,%d,%d", parkName, address, dayRate, nightRate, berthIdleCount, berthCount, parkType);
		return s;
	}
}
