/*
 * Maps a Region XML element, as listed under CityItem's Regions, with the same fields as CityItem
 * apart from Regions. CityCode and CityName are required, and the rest are optional with 0
 * defaults.
 */
package com.pelsano.parking.protocol;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Region", strict = false)
public class Region implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(name = "CityCode")
	public String CityCode;

	@Element(name = "CityName")
	public String CityName;

	@Element(name = "Longitude", required = false)
	public double Longitude;

	@Element(name = "Latitude", required = false)
	public double Latitude;

	@Element(name = "SupportPayFlag", required = false)
	public int SupportPayFlag;

}
