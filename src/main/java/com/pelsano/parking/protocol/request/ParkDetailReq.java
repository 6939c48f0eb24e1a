/*
 * Request for one park by parkId, qualified by a content type and a map type; toString yields
 * parkId|contentType|mapType, and a null among them appears as "null".
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class ParkDetailReq extends BaseEntity {
    public String parkId;
    public String contentType;
    public String mapType;

    public ParkDetailReq(String parkId, String contentType, String mapType) {
        this.parkId = parkId;
        this.contentType = contentType;
        this.mapType = mapType;
    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(parkId)).append('|').append(contentType).append('|').append(mapType)
                .toString();
    }
}
