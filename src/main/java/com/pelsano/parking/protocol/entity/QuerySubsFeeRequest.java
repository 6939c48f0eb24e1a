/*
 * Queries a fee for a park and time span: the city fields are required, while ParkCode, StartTime
 * and EndTime are marked optional.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="BizContent")
public class QuerySubsFeeRequest {
	@Element(name="CityCode")
	public String CityCode;

	@Element(name="CityName")
	public String CityName;

	@Element(name="ParkCode",required=false)
	public String ParkCode;

	/**
	 * Optional marking does not drop this primitive on write; 0 is still written.
	 */
	@Element(name="StartTime",required=false)
	public long StartTime;

	@Element(name="EndTime",required=false)
	public long EndTime;

	public QuerySubsFeeRequest(String cityCode, String cityName,
			String parkCode,long startTime,long endTime) {
		super();
		CityCode = cityCode;
		CityName = cityName;
		ParkCode = parkCode;
		StartTime =startTime;
		EndTime = endTime;
	}

}
