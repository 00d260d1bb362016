/*
 * Builds request URLs for the PCS device REST path. Each getRequestUrl overload puts the method
 * name, access token, device id and any extra parameters into one map and passes it to assemURL.
 * assemURL appends the map to ConstantValue.PCS_HOST plus the fixed path as a query string.
 * Overloads that take a map write the fixed keys into the caller's map, so that map is changed and
 * its existing method, access_token or deviceid entries are replaced.
 */
package com.fenvono.joyshow.utils;

import com.fenvono.joyshow.ConstantValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BaiduUtils {

	/**
	 * Joins entries as key=value pairs in the map's iteration order, without URL encoding. An
	 * empty map gives the bare base URL with no "?". For example {method=list} becomes
	 * "?method=list&", and the trailing "&" is then cut off.
	 */
	private static String assemURL(Map<String, String> map) {
		Set<Map.Entry<String, String>> entrySet = map.entrySet();
		StringBuilder sb = new StringBuilder();
		if (entrySet.size() > 0) {
			sb.append("?");
			for (Map.Entry<String, String> entry : entrySet) {
				sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
		}
		// 去掉末尾的"&"
		return ConstantValue.PCS_HOST + "/rest/2.0/pcs/device" + (sb.length() > 0 ? sb.toString().subSequence(0, sb.length() - 1) : "");
	}

	/**
	 * Passes the map through as given, so the caller must already have put method and any other
	 * required keys in it.
	 */
	public static String getRequestUrl(Map<String, String> map) {
		return assemURL(map);
	}

	/** 根据方法名 取得请求url 方法名,其他参数 */
	public static String getRequestUrl(String methodName, Map<String, String> OtherParam) {
		OtherParam.put("method", methodName);
		return assemURL(OtherParam);
	}

	/** 根据方法名 取得请求url 方法名,访问令牌 */
	public static String getRequestUrl(String methodName, String access_token) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", methodName);
		map.put("access_token", access_token);
		return assemURL(map);
	}

	/** 根据方法名 取得请求url 方法名,访问令牌,其他参数 */
	public static String getRequestUrl(String methodName, String access_token, Map<String, String> OtherParam) {
		OtherParam.put("method", methodName);
		OtherParam.put("access_token", access_token);
		return assemURL(OtherParam);
	}

	/** 根据方法名 取得请求url 方法名,访问令牌,设备ID */
	public static String getRequestUrl(String methodName, String access_token, String deviceid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", methodName);
		map.put("access_token", access_token);
		map.put("deviceid", deviceid);
		return assemURL(map);
	}

	/** 根据方法名 取得请求url 方法名,访问令牌,设备ID,其他参数 */
	public static String getRequestUrl(String methodName, String access_token, String deviceid, Map<String, String> OtherParam) {
		OtherParam.put("method", methodName);
		OtherParam.put("access_token", access_token);
		OtherParam.put("deviceid", deviceid);
		return assemURL(OtherParam);
	}

}
