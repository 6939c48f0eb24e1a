/*
 * Maps the XML reply for one berth's parking record with Simple XML. An Innotek root holds sign
 * fields and a response element that may hold a BerthDetail under the BizContent name. strict =
 * false lets unknown elements through, and fields with required = false keep their defaults when
 * absent.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict = false)
public class BerthDetailResponse extends ResponseHeader  {
	@Element(name = "sign")
	public static String sign;
	@Element(name = "sign_type")
	public static String sign_type;

	@Element(name = "response")
	public BerthDetailResponse.Response response;

	@Root(name = "response", strict = false)
	public static class Response {
		/**
		 * Optional, so bizContent is null when the reply carries no BizContent.
		 */
		@Element(name = "BizContent", required = false)
		public BerthDetailResponse.Response.BerthDetail bizContent;

		/**
		 * ParkRecordId and UnpaidFee lack required = false, so a BizContent missing either fails
		 * to read. Times here are strings rather than the longs used in other replies. IsActivity
		 * is an Integer, so an absent value stays null instead of 0.
		 */
		@Root(name = "BizContent", strict = false)
		public static class BerthDetail {
			
			/**停车记录标识 */
			@Element(name = "ParkRecordId")
			public long ParkRecordId;
			
			/**支付点单号*/
			@Element(name = "OrderNo",required = false)
			public String OrderNo;
			
			/**未支付费用 单位：分*/
			@Element(name = "UnpaidFee")
			public long UnpaidFee;
			
			/**打折活动名称/活动名称 */
			@Element(name = "ActivityName",required = false)
			public String ActivityName;
			
			/**计费方式*/
			@Element(name = "Subject",required = false)
			public String Subject;
			
			/**到达时间*/
			@Element(name = "ArrivalTime",required = false)
			public String ArrivalTime;
			
			
			/**城市编号 */
			@Element(name = "CityCode",required = false)
			public String CityCode;
			/**城市名 */
			@Element(name = "CityName",required = false)
			public String CityName;
			/**车位Code */
			@Element(name = "BerthCode",required = false)
			public String BerthCode;
			/**车位类型 1、路内。2、路外 */
			@Element(name = "ParkType",required = false)
			public String ParkType;
			/**计费标准 1、免费。2、收费 */
			@Element(name = "Price",required = false)
			public String Price;
			/**创建时间 */
			@Element(name = "CreateTime",required = false)
			public String CreateTime;
			/**经度 */
			@Element(name = "Longitude",required = false)
			public double Longitude;
			/// 离开时间
			@Element(name = "DepartureTime",required = false)
			public String DepartureTime;
			/**
			 * Like Longitude, a double that reads as 0.0 when the element is absent.
			 */
			@Element(name = "Latitude",required = false)
			public double Latitude;
			/**回调地址 */
			@Element(name = "NotifyUrl",required = false)
			public String NotifyUrl;
			
			/** 是否活动 */
			@Element(name = "IsActivity",required = false)
			public Integer IsActivity;
			
			// 地址
			@Element(name = "Address",required = false)
			public String Address;
			
			/** 停车场编号 */
			@Element(name = "ParkCode", required = false)
			public String ParkCode;
			
/**
 * 车牌  */
			@Element(name = "LicensePlate",required = false)
			public String LicensePlate;
			
/**
 * 最新计费比例
 */
			@Element(name = "ChargeRate",required = false)
			public String ChargeRate;
		}

	}
}
