/*
 * Holds one page request for a user's order list, written by Simple XML as a BizContent element
 * whose children carry the city, account, timestamp and paging values.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="BizContent")
public class OrderListRequest {
	
	@Element(name="CityCode")
	public String CityCode;         //城市代码
	
	@Element(name="CityName")
	public String CityName;      //城市
	
	@Element(name="UserAccount")
    public String UserAccount;      //用户账号
	
	@Element(name="Timestamp")
    public String Timestamp;
	
	@Element(name="PageLength")
    public int PageLength;
	
	/**
	 * Java field PageNo is written under the XML name PageIndex, so renaming either side changes
	 * the wire format.
	 */
	@Element(name="PageIndex")
    public int PageNo;

	public OrderListRequest(String cityCode, String cityName,
			String userAccount, String timestamp, int pageLength, int pageNo) {
		super();
		CityCode = cityCode;
		CityName = cityName;
		UserAccount = userAccount;
		Timestamp = timestamp;
		PageLength = pageLength;
		PageNo = pageNo;
	}
	

}
