/*
 * Holds one parking lot's identity, distance, bookable and idle space counts and location in
 * public fields; the only behaviour is a toString that renders most of the fields as text.
 */
package com.pelsano.parking.protocol.data;

public class ParkData {
	public String parkId;     //停车场ID
	public String parkName;  //停车场名称
	public String parkCode;  // 停车场编号
	public int distance;     // 距离
	public int bookableNum;  // 可预约车位数
	public int remainBookableNum;
	
	public double latitude;	
	public double longitude;	
	public int berthCount;	
	public int berthIdleCount;  // 空闲车位数量
	public int isBookable;
	public String busyDesc;     // 忙闲描述
	public String parkType;		// 停车场类型
	/**
	 * Builds the text by plain concatenation and leaves out parkCode, busyDesc and parkType, so
	 * those never appear in the output.
	 */
	@Override
	public String toString() {
		return "ParkData [parkId=" + parkId + ", parkName=" + parkName
				+ ", distance=" + distance + ", bookableNum=" + bookableNum
				+ ", remainBookableNum=" + remainBookableNum
				+ ", latitude=" + latitude + ", longitude=" + longitude
				+ ", berthCount=" + berthCount + ", berthIdleCount="
				+ berthIdleCount + ", isBookable=" + isBookable + "]";
	}	
	
}
