/*
 * Treats a response as successful only when it is non-null and does not contain the text
 * error_code anywhere.
 */
package com.fenvono.joyshow.utils;

public class ErrorUtils {
	/**
	 * 返回结果是否正常
	 */
	public static boolean isStatusOk(String resultStr) {
		return resultStr != null && !resultStr.contains("error_code");
	}

}
