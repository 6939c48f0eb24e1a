/*
 * Reads a fee query reply: ResponseHeader supplies result code and message, and response holds an
 * optional BizContent with city, creation time, ParkCode, ParkFee, ParkNote and SubsFee.
 */
package com.pelsano.parking.protocol.entity;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Implements Serializable, with its nested Response and BizContent, so a parsed reply can be
 * passed on that way.
 */
@Root(name="Innotek",strict=false)
public class QuerySubsFeeResponse extends ResponseHeader implements Serializable{

	/**
	 * Fixes the serialized version of the outer class, so saved instances stay readable after
	 * recompiles that leave its fields unchanged.
	 */
	private static final long serialVersionUID = 1L;

	@Element(name="sign")
	public static String sign;

	@Element(name="sign_type")
	public static String sign_type;

	@Element(name="response")
	public Response response;

	@Root(name = "response",strict=false)
	public static class Response implements Serializable {
		@Element(name="BizContent",required=false)
		public BizContent bizContent;

		@Root(name="BizContent",strict=false)
		public static class BizContent implements Serializable {
			@Element(name="CityCode")
			public String CityCode;

			@Element(name="CityName")
			public String CityName;

			/**
			 * CreateTime, ParkFee and SubsFee are optional longs that stay 0 when absent, so 0 can
			 * also mean missing.
			 */
			@Element(name="CreateTime",required=false)
			public long CreateTime;

			@Element(name="ParkCode",required=false)
			public String ParkCode;

			@Element(name="ParkFee",required=false)
			public long ParkFee;

			@Element(name="ParkNote",required=false)
			public String ParkNote;

			@Element(name="SubsFee",required=false)
			public long SubsFee;
		}
	}
}
