/*
 * Maps the reply to a HandleSubsRequest: a response element with an optional BizContent that
 * carries the city, the SubsCode, a paid flag, an order number, an amount and a title. The city,
 * SubsCode and IsPaid elements are required inside BizContent; the rest are optional.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict=false)
public class HandleSubsResponse extends ResponseHeader {
    @Element(name = "response")
    public Response response;
    
    @Element(name = "sign")
    public static String sign;
    
    @Element(name = "sign_type")
    public static String sign_type;
    
    @Root(name = "response", strict = false)
    public static class Response {
        /**
         * Null when the reply has no BizContent.
         */
        @Element(name = "BizContent", required = false)
        public BizContent bizContent;
        
        /**
         * CreateTime is parsed as a long and left at 0 when absent; IsPaid is a required int, so a
         * missing or non-numeric value fails the parse.
         */
        @Root(name = "BizContent", strict = false)
        public static class BizContent {
            //城市编码
            @Element(name = "CityCode")
            public String CityCode;
            //城市名称
            @Element(name = "CityName")
            public String CityName;
            //预约编号
            @Element(name = "SubsCode")
            public String SubsCode;
            //创建时间
            @Element(name = "CreateTime", required = false)
            public long CreateTime;
            //是否支付
            @Element(name = "IsPaid")
            public int IsPaid;
            //服务器通知地址
            @Element(name = "NotifyUrl", required = false)
            public String NotifyUrl;
            //订单编号
            @Element(name = "OrderNo", required = false)
            public String OrderNo;
            
            /**
             * Kept as raw text; any numeric conversion is left to the caller.
             */
            @Element(name = "Amount", required = false)
            public String Amount;
            
            @Element(name = "Title", required = false)
            public String Title;    
        }
    }
}
