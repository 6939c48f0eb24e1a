/*
 * Request carrying only an app type; toString returns it unchanged, so a null appType gives null,
 * not the text "null".
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class SystemParamsReq extends BaseEntity {
    public String appType;

    public SystemParamsReq(String appType) {
        super();

        this.appType = appType;
    }

    @Override
    public String toString() {
        return appType;
    }
}
