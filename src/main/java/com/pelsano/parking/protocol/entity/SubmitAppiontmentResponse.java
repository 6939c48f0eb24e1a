/*
 * Reads an appointment reply: beyond ResponseHeader's code and message, an optional BizContent
 * gives city, creation time, NotifyUrl, park code, fees, park name, serial number, SubsCode and
 * SubsTitle.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Innotek",strict=false)
public class SubmitAppiontmentResponse extends ResponseHeader{
	@Element(name="sign")
	public static String sign;

	@Element(name="sign_type")
	public static String sign_type;

	@Element(name="response")
	public Response response;

	@Root(name = "response",strict=false)
	public static class Response{
		/**
		 * Every child of BizContent is optional, so strings may be null and longs 0 after parsing;
		 * bizContent itself is null when absent.
		 */
		@Element(name="BizContent",required=false)
		public BizContent bizContent;

		@Root(name="BizContent",strict=false)
		public static class BizContent{
			@Element(name="CityCode",required=false)
			public String CityCode;

			@Element(name="CityName",required=false)
			public String CityName;

			/**
			 * CreateTime is a long here, while the overtime replies read it as a String.
			 */
			@Element(name="CreateTime",required=false)
			public long CreateTime;

			@Element(name="NotifyUrl",required=false)
			public String NotifyUrl;

			@Element(name="ParkCode",required=false)
			public String ParkCode;

			@Element(name="ParkFee",required=false)
			public long ParkFee;

			@Element(name="ParkName",required=false)
			public String ParkName;

			@Element(name="SerialNumber",required=false)
			public String SerialNumber;

			@Element(name="SubsCode",required=false)
			public String SubsCode;

			@Element(name="SubsFee",required=false)
			public long SubsFee;

			@Element(name="SubsTitle",required=false)
			public String SubsTitle;
		}
	}
}
