/*
 * Converts dp to pixels with the screen density, rounding by adding 0.5 before truncating: 10 dp
 * at density 1.5 gives 15.
 */
package com.pelsano.parking.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

	public static int dip2px(Context context, int dip) {
		return (int) (dip * getDisplayMetrics(context).density + 0.5f);
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
