/*
 * Maps the reply to a debt-list query: a response element with an optional BizContent that holds
 * city data, a record count and the owed-fee records as DebtItem entries.
 */
package com.pelsano.parking.protocol.entity;

import com.pelsano.parking.protocol.DebtItem;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict=false)
public class DebtListResponse extends ResponseHeader {

    @Element(name = "response")
    public Response response;
    
    @Element(name = "sign")
    public static String sign;
    
    @Element(name = "sign_type")
    public static String sign_type;
    
    @Root(name = "response", strict = false)
    public static class Response {
        @Element(name = "BizContent", required = false)
        public DebtList bizContent; 
        
        @Root(name = "BizContent", strict = false)
        public static class DebtList {

            @Element(name = "CityCode", required = false)
            public String CityCode = "";
    
            @Element(name = "CityName", required = false)
            public String CityName = "";
            
            @Element(name = "CreateTime", required = false)
            public String CreateTime;
            
            /**
             * Taken from the reply as sent; nothing here checks it against the size of DebtList.
             */
            @Element(name = "RecordCount", required = false)
            public int RecordCount;
            
            /**
             * Required and not inline: BizContent must contain an OweFeeRecords wrapper element
             * with the items nested inside it, or the parse fails.
             */
            @ElementList(name = "OweFeeRecords")
            public ArrayList<DebtItem> DebtList;
        }
    }
}
