/*
 * Hashes a UTF-8 string with MD5 and returns 32 lowercase hex characters, or an empty string on
 * failure.
 */
package com.fenvono.joyshow.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要 (32位小写十六进制)
 */
public class Md5Utils {
	public static String decode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0 to 255, so -1 prints as ff rather than as
				// a sign-extended value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
