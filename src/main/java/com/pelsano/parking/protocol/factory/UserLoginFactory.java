/*
 * Turns a response whose data string holds separator-delimited fields into a UserLoginRes, taking
 * the user id from the first field and the login key from the second when one is present; a null
 * response, blank data or any parse failure gives null.
 */
package com.pelsano.parking.protocol.factory;

import com.pelsano.parking.protocol.entity.DataResponse;
import com.pelsano.parking.protocol.response.UserLoginRes;
import com.pelsano.parking.util.StringUtils;

public class UserLoginFactory extends BaseFactory {
    public static UserLoginRes toUserLoginRes(DataResponse dataRes) {
        UserLoginRes userLoginRes = null;
        try {
            if (dataRes != null) {
                String data = dataRes.data;
                if (StringUtils.isNotBlank(data)) {
                    userLoginRes = new UserLoginRes();

                    // A split limit of -1 keeps trailing empty fields, so an id followed by an
                    // empty key still yields two entries.
                    String[] strs = StringUtils.clearNullstr(data.split(SEPARATOR,-1));
                    userLoginRes.userId = strs[0];
                    if (strs.length >= 2) {
                        userLoginRes.loginKey = strs[1];
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is reported as null rather than as a half-filled result.
            userLoginRes = null;
        }

        return userLoginRes;
    }
}
