/*
 * Plain holder for a result code, a message, a payload string and a signature, filled only through
 * the constructor; it has no XML mapping.
 */
package com.pelsano.parking.protocol.entity;

public class DataResponse {
    public int resultCode;
    public String resultMsg;
    public String data;
    public String sign;
    public DataResponse(int resultCode, String resultMsg, String data, String sign) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.data = data;
        this.sign = sign;
    }
    
    @Override
    public String toString() {
        // Prints only the code and the message; for example, code 0 and message "ok" give "<0,
        // ok>", and data and sign are left out.
        return String.format("<%s, %s>", resultCode, resultMsg);
    }
}
