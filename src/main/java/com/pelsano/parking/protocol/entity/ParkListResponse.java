/*
 * Parses a park-list reply rooted at Innotek into response, then BizContent, which holds city,
 * creation time, ParkCount and the Parks list of ParkItem; result code and message come from
 * ResponseHeader.
 */
package com.pelsano.parking.protocol.entity;

import com.pelsano.parking.protocol.ParkItem;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Innotek",strict=false)
public class ParkListResponse extends ResponseHeader{
    @Element(name = "sign")
    public static String sign;

    @Element(name = "sign_type")
    public static String sign_type;

    @Element(name = "response")
    public Response response;

    @Root(name = "response",strict=false)
    public static class Response{
       /**
        * Required, so a reply without BizContent fails to parse rather than leaving this null.
        */
       @Element(name="BizContent")
       public BizContent bizContent;

        @Root(name="BizContent",strict=false)
        public static class BizContent{
            @Element(name="CityCode",required=false)
            public String CityCode;

            @Element(name="CityName")
            public String CityName;

            @Element(name="CreateTime",required=false)
            public String CreateTime;

            /**
             * ParkCount is read separately from Parks, so nothing here ties it to the size of
             * Parklist.
             */
            @Element(name="ParkCount")
            public int ParkCount;

            @ElementList(name="Parks")
            public ArrayList<ParkItem> Parklist;

        }
    }

}
