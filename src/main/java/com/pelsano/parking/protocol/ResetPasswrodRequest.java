/*
 * Builds the BizContent body for a password reset from an account, a captcha and a new password.
 * All three elements are required.
 */
package com.pelsano.parking.protocol;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="BizContent")
public class ResetPasswrodRequest {
	public ResetPasswrodRequest(String account,String captcha,String password)
	{
		Account = account;
		Captcha = captcha;
		NewPwd = password;
	}
	@Element(name="Account")
	public String Account;
	@Element(name="Captcha")
	public String Captcha;
	@Element(name="NewPwd")
	public String NewPwd;
}
