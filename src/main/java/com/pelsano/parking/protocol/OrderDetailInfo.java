/*
 * Maps an OrderDetail XML element of an order. Every element is optional and unknown ones are
 * skipped, so missing strings stay null and Price stays 0.
 */
package com.pelsano.parking.protocol;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="OrderDetail",strict=false)
public class OrderDetailInfo {
	@Element(name="OrderNo",required=false)
	public String OrderNo;
	@Element(name="Price",required=false)
	public long Price;
	@Element(name="BerthCode",required=false)
	public String BerthCode;
	@Element(name="ArrivalTime",required=false)
	public String ArrivalTime;
	@Element(name="DepartureTime",required=false)
	public String DepartureTime;
	@Element(name="LicensePlate",required=false)
	public String LicensePlate;
	@Element(name="Address",required=false)
	public String Address;
	@Element(name="ChargeRate",required=false)
	public String ChargeRate;
}
