/*
 * Parses a registration reply; response is optional and its class maps no elements, so only
 * ResponseHeader's result code and message hold data.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict = false)
public class UserRegistResponse extends ResponseHeader {
	@Element(name = "sign")
	public static String sign;

	@Element(name = "sign_type")
	public static String sign_type;

	@Element(name = "response", required = false)
	public Response response;

	@Root(name = "response", strict = false)
	public static class Response {

	}
}
