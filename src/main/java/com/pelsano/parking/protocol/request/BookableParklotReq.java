/*
 * Request holding a city, a map position, a map type and a page number; toString joins them into
 * one pipe-delimited line in that order.
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class BookableParklotReq extends BaseEntity {
    public String cityCode;
    public double longitude;
    public double latitude;
    public String mapType;
    public int pageNum;

    public BookableParklotReq(String cityCode, double longitude, double latitude, String mapType, int pageNum) {
        this.cityCode = cityCode;
        this.longitude = longitude;
        this.latitude = latitude;
        this.mapType = mapType;
        this.pageNum = pageNum;
    }

    @Override
    public String toString() {
        // Doubles go through Double.toString, so a longitude of 116.4 becomes "116.4", and a null
        // cityCode or mapType appears as the text "null".
        return new StringBuilder(String.valueOf(cityCode)).append('|').append(longitude).append('|')
                .append(latitude).append('|').append(mapType).append('|').append(pageNum).toString();
    }
}
