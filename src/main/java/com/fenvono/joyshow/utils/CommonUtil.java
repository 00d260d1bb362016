/*
 * Classifies a device by the length of the MAC string derived from its decimal ID, and opens a URL
 * in whatever app handles ACTION_VIEW.
 */
package com.fenvono.joyshow.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class CommonUtil {

	/***
	 * 通过deviceID 判断设备型号，-1:非法设备ID，0:12位mac设备，其他:14位mac的前两位
	 */
	public static int getDeviceType(String deviceID) {
		int ret = -1;
		if (!TextUtils.isEmpty(deviceID)) {
			// A non-decimal ID makes the conversion throw NumberFormatException instead of
			// returning -1.
			String mac = StringUtils.device2Mac3518E(deviceID);
			if (!TextUtils.isEmpty(mac)) {
				int len = mac.length();
				if (len == 12) {
					ret = 0;
				} else if (len == 14) {
					// The two leading hex digits are parsed as a decimal number, so "12" gives 12,
					// while lowercase hex digits such as "1a" throw NumberFormatException.
					ret = Integer.parseInt(mac.substring(0, 2));
				}
			}
		}
		return ret;
	}

	/***
	 * 跳转至网址
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            url
	 */
	public static void goToWebsite(Context context, String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Nothing here checks that an app can handle the intent before starting it.
		context.startActivity(intent);
	}

}
