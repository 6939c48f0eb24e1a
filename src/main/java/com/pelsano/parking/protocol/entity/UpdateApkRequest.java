/*
 * Sends the app type and current version code in BizContent, both required, so neither may be null
 * when written.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="BizContent")
public class UpdateApkRequest {

	@Element(name="AppType")
    public String AppType;

	@Element(name="VersionCode")
    public String VersionCode;

	public UpdateApkRequest(String AppType, String VersionCode) {
		this.AppType = AppType;
		this.VersionCode = VersionCode;
	}

}
