/*
 * Carries the user account, a required element, that Simple XML writes as a BizContent element for
 * the user points query.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 *  用户中的积分
 *
 */

@Root(name="BizContent")
public class BounsRequest {
	/** 用户手机号 */
	@Element(name = "UserAccount")
	public String UserAccount;

	public BounsRequest(String userAccount){
		UserAccount = userAccount;
	}
}
