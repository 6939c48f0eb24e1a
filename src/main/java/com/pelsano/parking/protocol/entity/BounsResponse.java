/*
 * Maps the points-query reply with Simple XML: an Innotek root, a response element, then an
 * optional BizContent holding a total and a list of BounsItem records.
 */
package com.pelsano.parking.protocol.entity;

import com.pelsano.parking.protocol.BounsItem;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 
 *  用户积分查询
 *
 */
@Root(name = "Innotek", strict = false)
public class BounsResponse extends ResponseHeader {
	@Element(name = "sign")
	public static String sign;
	@Element(name = "sign_type")
	public static String sign_type;

	@Element(name = "response")
	public BounsResponse.Response response;

	@Root(name = "response", strict = false)
	public static class Response {
		@Element(name = "BizContent", required = false)
		public BounsResponse.Response.BizContent bizContent;

		/**
		 * Total and Records are both required, so a BizContent lacking either fails to read; Total
		 * is a boxed Long, unlike the primitive counts in other replies.
		 */
		@Root(name = "BizContent", strict = false)
		public static class BizContent {
						
			/** 总计*/
			@Element(name = "Total")
			public Long Total;
			
			@ElementList(name = "Records")
			public ArrayList<BounsItem> Records;
		}

	}
}
