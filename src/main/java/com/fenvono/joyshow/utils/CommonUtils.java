/*
 * Converts between dp and px using the screen density.
 */
package com.fenvono.joyshow.utils;

import android.content.Context;

/**
 * 
 * 常用工具类
 * 
 * 
 */
public class CommonUtils {

	/**
	 * dp转px
	 */
	public static int dp2px(Context context, float dpValue) {
		float scaleValue = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10.3 dp at density 2.0 gives
		// 20.6 + 0.5 = 21.1, which becomes 21.
		return (int) (dpValue * scaleValue + 0.5);
	}
	
	/**
	 * px转dp
	 */
	public static int px2dp(Context context, float pxValue) {
		float scaleValue = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scaleValue + 0.5);
	}
}
