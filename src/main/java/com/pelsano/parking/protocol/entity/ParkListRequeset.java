/*
 * Asks for parks around a map point: city, longitude, latitude, scale, park type and map type go
 * out as required children of a BizContent element.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="BizContent")
public class ParkListRequeset {

    @Element(name="CityCode")
    public String CityCode;

    @Element(name="CityName")
    public String CityName;

    @Element(name="Longitude")      //经度
    public double Longitude;

    @Element(name="Latitude")      //纬度
    public double Latitude;

    @Element(name="Scale")    //放大倍数
    public double Scale;

    @Element(name="ParkType")
    public int ParkType;

    @Element(name="MapType")
    public int MapType;

	/**
	 * The only constructor; each argument fills the field of the same name, with maptype going to
	 * MapType.
	 */
	public ParkListRequeset(String cityCode, String cityName, double longitude,
			double latitude, double scale, int parkType, int maptype) {
		super();
		CityCode = cityCode;
		CityName = cityName;
		Longitude = longitude;
		Latitude = latitude;
		Scale = scale;
		ParkType = parkType;
		MapType = maptype;
	}

}
