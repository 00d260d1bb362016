/*
 * Performs a GET with 5-second connect and read timeouts and returns the body as UTF-8 text.
 */
package com.fenvono.joyshow.utils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的GET请求
 */
public class NetTools {
	/** 返回应答内容, 失败时为 null */
	public static String connectNet(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Only status 200 yields a body; any other code, or any exception, returns null.
			if (conn.getResponseCode() == 200) {
				return IOUtils.inputStream2String(conn.getInputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
