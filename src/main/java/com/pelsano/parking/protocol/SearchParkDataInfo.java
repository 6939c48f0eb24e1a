package com.pelsano.parking.protocol;

/**
 * This is a plain holder with no XML mapping, so its values are filled in by code.
 */
public class SearchParkDataInfo {
	public String Title;
	public String busyDesc;//繁忙程度描述
	public int distance;//距离当前位置的距离
	public int berthIdleCount;//可用车位数
	public int berthCount;//停车场车位总数
	public int isBookable;//是否支持预约
	public int isServer;//是否位于服务区
	public int bookableNum;//可预约数量
	public int remainBookableNum;//剩余可预约数量
	public double Longitude;//停车场经度
	public double Latitude;//停车场纬度
	public String parkType;//停车场类型
}
