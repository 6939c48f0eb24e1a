/*
 * Sends city, user account, SubsCode and an overtime amount as a BizContent element, with OverTime
 * held as a long.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="BizContent")
public class OverTimeSubmitRequest {
	@Element(name="CityCode")
	public String CityCode;

	@Element(name="CityName")
	public String CityName;

	@Element(name="UserAccount")
	public String UserAccount;

	@Element(name="SubsCode")
	public String SubsCode;

	/**
	 * Being primitive, OverTime is always written, 0 included.
	 */
	@Element(name="OverTime")
	public long OverTime;

	/**
	 * The only constructor, so every instance gets all five values here.
	 */
	public OverTimeSubmitRequest(String cityCode, String cityName,
			String userAccount, String subsCode, long overTime) {
		super();
		CityCode = cityCode;
		CityName = cityName;
		UserAccount = userAccount;
		SubsCode = subsCode;
		OverTime = overTime;
	}


}
