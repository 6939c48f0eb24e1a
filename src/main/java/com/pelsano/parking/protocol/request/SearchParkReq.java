/*
 * Request holding a city, search text, a map type and a longitude/latitude position; toString
 * writes them pipe-delimited in that order.
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class SearchParkReq extends BaseEntity {
    public String cityCode;
    public String content;
    public String mapType;
    public double longitude;
    public double latitude;

    public SearchParkReq(String cityCode, String content, String mapType, double longitude, double latitude) {
        this.cityCode = cityCode;
        this.content = content;
        this.mapType = mapType;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public String toString() {
        // The search text comes before the coordinates, and the coordinates use Double.toString,
        // so a latitude of 39.9 becomes "39.9".
        return new StringBuilder(String.valueOf(cityCode)).append('|').append(content).append('|').append(mapType)
                .append('|').append(longitude).append('|').append(latitude).toString();
    }
}
