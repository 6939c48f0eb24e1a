/*
 * Request identifying a user, device and city plus a user type, with no page index; toString
 * yields userId|deviceNo|cityCode|userType.
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class UserUnReadMessageReq extends BaseEntity {
    public String userId;
    public String deviceNo;
    public String cityCode;
    /**
     * The value 3 applies only when the no-argument constructor is used; the full constructor
     * replaces it.
     */
    public int userType = 3;

    /**
     * toString on a fresh instance gives null|null|null|3.
     */
    public UserUnReadMessageReq() {
    }

    public UserUnReadMessageReq(String userId, String deviceNo, String cityCode, int userType) {
        this.userId = userId;
        this.deviceNo = deviceNo;
        this.cityCode = cityCode;
        this.userType = userType;
    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(userId)).append('|').append(deviceNo).append('|').append(cityCode).append('|').append(userType).toString();
    }
}
