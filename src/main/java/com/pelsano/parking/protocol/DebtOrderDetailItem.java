/*
 * Maps an OrderDetail XML element for an outstanding fee order. All elements are optional and
 * unknown ones are ignored.
 */
package com.pelsano.parking.protocol;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "OrderDetail", strict = false)
public class DebtOrderDetailItem implements Serializable{
	private static final long serialVersionUID = 1L;

	@Element(name = "Price", required=false)
	public long price;

	@Element(name = "BerthCode", required=false)
	public String berthCode;

	/**
	 * Arrival and departure times are kept as raw strings, unlike DebtItem, which holds them as
	 * Long values.
	 */
	@Element(name = "ArrivalTime", required=false)
	public String arrivalTime;

	@Element(name = "DepartureTime", required=false)
	public String departureTime;

	@Element(name = "ParkCode", required=false)
	public String parkCode;

	@Element(name = "ParkName", required=false)
	public String parkName;

	@Element(name = "PlateNo", required=false)
	public String plateNo;

	@Element(name = "Address", required=false)
	public String address;

	@Element(name = "ChargeRate", required=false)
	public String chargeRate;
	
	/**
	 * unpaidFee is a double while price is a long, so combining the two amounts needs a
	 * conversion.
	 */
	@Element(name = "UnpaidFee", required=false)
	public double unpaidFee;

}
