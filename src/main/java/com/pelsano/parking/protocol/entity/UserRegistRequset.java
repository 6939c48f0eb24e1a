/*
 * Builds a registration request as BizContent carrying city, account, password, mobile, captcha,
 * email and plate; all eight elements are required, so each string must be non-null when written.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="BizContent")
public class UserRegistRequset {

    @Element(name="CityCode")
    public String CityCode;

    @Element(name="CityName")
    public String CityName;

    @Element(name="UserAccount")
    public String UserAccount;

    @Element(name="UserPwd")
    public String UserPwd;

    @Element(name="Mobile")
    public String Mobile;

    @Element(name="Captcha")
    public String Captcha;

    @Element(name="Email")
    public String Email;

    @Element(name="LicensePlate")
    public String LicensePlate;

	/**
	 * Arguments fill fields in order; UserPwd is stored exactly as passed, with no processing
	 * here.
	 */
	public UserRegistRequset(String cityCode, String cityName,
			String userAccount, String userPwd, String mobile,
			String captcha, String email, String licensePlate) {
		super();
		CityCode = cityCode;
		CityName = cityName;
		UserAccount = userAccount;
		UserPwd = userPwd;
		Mobile = mobile;
		Captcha = captcha;
		Email = email;
		LicensePlate = licensePlate;
	}
}
