/*
 * Carries the mobile number, a required element, that Simple XML writes as a BizContent element.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class CaptchaRequest {
	@Element(name = "Mobile")
	public String Mobile;

	public CaptchaRequest(String mobile) {
		Mobile = mobile;
	}

}
