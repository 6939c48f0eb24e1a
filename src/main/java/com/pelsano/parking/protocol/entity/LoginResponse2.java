/*
 * Maps a reply where only the presence of the response element matters: it is required, and its
 * empty, non-strict class ignores anything inside it.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict = false)
public class LoginResponse2 extends ResponseHeader {

    @Element(name = "response")
    public Response response;
    
    @Element(name = "sign")
    public static String sign;
    
    @Element(name = "sign_type")
    public static String sign_type;
    
    @Root(name = "response", strict = false)
    public static class Response {
    }
}
