/*
 * Request carrying an account, a type, a captcha and a password, plus the device number, client
 * version, device model and OS version. toString joins all eight values with '|'.
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class UserLoginReq extends BaseEntity {
    public String userAccount;
    public String type;
    public String captcha;
    public String userPwd;

    public String deviceNo;
    public String clientVersion;
    public String deviceModel;
    public String deviceOsVersion;

    public UserLoginReq(String userAccount, String type, String captcha, String userPwd, String deviceNo,
            String clientVersion, String deviceModel, String deviceOsVersion) {
        super();

        this.userAccount = userAccount;
        this.type = type;
        this.captcha = captcha;
        this.userPwd = userPwd;
        this.deviceNo = deviceNo;
        this.clientVersion = clientVersion;
        this.deviceModel = deviceModel;
        this.deviceOsVersion = deviceOsVersion;
    }

    @Override
    public String toString() {
        // Credential fields come first and device details last; a captcha or password left null is
        // written as the text "null" rather than as an empty field.
        return new StringBuilder(String.valueOf(userAccount)).append('|').append(type).append('|').append(captcha)
                .append('|').append(userPwd).append('|').append(deviceNo).append('|').append(clientVersion)
                .append('|').append(deviceModel).append('|').append(deviceOsVersion).toString();
    }
}
