/*
 * Builds an appointment submission as BizContent: city, account, phone, park, plate, start and end
 * times, and subscription and park fees. Every element is optional, so null strings are left out
 * when written, while the long fields are always written.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="BizContent")
public class SubmitAppiontmentRequest {
	@Element(name="CityCode",required=false)
	public String CityCode;

	@Element(name="CityName",required=false)
	public String CityName;

	@Element(name="UserAccount",required=false)
	public String UserAccount;

	@Element(name="Phone",required=false)
	public String Phone;

	@Element(name="ParkCode",required=false)
	public String ParkCode;

	@Element(name="PlateNo",required=false)
	public String PlateNo;

	@Element(name="StartTime",required=false)
	public long StartTime;

	@Element(name="EndTime",required=false)
	public long EndTime;

	@Element(name="SubsFee",required=false)
	public long SubsFee;

	@Element(name="ParkFee",required=false)
	public long ParkFee;

	/**
	 * Takes all ten values in field order; there is no no-arg constructor.
	 */
	public SubmitAppiontmentRequest(String cityCode, String cityName,
			String userAccount, String phone, String parkCode,
			String plateNo, long startTime, long endTime,
			long subsFee,long parkFee) {
		super();
		CityCode = cityCode;
		CityName = cityName;
		UserAccount = userAccount;
		Phone = phone;
		ParkCode = parkCode;
		PlateNo = plateNo;
		StartTime = startTime;
		EndTime = endTime;
		SubsFee = subsFee;
		ParkFee = parkFee;
	}

}
