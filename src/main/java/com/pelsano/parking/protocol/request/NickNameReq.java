/*
 * Request pairing a user id and login key with a nickname; toString yields
 * userId|loginKey|nickName, and any null is written as "null".
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class NickNameReq extends BaseEntity {
    public String userId;
    public String loginKey;
    public String nickName;

    public NickNameReq(String userId, String loginKey, String nickName) {
        this.userId = userId;
        this.loginKey = loginKey;
        this.nickName = nickName;

    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(userId)).append('|').append(loginKey).append('|').append(nickName)
                .toString();
    }
}
