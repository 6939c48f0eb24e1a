/*
 * Request identifying a user by userId and loginKey; toString yields userId|loginKey and writes
 * the text "null" for a missing value.
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class GetUserInfoReq extends BaseEntity {
    public String userId;
    public String loginKey;

    public GetUserInfoReq(String userId, String loginKey) {
        super();

        this.userId = userId;
        this.loginKey = loginKey;
    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(userId)).append('|').append(loginKey).toString();
    }
}
