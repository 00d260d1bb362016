/*
 * Checks that a string is a dotted IPv4 address with four parts from 0 to 255.
 */
package com.fenvono.joyshow.utils;

/**
 * 正则校验
 */
public class RegexUtils {
	private static final String IP = "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";

	public static boolean matchIP(String ip) {
		return ip != null && ip.matches(IP);
	}
}
