/*
 * Request carrying an account and the byWay value; toString yields account|byWay, and a null value
 * is written as the text "null".
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class ForgetPwdReq extends BaseEntity {
    public String account;
    public String byWay;

    public ForgetPwdReq(String account, String byWay) {
        this.account = account;
        this.byWay = byWay;
    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(account)).append('|').append(byWay).toString();
    }
}
