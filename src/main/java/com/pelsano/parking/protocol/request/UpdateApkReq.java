/*
 * Request reporting the app version, source version and app type; toString writes the two ints in
 * decimal followed by the type, so 12, 3 and type A give "12|3|A".
 */
package com.pelsano.parking.protocol.request;

import com.pelsano.parking.protocol.entity.BaseEntity;

public class UpdateApkReq extends BaseEntity {
    public int appVersion;
    public int sourceVersion;
    public String appType;

    public UpdateApkReq(int appVersion, int sourceVersion, String appType) {
        super();

        this.appVersion = appVersion;
        this.sourceVersion = sourceVersion;
        this.appType = appType;
    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(appVersion)).append('|').append(sourceVersion).append('|')
                .append(appType).toString();
    }
}
