/*
 * Reports a statistic event as BizContent with app type, device id, TypeID and user account, each
 * required and filled only through the constructor.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="BizContent")
public class StatisticRequest {

    @Element(name="AppType")
    public String AppType;

    @Element(name="DeviceId")
    public String DeviceId;

    @Element(name="TypeID")
    public String TypeID;

    @Element(name="UserAccount")
    public String UserAccount;

	public StatisticRequest(String appType, String deviceId, String typeID,
			String userAccount) {
		super();
		AppType = appType;
		DeviceId = deviceId;
		TypeID = typeID;
		UserAccount = userAccount;
	}

}
