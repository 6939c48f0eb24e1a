/*
 * Describes one berth-detail query that Simple XML writes as a BizContent element. CityCode,
 * Timestamp and RecordId are required and the rest are optional. The two constructors choose
 * between sending a MapType and sending an OrderNo.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class BerthDetailRequest{
	/** 城市编号 */
	@Element(name = "CityCode")
	public String CityCode;

	/** 城市名 */
	@Element(name = "CityName", required = false)
	public String CityName;
	
	/** 车位Code */
	@Element(name = "BerthCode", required = false)
	public String BerthCode;
	
	/** 时间戳 */
	@Element(name = "Timestamp")
	public String Timestamp;
	
	/** 用户手机号 */
	@Element(name = "UserAccount", required = false)
	public String UserAccount;
	
	/** 地图类型.1、谷歌.2、百度 */
	@Element(name = "MapType", required = false)
	public int MapType;
	
	/** 停车记录ID */
	@Element(name = "RecordId")
	public long RecordId;
	
	/** 支付点单号 */
	@Element(name = "OrderNo", required=false)
	public String OrderNo;
	
	/**
	 * Leaves OrderNo null, which the optional element allows; MapType is an int, so it is always
	 * written, including 0.
	 */
	public BerthDetailRequest(String CityCode, String CityName, String BerthCode, String Timestamp,
			String UserAccount, int MapType, long RecordId){
		this.CityCode = CityCode;
		this.CityName = CityName;
		this.BerthCode = BerthCode;
		this.Timestamp = Timestamp;
		this.UserAccount = UserAccount;
		this.MapType = MapType;
		this.RecordId = RecordId;
	}
	
	/**
	 * Leaves MapType at 0 rather than 1 or 2, so a query built this way still sends MapType as 0.
	 */
	public BerthDetailRequest(String CityCode, String CityName, String BerthCode, 
			String Timestamp, String UserAccount, String OrderNo, long RecordId){
		this.CityCode = CityCode;
		this.CityName = CityName;
		this.BerthCode = BerthCode;
		this.Timestamp = Timestamp;
		this.UserAccount = UserAccount;
		this.OrderNo = OrderNo;
		this.RecordId = RecordId;
	}
}
