/*
 * Maps the cancel reply with Simple XML: an Innotek root, a response element, then an optional
 * BizContent giving the creation time, BreakFee with its note, and the city.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict = false)
public class CancelAppiontmentResponse extends ResponseHeader  {
	@Element(name = "sign")
	public static String sign;
	@Element(name = "sign_type")
	public static String sign_type;

	@Element(name = "response")
	public CancelAppiontmentResponse.Response response;

	@Root(name = "response", strict = false)
	public static class Response {
		/**
		 * Optional, so bizContent is null when the reply has no BizContent.
		 */
		@Element(name = "BizContent", required = false)
		public CancelAppiontmentResponse.Response.BizContent bizContent;

		/**
		 * Every field is optional, so a missing BreakFee reads as 0 and a missing BreakNote as
		 * null.
		 */
		@Root(name = "BizContent", strict = false)
		public static class BizContent {
			@Element(name = "CreateTime", required = false)
			public long CreateTime;// 创建时间
			
			@Element(name = "BreakFee", required = false)
			public long BreakFee;// 违约金
			@Element(name = "BreakNote", required = false)
			public String BreakNote;// 违约金说明
			
			@Element(name = "CityCode", required = false)
			public String CityCode;// 城市code
			@Element(name = "CityName", required = false)
			public String CityName;// 城市名称
		}

	}

}
