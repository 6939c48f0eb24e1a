/*
 * Carries the city, user account and SubsCode that Simple XML writes as a BizContent element to
 * ask for one order's details.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 预约详情 请求
 *
 */

@Root(name="BizContent")
public class AppiontmentDetailRequest {
	@Element(name="CityCode")
	public String CityCode;
	@Element(name="CityName")
	public String CityName;
	@Element(name="UserAccount")
	public String UserAccount;
	@Element(name="SubsCode")
	public String SubsCode;
	
	/**
	 * Sets all four fields, each of them a required element.
	 */
	public AppiontmentDetailRequest(String cityCode, String cityName,
			String userAccount, String subsCode) {
		super();
		CityCode = cityCode;
		CityName = cityName;
		UserAccount = userAccount;
		SubsCode = subsCode;
	}
}
