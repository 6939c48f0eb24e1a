/*
 * Holds one order entry as Gson fills it while SubsData.getItem parses the Orders array, plus
 * getters, setters and a toString. Field names keep the JSON keys' capitalisation because Gson
 * matches by exact field name. StartTime, EndTime and CreateTime are longs, so Gson needs numbers
 * there, while ParkTime, ArriveTime and DepartureTime are kept as strings.
 */
package com.pelsano.parking.protocol.data;

import java.io.Serializable;

public class SubsDataItem implements Serializable {
	/**
	 * Set explicitly, so adding or changing fields does not alter the stream identifier that Java
	 * serialization compares when reading an older serialized item.
	 */
	private static final long serialVersionUID = 1L;

	public String CityCode;
	public String CityName;
	public String SubsCode;
	public String UserAccount;
	public String ParkCode;
	public String ParkName;
	/**
	 * Missing numeric keys leave these at 0, which cannot be told apart from a real zero.
	 */
	public long StartTime;
	public long EndTime;
	public String Plate;
	/**
	 * The three fee fields are whole-number longs; a fractional JSON value makes Gson fail, and
	 * getItem then returns null.
	 */
	public long  PaidFee;
	public long  UnPaidFee;
	public long  ParkTotalFee; 
	public String  OrderStatus;
	public long CreateTime;
	/**
	 * Kept as text; Gson leaves any of these three null when the key is missing.
	 */
	public String ParkTime;
	public String ArriveTime;
	public String DepartureTime;
	
	public String getCityCode() {
		return CityCode;
	}
	public void setCityCode(String cityCode) {
		CityCode = cityCode;
	}
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	
	public String getSubsCode() {
		return SubsCode;
	}
	
	public void setSubsCode(String subsCode) {
		SubsCode = subsCode;
	}
	
	public String getUserAccount() {
		return UserAccount;
	}
	
	public void setUserAccount(String userAccount) {
		UserAccount = userAccount;
	}
	
	public String getParkCode() {
		return ParkCode;
	}
	
	public void setParkCode(String parkCode) {
		ParkCode = parkCode;
	}
	public String getParkName() {
		return ParkName;
	}
	public void setParkName(String parkName) {
		ParkName = parkName;
	}
	public long getStartTime() {
		return StartTime;
	}
	public void setStartTime(long startTime) {
		StartTime = startTime;
	}
	public long getEndTime() {
		return EndTime;
	}
	public void setEndTime(long endTime) {
		EndTime = endTime;
	}
	public String getPlate() {
		return Plate;
	}
	public void setPlate(String plate) {
		Plate = plate;
	}
	public long getPaidFee() {
		return PaidFee;
	}
	public void setPaidFee(long paidFee) {
		PaidFee = paidFee;
	}
	public long  getUnPaidFee() {
		return UnPaidFee;
	}
	public void setUnPaidFee(long unPaidFee) {
		UnPaidFee = unPaidFee;
	}
	public long  getParkTotalFee() {
		return ParkTotalFee;
	}
	public void setParkTotalFee(long parkTotalFee) {
		ParkTotalFee = parkTotalFee;
	}
	public String getOrderStatus() {
		return OrderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		OrderStatus = orderStatus;
	}
	public long getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(long createTime) {
		CreateTime = createTime;
	}
	
	public String getParkTime() {
		return ParkTime;
	}
	public void setParkTime(String parkTime) {
		ParkTime = parkTime;
	}
	public String getArriveTime() {
		return ArriveTime;
	}
	public void setArriveTime(String arriveTime) {
		ArriveTime = arriveTime;
	}
	public String getDepartureTime() {
		return DepartureTime;
	}
	public void setDepartureTime(String departureTime) {
		DepartureTime = departureTime;
	}
	/**
	 * Leaves out ParkTime, ArriveTime and DepartureTime, so those never show in SubsData.toString,
	 * which appends this text for each item.
	 */
	@Override
	public String toString() {
		return "SubsDataItem [CityCode=" + CityCode + ", CityName=" + CityName
				+ ", SubsCode=" + SubsCode + ", UserAccount=" + UserAccount
				+ ", ParkCode=" + ParkCode + ", ParkName=" + ParkName
				+ ", StartTime=" + StartTime + ", EndTime=" + EndTime
				+ ", Plate=" + Plate + ", PaidFee=" + PaidFee
				+ ", UnPaidFee=" + UnPaidFee + ", ParkTotalFee=" + ParkTotalFee
				+ ", OrderStatus=" + OrderStatus + ", CreateTime="
				+ CreateTime + "]";
	}
	

}
