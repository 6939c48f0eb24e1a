/*
 * Reads the reply to an overtime submission: beyond ResponseHeader's result code and message, an
 * optional BizContent gives city, creation time, fee, title, serial number and NotifyUrl, all as
 * strings.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Innotek",strict=false)
public class OverTimeSubmitResponse extends ResponseHeader{
	@Element(name="sign")
	public static String sign;

	@Element(name="sign_type")
	public static String sign_type;

	@Element(name="response")
	public Response response;

	@Root(name = "response",strict=false)
	public static class Response{
		/**
		 * bizContent is null when absent; once present, every child but CreateTime is required, so
		 * a partial BizContent fails to parse.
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

			@Element(name="OverTimeFee")
			public String OverTimeFee;

			@Element(name="OverTimeTitle")
			public String OverTimeTitle;

			@Element(name="SerialNumber")
			public String SerialNumber;

			@Element(name="NotifyUrl")
			public String NotifyUrl;
		}
	}
}
