/*
 * Encrypts or decrypts a string with a key derived from the MD5 of the key text, and carries the
 * ciphertext as Base64 without line breaks.
 */
package com.fenvono.joyshow.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 本地保存数据的加解密 (DES/CBC, 密钥取自key的MD5)<br>
 * 保存时用 "DECODE" 加密, 读取时用 "ENCODE" 解密; 空串或无法解密的值得到 ""
 */
public class DES {

	public String authcode(String text, String operation, String key) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		try {
			// The 16-byte MD5 supplies both parts: DESKeySpec takes its first 8 bytes as the key,
			// and the last 8 bytes become the IV.
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// Any operation other than DECODE, including null, decrypts.
			int mode = "DECODE".equals(operation) ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
			cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(md5)),
					new IvParameterSpec(md5, 8, 8));
			if (mode == Cipher.ENCRYPT_MODE) {
				return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
			}
			// Bad Base64, a wrong key or bad padding throws, and the catch turns that into an
			// empty string.
			return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
