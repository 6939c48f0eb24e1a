/*
 * Sends feedback: device id, account, plate number, contact and content as required children of
 * BizContent, so none may be null when written.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="BizContent")
public class RetroactionRequest {
    @Element(name="DeviceId")
    public String DeviceId;

    @Element(name="UserAccount")
    public String UserAccount;

    @Element(name="PlateNo")
    public String PlateNo;

    @Element(name="Contact")
    public String Contact;

    @Element(name="Content")
    public String Content;

	/**
	 * The only constructor, so instances always get all five values set here.
	 */
	public RetroactionRequest(String deviceId, String userAccount,
			String plateNo, String contact, String content) {
		super();
		DeviceId = deviceId;
		UserAccount = userAccount;
		PlateNo = plateNo;
		Contact = contact;
		Content = content;
	}


}
