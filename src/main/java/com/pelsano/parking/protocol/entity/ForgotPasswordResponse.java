/*
 * Maps a reply in which the response element is optional and has no mapped content.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict=false)
public class ForgotPasswordResponse extends ResponseHeader {

    @Element(name = "response", required=false)
    public Response response;
    
    @Element(name = "sign")
    public static String sign;
    
    @Element(name = "sign_type")
    public static String sign_type;
    
    /**
     * Has no fields and is not strict, so any children of the response element are skipped.
     */
    @Root(name = "response", strict = false)
    public static class Response {
        
    }
}
