/*
 * Request binding a list of plate numbers to the user given by userId and loginKey; toString emits
 * userId|loginKey|plates, and getUserPlateNoStr encodes the list.
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.data.PlateNo;
import com.pelsano.parking.protocol.entity.BaseEntity;

import java.util.List;

public class UserBindPlateNoReq extends BaseEntity {
    /**
     * Fixed value that is written between each plate number and its default flag.
     */
    public String safeCode = "AUU58";
    public String userId;
    public String loginKey;
    public List<PlateNo> listPlateList;

    public UserBindPlateNoReq(String userId, String loginKey, List<PlateNo> listPlateList) {
        super();

        this.userId = userId;
        this.loginKey = loginKey;
        this.listPlateList = listPlateList;
    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(userId)).append('|').append(loginKey).append('|').append(getUserPlateNoStr())
                .toString();
    }

    private String getUserPlateNoStr() {
        StringBuffer sb = new StringBuffer();
        if (listPlateList != null && listPlateList.size() > 0) {
            for (PlateNo plate : listPlateList) {
                sb.append(plate.getPlateNo()).append('#').append(safeCode).append('#').append(plate.getIsDefault())
                        .append(',');

            }
            // Each plate adds plateNo#safeCode#isDefault followed by a comma, and the final comma
            // is cut off, so two plates give two entries separated by a single comma.
            return sb.toString().substring(0, sb.toString().length() - 1);
        } else {
            // A null or empty list yields an empty plate segment, so the output ends in '|'.
            return "";
        }
    }
}
