/*
 * Holds the result code and message shared by every reply class here, each of which extends it.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Innotek")
public class ResponseHeader {
    @Element(name="resultCode")
	public int resultCode;

    @Element(name="resultMsg")
    public String resultMsg;

    /**
     * For resultCode 3 and resultMsg fail this returns <3, fail>.
     */
    @Override
	public String toString() {
    	return String.format("<%d, %s>", resultCode, resultMsg);
    }
}
