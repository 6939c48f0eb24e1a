/*
 * Request describing a map viewport: a city, longitude and latitude bounds, a scale and a map
 * type. toString writes the seven values pipe-delimited in this order: city, minimum and maximum
 * longitude, minimum and maximum latitude, scale and map type.
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class GetParkDataReq extends BaseEntity {
    public String cityCode;
    public double minLongitude;
    public double maxLongitude;
    public double minLatitude;
    public double maxLatitude;
    public double scale;
    public String mapType;

    public GetParkDataReq(String cityCode, double minLongitude, double maxLongitude, double minLatitude, double maxLatitude, double scale, String mapType) {
        this.cityCode = cityCode;
        this.minLongitude = minLongitude;
        this.maxLongitude = maxLongitude;
        this.minLatitude = minLatitude;
        this.maxLatitude = maxLatitude;
        this.scale = scale;
        this.mapType = mapType;
    }

    @Override
    public String toString() {
        // Double.toString switches to exponent form below 0.001, so a scale of 0.0005 is written
        // as "5.0E-4".
        return new StringBuilder(String.valueOf(cityCode)).append('|').append(minLongitude).append('|')
                .append(maxLongitude).append('|').append(minLatitude).append('|').append(maxLatitude).append('|')
                .append(scale).append('|').append(mapType).toString();
    }
}
