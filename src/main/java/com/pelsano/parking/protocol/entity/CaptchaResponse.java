/*
 * Maps the captcha reply with Simple XML. Only the sign fields carry data here, since the optional
 * response element maps to a class with no fields and strict = false ignores whatever it contains.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict = false)
public class CaptchaResponse extends ResponseHeader {
	@Element(name = "sign")
	public String sign;
	@Element(name = "sign_type")
	public String sign_type;

	
	@Element(name = "response", required = false)
	public Response response;
	
	@Root(name = "response", strict = false)
	public static class Response {
		
	}	

}
