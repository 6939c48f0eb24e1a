/*
 * Request naming a mobile number and a reason; toString yields mobile|reason, and a null value is
 * written as the text "null".
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class GetMobileCaptchaReq extends BaseEntity {
    public String mobile;
    public String reason;

    public GetMobileCaptchaReq(String mobile, String reason) {
        this.mobile = mobile;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(mobile)).append('|').append(reason).toString();
    }
}
