/*
 * XML body for Simple XML serialization: the root element is BizContent, and the three public
 * fields become the child elements CityCode, CityName and TimeStamp.
 */
package com.pelsano.parking.protocol.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class TimeparameRequest {
    @Element(name = "CityCode")
    public String CityCode;

    @Element(name = "CityName")
    public String CityName;
    @Element(name = "TimeStamp")
    public String TimeStamp;

    public TimeparameRequest(String cityCode,String cityName, String timeStamp) {
        this.CityCode = cityCode;
        this.CityName = cityName;
        this.TimeStamp = timeStamp;
    }
}
