/*
 * Maps the XML reply for one order's details with Simple XML. An Innotek root holds sign fields
 * and a response element, which may hold a BizContent with the order's codes, park, times, fees,
 * plate, status and a list of SubsDetail entries. strict = false on each level lets unknown
 * elements pass without error. The outer class and both nested classes are Serializable, so the
 * parsed tree can go through Java serialization.
 */
package com.pelsano.parking.protocol.entity;

import com.pelsano.parking.protocol.SubsDetail;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict = false)
public class AppiontmentDetailResponse extends ResponseHeader  implements Serializable  {
	/**
	 * Set explicitly, so the serialized form keeps the same identifier across field changes.
	 */
	private static final long serialVersionUID = 1L;
	
	@Element(name = "sign")
	public static String sign;
	@Element(name = "sign_type")
	public static String sign_type;

	@Element(name = "response")
	public AppiontmentDetailResponse.Response response;

	@Root(name = "response", strict = false)
	public static class Response implements Serializable {
		/**
		 * Optional, so a reply without BizContent leaves bizContent null; callers must check it
		 * before reading order fields.
		 */
		@Element(name = "BizContent", required = false)
		public AppiontmentDetailResponse.Response.BizContent bizContent;

		@Root(name = "BizContent", strict = false)
		public static class BizContent implements Serializable {
			/**
			 * Optional fields default to 0 or null when absent, so a missing CreateTime reads as
			 * 0.
			 */
			@Element(name = "CreateTime", required = false)
			public long CreateTime;// 创建时间
			
			@Element(name = "Amount", required = false)
			public long Amount;// 金额（总金额）

			@Element(name = "SubsCode", required = false)
			public String SubsCode;// 预约单号
			@Element(name = "OrderNo", required = false)
			public String OrderNo;//订单号

			@Element(name = "CityCode", required = false)
			public String CityCode;// 城市code
			@Element(name = "CityName", required = false)
			public String CityName;// 城市名称

			@Element(name = "ParkCode", required = false)
			public String ParkCode;// 所属停车场Code
			@Element(name = "ParkName", required = false)
			public String ParkName;// 所属停车场名称
			@Element(name = "StartTime", required = false)
			public long StartTime;// 开始时间
			@Element(name = "EndTime", required = false)
			public long EndTime;// 结束时间

			@Element(name = "Plate", required = false)
			public String Plate;// 车牌号
			
			@Element(name = "IsCancel", required = false)
			public int IsCancel;// 是否可取消订单
			@Element(name = "OrderStatus", required = false)
			public String OrderStatus;// 预约单状态
			
			/**
			 * The one field here without required = false, so Simple rejects a BizContent that
			 * lacks SubsDetailCount; it is read as text, not as a number.
			 */
			@Element(name = "SubsDetailCount")
			public String SubsDetailCount;// 预约详情数
			
			@Element(name = "SubsTitle", required = false)
			public String SubsTitle;// 预约标题
			@Element(name = "UnPaidFee", required = false)
			public long UnPaidFee;// 未支付部分
			@Element(name = "PaidFee", required = false)
			public long PaidFee;// 已支付部分
		
			@Element(name = "SubsFee", required = false)
			public long SubsFee;// 预约费用
			@Element(name = "ParkTotalFee", required = false)
			public long ParkTotalFee;// 停车总费用
		
			@Element(name = "UserAccount", required = false)
			public String UserAccount;// 用户手机号
				
			@Element(name = "DepartureTime", required = false)
			public long DepartureTime;// 离开时间
	
			@Element(name = "ArrivalTime", required = false)
			public long ArrivalTime;// 到达时间
			
			@Element(name = "NotifyUrl", required = false)
			public String NotifyUrl;// 回调地址
			
			/**
			 * Read from a SubsDetails wrapper element, and left null rather than empty when that
			 * element is absent.
			 */
			@ElementList(name = "SubsDetails", required = false)
			public ArrayList<SubsDetail> SubsDetails;// 预约详情列表
			
		}

	}


}
