/*
 * Parallel arrays of five labels and five drawable ids; each index pairs a label with its icon, so
 * change both together.
 */
package com.pelsano.parking.domain;

import com.pelsano.parking.R;

public class Cheeses {

    public static final String[] sCheeseStrings = {
            "绑定车辆","缴费" , "我的预约","活动","设置"
    };

    public static final int[] sDrawableId = {
               R.drawable.icon_bind_car,R.drawable.icon_order
            , R.drawable.icon_appiontment,R.drawable.icon_disaccount, R.drawable.icon_setting
        };
}
