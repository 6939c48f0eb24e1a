package com.pelsano.parking.protocol.response;

import com.pelsano.parking.protocol.entity.ResponseHeader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The booking time parameters of a city (reply to TimeparameRequest): the earliest and latest
 * start in minutes from now, the durations offered in minutes ("," or "|" separated) and the
 * default one.
 */
@Root(name = "Innotek", strict = false)
public class TimeparameResponse extends ResponseHeader {

	/**
	 * With strict = false, elements this class does not name are skipped instead of failing the
	 * parse.
	 */
	@Element(name = "response", required = false)
	public Response response;

	@Root(name = "response", strict = false)
	public static class Response {
		@Element(name = "BizContent", required = false)
		public BizContent bizContent;

		@Root(name = "BizContent", strict = false)
		public static class BizContent {
			/**
			 * All four elements are optional and stay null when missing. They are text, so callers
			 * must parse the minutes themselves.
			 */
			@Element(name = "MinStartTime", required = false)
			public String MinStartTime;
			@Element(name = "MaxStartTime", required = false)
			public String MaxStartTime;
			@Element(name = "SubTimeArr", required = false)
			public String SubTimeArr;
			@Element(name = "DefaultSubTime", required = false)
			public String DefaultSubTime;
		}
	}
}
