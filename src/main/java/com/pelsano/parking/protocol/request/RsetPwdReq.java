/*
 * Request carrying an account, a captcha and a new password; toString joins them as
 * account|captcha|newPwd, appending each value as given and a null as "null".
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class RsetPwdReq extends BaseEntity {
    public   String account;
    public   String captcha;
    public String newPwd;

    public RsetPwdReq(String account, String captcha, String newPwd) {
        this.account = account;
        this.captcha = captcha;
        this.newPwd = newPwd;
    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(account)).append('|').append(captcha).append('|')
                .append(newPwd).toString();
    }
}
