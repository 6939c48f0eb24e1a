/*
 * Request for one page of a user's messages, identified by user id, device and city; toString
 * yields userId|deviceNo|cityCode|userType|pageIndex.
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class UserMessageReq extends BaseEntity {
    public String userId;
    public String deviceNo;
    public String cityCode;
    /**
     * The value 3 applies only with the no-argument constructor; the full constructor overwrites
     * it.
     */
    public int userType = 3;
    public int pageIndex;

    /**
     * Leaves the strings null and pageIndex at 0, so toString gives null|null|null|3|0.
     */
    public UserMessageReq() {
    }

    public UserMessageReq(String userId, String deviceNo, String cityCode, int userType, int pageIndex) {
        this.userId = userId;
        this.deviceNo = deviceNo;
        this.cityCode = cityCode;
        this.userType = userType;
        this.pageIndex = pageIndex;
    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(userId)).append('|').append(deviceNo).append('|').append(cityCode)
                .append('|').append(userType).append('|').append(pageIndex).toString();
    }
}
