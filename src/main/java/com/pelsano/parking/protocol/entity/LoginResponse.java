package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Maps a reply whose optional BizContent returns a user account and a captcha.
 */
@Root(name = "Innotek", strict=false)
public class LoginResponse extends ResponseHeader {

    @Element(name = "response")
    public Response response;
    
    @Element(name = "sign")
    public static String sign;
    
    @Element(name = "sign_type")
    public static String sign_type;
    
    @Root(name = "response", strict = false)
    public static class Response {
        /**
         * Null when absent; when BizContent is present, both UserAccount and Captcha must appear
         * or the parse fails.
         */
        @Element(name = "BizContent", required = false)
        public LoginCheck bizContent;
        
        @Root(name = "BizContent", strict = false)
        public static class LoginCheck {
            
            @Element(name = "UserAccount")
            public String UserAccount;
            
            @Element(name = "Captcha")
            public String Captcha;
        }
    }
}
