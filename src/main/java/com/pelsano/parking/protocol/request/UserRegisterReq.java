/*
 * Request carrying a new account's details: account and password, mobile and captcha, email,
 * license plate, city code, device id and current version code. toString writes all nine values
 * pipe-delimited.
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class UserRegisterReq extends BaseEntity {
    public String userAccount;
    public String userPwd;
    public String mobile;
    public String captcha;
    public String email;
    public String licensePlate;
    public String cityCode;
    public String deviceID;

    public String currentversioncode;

    public UserRegisterReq(String userAccount, String userPwd, String mobile, String captcha, String email, String licensePlate,
            String cityCode, String deviceID, String currentversioncode) {
        this.userAccount = userAccount;
        this.userPwd = userPwd;
        this.mobile = mobile;
        this.captcha = captcha;
        this.email = email;
        this.licensePlate = licensePlate;
        this.cityCode = cityCode;
        this.deviceID = deviceID;
        this.currentversioncode = currentversioncode;
    }

    @Override
    public String toString() {
        // A null value such as email is written as the text "null" rather than as an empty field,
        // so a null never drops a field from the line.
        return new StringBuilder(String.valueOf(userAccount)).append('|').append(userPwd).append('|').append(mobile)
                .append('|').append(captcha).append('|').append(email).append('|').append(licensePlate).append('|')
                .append(cityCode).append('|').append(deviceID).append('|').append(currentversioncode).toString();
    }
}
