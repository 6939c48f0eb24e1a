/*
 * Holds one city's code, name, coordinates and further string attributes in public fields, with no
 * behaviour of its own.
 */
package com.pelsano.parking.protocol.data;

public class CityData {
	public String cityCode;
	public String cityName;
	public double latitude;
	public double longitude;
	public String cityId;
	public String parentId;
	public String isSupportPay;
	public String areaLevel;
	public String displayNo;
	public String oldCityCode;
}
