/*
 * Reads an overtime-fee reply rooted at Innotek: result code and message come from ResponseHeader,
 * and response wraps an optional BizContent with city, creation time and OverTimeNote.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Innotek",strict=false)
public class OverTimeFeeResponse extends ResponseHeader{
	@Element(name="sign")
	public static String sign;

	@Element(name="sign_type")
	public static String sign_type;

	@Element(name="response")
	public Response response;

	@Root(name = "response",strict=false)
	public static class Response{
		/**
		 * Optional, so bizContent stays null when the reply lacks it; check it before reading its
		 * fields.
		 */
		@Element(name="BizContent",required=false)
		public BizContent bizContent;

		@Root(name="BizContent",strict=false)
		public static class BizContent{
			@Element(name="CityCode")
			public String CityCode;

			@Element(name="CityName")
			public String CityName;

			@Element(name="CreateTime",required=false)
			public String CreateTime;

			@Element(name="OverTimeNote")
			public String OverTimeNote;
		}
	}

}
