/*
 * Maps the reply to a MyAppiontmentsRequest: a response element with an optional BizContent
 * holding city data, an order count as text and an optional list of AppiontmentItem entries.
 */
package com.pelsano.parking.protocol.entity;

import com.pelsano.parking.protocol.AppiontmentItem;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict=false)
public class MyAppiontmentsResponse extends ResponseHeader {
    @Element(name = "response")
    public Response response;
    
    @Element(name = "sign")
    public static String sign;
    
    @Element(name = "sign_type")
    public static String sign_type;
    
    @Root(name = "response", strict = false)
    public static class Response {
        @Element(name = "BizContent", required = false)
        public BizContent bizContent;
        
        @Root(name = "BizContent", strict = false)
        public static class BizContent {
            //城市编码
            @Element(name = "CityCode", required = false)
            public String CityCode;
            
            //城市名称
            @Element(name = "CityName", required = false)
            public String CityName;
            
            //message generate time
            @Element(name = "CreateTime", required = false)
            public String CreateTime;
            
            /**
             * The one required element in BizContent, so a BizContent without OrderCount fails to
             * parse; the text is not checked against the list size.
             */
            @Element(name = "OrderCount")
            public String OrderCount;
            
            /**
             * Optional, unlike the lists in the other replies here, so Orders stays null rather
             * than empty when the wrapper element is absent.
             */
            @ElementList(name = "Orders", required = false)
            public ArrayList<AppiontmentItem> Orders;
        }
    }
}
