/*
 * Maps an OweFeeRecord XML element that describes one unpaid parking record. Unknown elements are
 * skipped and every listed element is optional.
 */
package com.pelsano.parking.protocol;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "OweFeeRecord", strict = false)
public class DebtItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The Address element is stored in the field spelled Adderss, and callers must use that name.
	 */
	@Element(name = "Address", required=false)
	public String Adderss;

	@Element(name = "ArrivalTime", required=false)
	public Long ArrivalTime;

	@Element(name = "BerthCode", required=false)
	public String BerthCode;

	@Element(name = "CityCode", required=false)
	public String CityCode;

	@Element(name = "CityName", required=false)
	public String CityName;

	@Element(name = "DepartureTime", required=false)
	public Long DepartureTime;

	@Element(name = "FeeRate", required=false)
	public String FeeRate;
	
	/**
	 * Price and UnpaidFee are primitive longs and read as 0 when absent, whereas the boxed time,
	 * id and activity fields stay null.
	 */
	@Element(name = "Price", required=false)
	public long Price;

	@Element(name = "ParkName", required=false)
	public String ParkName;

	@Element(name = "RecordId", required=false)
	public Long RecordId;

	@Element(name = "IsActivity", required=false)
	public Integer IsActivity;
	
	@Element(name = "ActivityName", required=false)
	public String ActivityName;

	@Element(name = "UnpaidFee", required=false)
	public long UnpaidFee;
}
