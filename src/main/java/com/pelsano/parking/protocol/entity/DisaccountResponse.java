/*
 * Maps the reply that lists activities: a response element with an optional BizContent carrying an
 * activity count as text and a list of DisaccountItem entries.
 */
package com.pelsano.parking.protocol.entity;

import com.pelsano.parking.protocol.DisaccountItem;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict=false)
public class DisaccountResponse extends ResponseHeader {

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

            /**
             * Required and kept as a string; it is neither parsed nor checked against the list
             * length.
             */
            @Element(name = "ActivityCount")
            public String activityCount;
            
            /**
             * Required, so a BizContent without an Activities wrapper element fails to parse.
             */
            @ElementList(name = "Activities")
            public ArrayList<DisaccountItem> Activities;  
        }
    }
}
