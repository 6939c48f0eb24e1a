/*
 * Maps the XML reply to a create-order call into objects using the Simple XML library. The root
 * element holds a response element, which wraps an optional BizContent carrying the created
 * order's fields, plus sign and sign_type. Most order values stay as strings; within the order,
 * only ParkRecordId and UnpaidFee are parsed as numbers.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict=false makes the parser skip elements that have no matching field instead of failing, so
 * extra elements in the reply are tolerated.
 */
@Root(name = "Innotek", strict=false)
public class CreateNewOrderResponse extends ResponseHeader {
    /**
     * Required by default, so a reply without a response element fails to deserialize.
     */
    @Element(name = "response")
    public Response response;
    
    /**
     * Static, so this is one slot shared by every instance of the class, not a value held per
     * reply.
     */
    @Element(name = "sign")
    public static String sign;
    
    @Element(name = "sign_type")
    public static String sign_type;
    
    @Root(name = "response", strict = false)
    public static class Response {
        /**
         * Optional; when the reply has no BizContent this stays null, so callers must check it
         * before reading any order field.
         */
        @Element(name = "BizContent", required = false)
        public CreatedOrder bizContent; 
        
        @Root(name = "BizContent", strict = false)
        public static class CreatedOrder {
            @Element(name = "OrderNo", required = false)
            public String OrderNo;
    
            @Element(name = "CityCode", required = false)
            public String CityCode;
            
            @Element(name = "CityName", required = false)
            public String CityName;
            
            @Element(name = "Subject", required = false)
            public String Subject;
            
            @Element(name = "Price", required = false)
            public String Price;
            
            @Element(name = "LicensePlate", required = false)
            public String LicensePlate;
            
            @Element(name = "BerthCode", required = false)
            public String BerthCode;      
            
            @Element(name = "Address", required = false)
            public String Address;  
            
            @Element(name = "ArrivalTime", required = false)
            public String ArrivalTime;
            
            @Element(name = "DepartureTime", required = false)
            public String DepartureTime;
            
            @Element(name = "Longitude", required = false)
            public String Longitude;
            
            @Element(name = "Latitude", required = false)
            public String Latitude;
    
            @Element(name = "ChargeRate", required = false)
            public String ChargeRate;

            @Element(name = "CreateTime", required = false)
            public String CreateTime;
            
            @Element(name = "ParkCode", required = false)
            public String ParkCode;
            
            /**
             * Primitive and optional: an absent element leaves 0, which cannot be told apart from
             * a real zero, and non-numeric text makes the parse fail.
             */
            @Element(name = "ParkRecordId", required = false)
            public long ParkRecordId;
            
            /**
             * Same rule as ParkRecordId: absent means 0.
             */
            @Element(name = "UnpaidFee", required = false)
            public long UnpaidFee;
            
            @Element(name = "ParkType", required = false)
            public String ParkType;
            
            @Element(name = "NotifyUrl", required = false)
            public String NotifyUrl;
        }
    }
}
