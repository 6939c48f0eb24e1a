package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 根据地图中心查询车位
 *
 */
@Root(name = "BizContent")
public class BerthRequest {
	/** 城市编号 */
	@Element(name = "CityCode")
	public String CityCode;

	/** 城市名 */
	@Element(name = "CityName")
	public String CityName;
	
	/** 经度 */
	@Element(name = "Longitude")
	public double Longitude;
	
	/** 纬度 */
	@Element(name = "Latitude")
	public double Latitude;
	
	/** 搜索范围 */
	@Element(name = "Scale")
	public double Scale;
	
	/** 地图类型.1、谷歌.2、百度 */
	@Element(name = "MapType")
	public int MapType;
		
	/**
	 * @param CityCode  城市编号
	 * @param CityName   城市名
	 * @param Longitude  经度 
	 * @param Latitude   纬度 
	 * @param Scale      范围
	 * @param MapType    地图类型.1、谷歌.2、百度
	 */
	public  BerthRequest (String CityCode,String CityName, double Longitude, double Latitude, double Scale, int MapType){
		// Fields are copied as given; Scale and the coordinates are not range-checked.
		this.CityCode = CityCode;
		this.CityName = CityName;
		this.Longitude = Longitude;
		this.Latitude = Latitude;
		this.Scale = Scale;
		this.MapType = MapType;
	}
	
}
