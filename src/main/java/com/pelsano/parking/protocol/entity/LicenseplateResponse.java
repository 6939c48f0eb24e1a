/*
 * Maps a reply whose response element is required and is read as plain text rather than as a
 * nested structure.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Innotek", strict=false)
public class LicenseplateResponse extends ResponseHeader {

    /**
     * Read as a String, so the response element is expected to hold text only.
     */
    @Element(name = "response")
    public String response;
    
    @Element(name = "sign")
    public static String sign;
    
    @Element(name = "sign_type")
    public static String sign_type;
}
