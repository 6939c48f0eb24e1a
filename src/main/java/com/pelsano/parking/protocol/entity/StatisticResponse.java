/*
 * Parses a statistic reply; response is read as plain text into a String, not a nested class.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict = false)
public class StatisticResponse extends ResponseHeader{
	@Element(name="sign")
	public static String sign;

	@Element(name="sign_type")
	public static String sign_type;

	@Element(name="response")
	public String response;
}
