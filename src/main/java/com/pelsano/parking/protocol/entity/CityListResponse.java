/*
 * Maps the city-list reply with Simple XML: an Innotek root, a response element, then an optional
 * BizContent holding a record count and a list of CityItem entries.
 */
package com.pelsano.parking.protocol.entity;

import com.pelsano.parking.protocol.CityItem;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict = false)
public class CityListResponse extends ResponseHeader {
	@Element(name = "sign")
	public static String sign;
	@Element(name = "sign_type")
	public static String sign_type;

	@Element(name = "response")
	public CityListResponse.Response response;

	@Root(name = "response", strict = false)
	public static class Response {
		@Element(name = "BizContent", required = false)
		public CityListResponse.Response.BizContent bizContent;

		/**
		 * Both fields are required. CityList is matched by the XML name Citys, not by its Java
		 * name. RecordCount is read as given, not derived from the list size.
		 */
		@Root(name = "BizContent", strict = false)
		public static class BizContent {
			/** 记录数 */
			@Element(name = "RecordCount")
			public int RecordCount;
			@ElementList(name = "Citys")
			public ArrayList<CityItem> CityList;
		}

	}
}
