/*
 * Holds the data for one park marker on a map and turns its coordinates into map LatLng objects.
 */
package com.pelsano.parking.protocol;

import com.amap.api.maps.model.LatLng;

public class MarkerEntity {
	public String parkId;
	public String parkType;//停车场类型
	public double latitude = 0;
	public double longitude = 0;
	public int parkCount = -1; //停车场可用车位数, -1->没有数据
	public double lowestParkFee = -1;//-1->none
	public String busyDesc;
	public String icon;//marker图标
	public double extendCenterLatitude;
	public double extendCenterLongitude;
	public String cityCode;
	
	public LatLng getLatLng()
	{
		return new LatLng(latitude, longitude);
	}
	public LatLng getExtendLatLng()
	{
		return new LatLng(extendCenterLatitude, extendCenterLongitude);
	}
	public String getKey()
	{
		// Joins latitude, longitude and parkCount with '*'. For example, 30.5, 120.1 and 3 give
		// "30.5*120.1*3", and the default parkCount of -1 ends the key in -1.
		return new StringBuilder(String.valueOf(latitude)).append("*").append(longitude).append("*").append(parkCount).toString();
	}
}
