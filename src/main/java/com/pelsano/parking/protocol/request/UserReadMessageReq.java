/*
 * Request naming a message by messageId for the given user and device; toString yields
 * userId|deviceNo|messageId.
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class UserReadMessageReq extends BaseEntity {
    public String userId;
    public String deviceNo;
    public String messageId;

    /**
     * The fields stay null, so toString gives null|null|null until they are set.
     */
    public UserReadMessageReq() {
    }

    public UserReadMessageReq(String userId, String deviceNo, String messageId) {
        this.userId = userId;
        this.deviceNo = deviceNo;
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(userId)).append('|').append(deviceNo).append('|').append(messageId).toString();
    }
}
