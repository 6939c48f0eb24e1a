/*
 * Maps an Order XML element into an appointment record using Simple XML. With strict=false,
 * unknown child elements are skipped, and the class is Serializable so the whole item can be
 * passed along.
 */
package com.pelsano.parking.protocol;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Order",strict=false)
public class AppiontmentItem implements Serializable{
	private static final long serialVersionUID = 1L;
	@Element(name="CreateTime",required=false)
	public long CreateTime;
	@Element(name="UserAccount",required=false)
	public String UserAccount;
	@Element(name="Plate",required=false)
	public String Plate;
	/**
	 * StartTime, EndTime, CityName and CityCode are the only required elements. An Order missing
	 * any of them fails to deserialize, while absent optional long fields stay 0.
	 */
	@Element(name="StartTime")
	public long StartTime;
	@Element(name="EndTime")
	public long EndTime;
	@Element(name="ParkCode",required=false)
	public String ParkCode;
	@Element(name="ParkName",required=false)
	public String ParkName;
	@Element(name="SubsCode",required=false)
	public String SubsCode;
	@Element(name="CityName")
	public String CityName;
	@Element(name="CityCode")
	public String CityCode;
	@Element(name="ParkTotalFee",required=false)
	public long ParkTotalFee;
	@Element(name="PaidFee",required=false)
	public long PaidFee;
	@Element(name="UnPaidFee",required=false)
	public long UnPaidFee;
	@Element(name="OrderStatus",required=false)
	public String OrderStatus;
}
