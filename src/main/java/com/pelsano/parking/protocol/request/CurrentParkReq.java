/*
 * Request pairing a city code with a car number; toString emits cityCode|carNo and writes the text
 * "null" for a missing value.
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class CurrentParkReq extends BaseEntity {
    public String cityCode;
    public String carNo;

    public CurrentParkReq(String cityCode, String carNo) {
        this.cityCode = cityCode;
        this.carNo = carNo;
    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(cityCode)).append('|').append(carNo).toString();
    }
}
