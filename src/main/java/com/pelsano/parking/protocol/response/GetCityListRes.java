/*
 * Carries the gateway's cities as a list of CityData, with their count.
 */
package com.pelsano.parking.protocol.response;

import com.pelsano.parking.protocol.data.CityData;

import java.util.List;

/** The gateway's cities (GetCityListFactory). */
public class GetCityListRes {
	public int recordCount;
	public List<CityData> cityList;
}
