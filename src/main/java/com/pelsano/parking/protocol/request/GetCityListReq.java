/*
 * Request carrying only a map type; toString returns that value unchanged, so a null mapType gives
 * null rather than "null".
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class GetCityListReq extends BaseEntity {
    public String  mapType;

    public GetCityListReq(String mapType) {
        this.mapType = mapType;
    }

    @Override
    public String toString() {
        return mapType;
    }
}
