/*
 * Converts dp to pixels, rounding to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.fenvono.joyshow.utils;

import android.content.Context;

/**
 * 单位转换
 */
public class DensityUtils {
	public static int dp2px(Context context, float dpVal) {
		return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
