/*
 * Maps the reply that creates a debt-payment order. It has a response element with an optional
 * BizContent giving the order number, city, subject, price and a list of DebtOrderDetailItem
 * entries. The root, response and BizContent classes implement Serializable, so a parsed reply can
 * go through Java serialization. That only works if DebtOrderDetailItem is serializable too,
 * because the ArrayList serializes each of its elements.
 */
package com.pelsano.parking.protocol.entity;

import com.pelsano.parking.protocol.DebtOrderDetailItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict=false)
public class DebtOrderResponse extends ResponseHeader implements Serializable {
    @Element(name = "response")
    public Response response;
    
    /**
     * Static, so it is shared by all instances and skipped by Java serialization.
     */
    @Element(name = "sign")
    public static String sign;
    
    @Element(name = "sign_type")
    public static String sign_type;
    
    @Root(name = "response", strict = false)
    public static class Response implements Serializable {
        @Element(name = "BizContent", required = false)
        public BizContent bizContent;
        
        /**
         * Every field except OrderDetails is optional; absent ones stay null, or 0.0 for the
         * double price.
         */
        @Root(name = "BizContent", strict = false)
        public static class BizContent implements Serializable {
            //交费订单编号
            @Element(name = "OrderNo", required = false)
            public String orderNo;
            //创建时间
            @Element(name = "CreateTime", required = false)
            public String createTime;
            //服务器通知地址
            @Element(name = "NotifyUrl", required = false)
            public String notifyUrl;
            //城市编码
            @Element(name = "CityCode", required = false)
            public String cityCode;
            //城市名称
            @Element(name = "CityName", required = false)
            public String cityName;
            //订单主题
            @Element(name = "Subject", required = false)
            public String subject;
            //订单金额
            @Element(name = "Price", required = false)
            public double price;
            /**
             * Required, unlike the other fields here, so a BizContent without an OrderDetails
             * wrapper element fails to parse.
             */
            @ElementList(name = "OrderDetails")
            public ArrayList<DebtOrderDetailItem> orderDetailList;  
        }
    }
}
