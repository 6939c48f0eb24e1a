/*
 * Carries the required map type int, which Simple XML writes as a BizContent element to request
 * the city list.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class CityListRequest {
	@Element(name = "MapType")
	public int MapType;

	public CityListRequest(int mapType) {
		MapType = mapType;
	}

}
