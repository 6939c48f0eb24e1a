/*
 * Maps a reply that returns a user profile: city and account, plus optional nickname, contact,
 * plate and time fields. Unlike the other replies here, BizContent is required, so a response
 * element without it fails to parse.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict=false)
public class LoginResultResponse2 extends ResponseHeader {
    @Element(name = "response")
    public Response response;
    
    @Element(name = "sign")
    public static String sign;
    
    @Element(name = "sign_type")
    public static String sign_type;
    
    @Root(name = "response", strict = false)
    public static class Response {
        /**
         * Required, so bizContent is never null after a successful parse.
         */
        @Element(name = "BizContent")
        public BizContent bizContent;
        
        @Root(name = "BizContent", strict = false)
        public static class BizContent {
      
          /**
           * CityCode, CityName and UserAccount are the required profile fields; the rest become
           * null when absent.
           */
          @Element(name = "CityCode")
          public String CityCode;

          @Element(name = "CityName")
          public String CityName;

          @Element(name = "UserAccount")
          public String UserAccount;
          
          @Element(name = "NickName", required = false)
          public String NickName;
          
          @Element(name = "Mobile", required = false)
          public String Mobile;
          
          @Element(name = "Email", required = false)
          public String Email;
          
          @Element(name = "LicensePlate", required = false)
          public String LicensePlate;
          
          @Element(name = "AlipayAccount", required = false)
          public String AlipayAccount;
          
          /**
           * Kept as text; no boolean parsing is done here.
           */
          @Element(name = "IsEmailActivated", required = false)
          public String IsEmailActivated;
          
          @Element(name = "CreateTime", required = false)
          public String CreateTime;
          
          @Element(name = "RegTime", required = false)
          public String RegTime;
        }
    }
}
