/*
 * Maps the reply to an order-detail query through three levels. The response element holds an
 * optional BizContent with the city and creation time. That in turn holds an optional OrderInfo
 * with the order's subject, times, payment type, status, total, place and detail lines. Every
 * scalar order field is kept as text, so totals and counts need converting by the caller. The
 * OrderDetails list is the only required item below BizContent.
 */
package com.pelsano.parking.protocol.entity;

import com.pelsano.parking.protocol.OrderDetailInfo;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict=false)
public class OrderDetailResponse extends ResponseHeader {

    @Element(name = "response")
    public Response response;
    
    @Element(name = "sign")
    public static String sign;
    
    @Element(name = "sign_type")
    public static String sign_type;
    
    @Root(name = "response", strict = false)
    public static class Response {
        /**
         * Null when absent, and the orderInfo inside it may also be null, so both need checking
         * before any order field is read.
         */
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
            
            @Element(name = "OrderInfo", required = false)
            public OrderInfo orderInfo;
            
            /**
             * The only class read from a reply here without strict=false, so an OrderInfo
             * containing any element not mapped below makes the parse fail.
             */
            @Root(name = "OrderInfo")
            public static class OrderInfo {
                
                @Element(name = "OrderNo", required = false)
                public String OrderNo;
                
                @Element(name = "Subject", required = false)
                public String Subject;
                
                @Element(name = "OrderTime", required = false)
                public String OrderTime;
                
                @Element(name = "PayType", required = false)
                public String PayType;
                
                @Element(name = "OrderStatus", required = false)
                public String OrderStatus;
                
                @Element(name = "PayTime", required = false)
                public String PayTime;
                
                @Element(name = "TotalPrice", required = false)
                public String TotalPrice;
                
                /**
                 * Text only, and never compared with the size of orderDetails.
                 */
                @Element(name = "OrderDetailCount", required = false)
                public String OrderDetailCount;
                
                @Element(name = "NotifyUrl", required = false)
                public String NotifyUrl;
                
                @Element(name = "ParkName", required = false)
                public String ParkName;
                
                @Element(name = "Address", required = false)
                public String Address;
                
                /**
                 * Required and not inline, so an OrderInfo without an OrderDetails wrapper element
                 * fails to parse.
                 */
                @ElementList(name = "OrderDetails")
                public ArrayList<OrderDetailInfo> orderDetails;
            }
        }
    }
}
