/*
 * Maps the XML reply listing berths around a map point with Simple XML: an Innotek root, a
 * response element, then an optional BizContent with city, count, time and a BerthItem list.
 */
package com.pelsano.parking.protocol.entity;

import com.pelsano.parking.protocol.BerthItem;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 
 * 根据地图中心查询车位
 *
 */
@Root(name = "Innotek", strict = false)
public class BerthResponse extends ResponseHeader {
	@Element(name = "sign")
	public static String sign;
	@Element(name = "sign_type")
	public static String sign_type;

	@Element(name = "response")
	public BerthResponse.Response response;

	@Root(name = "response", strict = false)
	public static class Response {
		@Element(name = "BizContent", required = false)
		public BerthResponse.Response.BizContent bizContent;

		/**
		 * None of these fields has required = false, so a BizContent missing any of them fails to
		 * read.
		 */
		@Root(name = "BizContent", strict = false)
		public static class BizContent {
			/** 城市编号 */
			@Element(name = "CityCode")
			public String CityCode;
		
			/** 城市名 */
			@Element(name = "CityName")
			public String CityName;
		
			/** 车位数量 */
			@Element(name = "BerthCount")
			public int BerthCount;
			
			/** 创建时间 */
			@Element(name = "CreateTime")
			public String CreateTime;
			
			/**
			 * Matched by the XML name Berths, not by the Java field name.
			 */
			@ElementList(name = "Berths")
			public ArrayList<BerthItem> BerthsList;
		}

	}
}
