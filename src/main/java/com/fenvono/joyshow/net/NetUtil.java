/*
 * Answers three connectivity questions from the active network reported by ConnectivityManager.
 * Each check is false when the service is missing, no network is active, or the active network is
 * not connected.
 */
package com.fenvono.joyshow.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {
	/**
	 * Returns null when no network is active or the service is unavailable, and the callers treat
	 * null as offline.
	 */
	private static NetworkInfo activeInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 是否有网络连接 */
	public static boolean checkNetWork(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	/** 是否使用移动网络 */
	public static boolean checkNetWorkIsMobile(Context context) {
		NetworkInfo info = activeInfo(context);
		// Only the active network's type is compared, so a phone on Wi-Fi reports false here even
		// when mobile data is also on.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** 是否使用WiFi */
	public static boolean checkNetWorkIsWiFi(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
