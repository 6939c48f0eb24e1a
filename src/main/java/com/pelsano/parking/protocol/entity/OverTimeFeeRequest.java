/*
 * Carries city, user account and SubsCode in a BizContent element for an overtime-fee query; each
 * element is required, so every field must be non-null when written.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="BizContent")
public class OverTimeFeeRequest {
	@Element(name="CityCode")
	public String CityCode;

	@Element(name="CityName")
	public String CityName;

	@Element(name="UserAccount")
	public String UserAccount;

	@Element(name="SubsCode")
	public String SubsCode;

	public OverTimeFeeRequest(String cityCode, String cityName,
			String userAccount, String subsCode) {
		super();
		CityCode = cityCode;
		CityName = cityName;
		UserAccount = userAccount;
		SubsCode = subsCode;
	}
}
