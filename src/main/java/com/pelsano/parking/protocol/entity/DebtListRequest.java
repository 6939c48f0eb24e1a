/*
 * Request body for a debt-list query, written by Simple XML as a BizContent element with city,
 * account, plate and paging fields.
 */
package com.pelsano.parking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class DebtListRequest {

    /**
     * Every element here is required, so a null string passed to the constructor makes
     * serialization fail.
     */
    @Element(name = "CityCode")
    String CityCode;
    @Element(name = "CityName")
    String CityName;
    @Element(name = "UserAccount")
    String UserAccount;
    @Element(name = "PlateColor")
    String PlateColor;
    @Element(name = "PlateNo")
    String PlateNo;
    @Element(name = "PageLength")
    int pageLength;
    @Element(name = "PageIndex")
    int pageIndex;

    public DebtListRequest(String cityCode, String cityName, String userAccount,
                           String PlateColor, String LicensePlate, int pageLength, int pageIndex) {
        this.CityCode = cityCode;
        this.CityName = cityName;
        this.UserAccount = userAccount;
        this.PlateColor = PlateColor;
        // The constructor's LicensePlate argument is written out under the PlateNo element.
        this.PlateNo = LicensePlate;
        this.pageLength = pageLength;
        this.pageIndex = pageIndex;
    }
}
