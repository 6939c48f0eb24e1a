/*
 * Parses a password-reset reply whose only data is ResponseHeader's result code and message;
 * response is optional and maps no elements.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict = false)
public class ResetPasswrodResponse extends ResponseHeader{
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
