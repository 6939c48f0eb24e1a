/*
 * Request carrying a user id, a login key and the old and new passwords; toString joins the four
 * values with '|' in that order, appending each exactly as given.
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class ModifyPwdReq extends BaseEntity {
    public String userId;
    public String loginKey;
    public String oldPwd;
    public String newPwd;

    public ModifyPwdReq(String userId, String loginKey, String oldPwd, String newPwd) {
        this.userId = userId;
        this.loginKey = loginKey;
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;

    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(userId)).append('|').append(loginKey).append('|').append(oldPwd)
                .append('|').append(newPwd).toString();
    }
}
