/*
 * Parses a feedback reply; response is required but its class maps no elements, so only
 * ResponseHeader's code and message carry data.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Innotek",strict=false)
public class RetroactionResponse extends ResponseHeader{
	@Element(name="sign")
	public static String sign;

	@Element(name="sign_type")
	public static String sign_type;

	@Element(name="response")
	public Response response;

	@Root(name = "response",strict=false)
	public static class Response{

		public Response(){
		}
	}
}
