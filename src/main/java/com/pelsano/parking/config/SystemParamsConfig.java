/*
 * Looks up one named value in the system-parameter JSON that AppData holds. It parses that JSON
 * with DataService's Gson on every call, so no parsed copy is kept between calls.
 */
package com.pelsano.parking.config;

import android.text.TextUtils;

import com.pelsano.parking.protocol.DataService;
import com.pelsano.parking.protocol.response.SystemParamsRes;

import java.util.List;

public class SystemParamsConfig {
    
    /**
     * Holds the result of the current lookup; getSystemParams clears it before each scan.
     */
    private static String paramsValue;
    public static String START_AD_URL = "START_AD_URL";
    public static String AD_SHOW_TIME = "AD_SHOW_TIME";
    public static String AD_URL_ADDRESS = "AD_URL_ADDRESS";
    public static String MOBILE_FORMAT = "MOBILE_FORMAT";
    public static String AD_CREATETIME = "AD_CREATETIME";
    public static String PRICE_ISSHOW = "PRICE_ISSHOW";
    
    /**
     * Returns "" when nothing is stored or the JSON parses to null, but returns null when the list
     * is empty, missing or has no entry with this name. The loop does not stop at a match, so with
     * entries {A,1} and {A,2}, asking for A gives 2. paramsStr must not be null, because equals is
     * called on it.
     */
    public static String getSystemParams(String paramsStr) {
        String systemParamsStr = AppData.getSystemParams();
        if(TextUtils.isEmpty(systemParamsStr)) {
            return "";
        } else {
            SystemParamsRes mSystemParams = DataService.instance().gson.fromJson(systemParamsStr, SystemParamsRes.class);
            if (mSystemParams != null) {
                // 不保留上一次查询的结果
                paramsValue = null;
                List<SystemParamsRes.Params> paramList = mSystemParams.paramList;
                if (paramList != null && paramList.size() > 0) {
                    SystemParamsRes.Params params;
                    for (int i = 0; i < paramList.size(); i++) {
                        params = paramList.get(i);
                        if(params != null) {
                            if(paramsStr.equals(params.paramName)) {
                                paramsValue = params.paramValue;
                            }
                        }
                    }
                }
                return paramsValue;
            }else {
                return "";
            }
        }
    }
   
}
