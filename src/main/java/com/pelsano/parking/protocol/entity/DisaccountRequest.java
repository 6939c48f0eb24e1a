/*
 * Request body holding only an app type, written as BizContent; as a primitive int, AppType is
 * always written.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class DisaccountRequest {

    @Element(name = "AppType")
    public int AppType;

    public DisaccountRequest(int AppType) {
        this.AppType = AppType;
    }
}
