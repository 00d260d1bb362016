/*
 * Converts between decimal device IDs and hex MAC strings, derives a Wi-Fi SSID from either, and
 * holds small string helpers. mac2DeviceID chooses by length: 12 hex characters are read as six
 * bytes in reverse order, and 14 characters as one hex number. device2Mac3518E goes the other way,
 * so a 12-character MAC comes back as itself in lowercase. fetchSSIDByMac chains both and keeps
 * the last six characters.
 */
package com.fenvono.joyshow.utils;

import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.Random;

public class StringUtils {
	/**
	 * Builds six hex digits from bits 24–31 of the low word, then bits 0–7 and 8–15 of the high
	 * word. For high = 0x1234 and low = 0x56000000 it returns "563412".
	 */
	private static String device2Mac(String sDeviceId) {
		long deviceId = Long.parseLong(sDeviceId);
		int high = (int) (deviceId >> 32);
		// The subtraction leaves the lower 32 bits of the ID.
		int low = (int) (deviceId - ((long) high << 32));

		int i3 = (low & 0xFF000000) >> 24;
		int i4 = (high & 0xFF);
		int i5 = (high & 0xFF00) >> 8;

		StringBuilder hexS3 = new StringBuilder(Integer.toHexString(i3));
		StringBuilder hexS4 = new StringBuilder(Integer.toHexString(i4));
		StringBuilder hexS5 = new StringBuilder(Integer.toHexString(i5));

		if (hexS3.length() == 1) {
			hexS3.insert(0, "0");
		}

		if (hexS4.length() == 1) {
			hexS4.insert(0, "0");
		}

		if (hexS5.length() == 1) {
			hexS5.insert(0, "0");
		}
		StringBuffer sb = new StringBuffer();
		sb.append(hexS3).append(hexS4).append(hexS5);

		return sb.length() != 6 ? null : sb.toString();

	}

	/**
	 * 3518E编码规则将 deviceid 逆序成 mac 地址
	 * 
	 * @param sDeviceId
	 * @return
	 */
	public static String device2Mac3518E(String sDeviceId) {
		if (sDeviceId == null) {
			return null;
		}

		// Any input that is not a decimal long, including an empty string, throws
		// NumberFormatException here.
		String mAddr = Long.toHexString(Long.parseLong(sDeviceId, 10));

		if (mAddr == null) {
			return null;
		}

		StringBuilder mBuilder = null;

		// Padding shorter forms to 12 digits keeps the pair loop on whole bytes.
		while (mAddr.length() < 12) {
			mAddr = "0" + mAddr;
		}

		if (mAddr.length() == 12) {
			mBuilder = new StringBuilder();

			// Reverses the byte order: an ID whose hex is 0a0b0c0d0e0f gives "0f0e0d0c0b0a", which
			// undoes transToDevice.
			for (int k = 0; k < mAddr.length(); k = k + 2) {
				mBuilder.insert(0, mAddr.substring(k, k + 2));
			}
			return mBuilder.toString();
		}
		// Only forms of up to 12 digits are byte-reversed. A 13-digit form is padded to 14, and 14
		// digits are returned unchanged. Output hex is lowercase.
		if (mAddr.length() == 13) {
			mAddr = "0" + mAddr;
		} else {
			mBuilder = new StringBuilder();
			mBuilder.append(mAddr);
			while (mAddr.length() != 12) {
				for (int i = 0; i < 12 - mAddr.length(); i++) {
					mBuilder.insert(0, "0");
				}
				return mBuilder.toString();
			}
		}

		return mAddr;
	}

	/**
	 * Returns "Joyshow_cam" plus the last six hex characters of the MAC: a 12-character MAC
	 * "0f0e0d0c0b0a" keeps characters 6–11 and gives "Joyshow_cam0c0b0a". Any other outcome
	 * returns null.
	 */
	public static String fetchSSIDByDeviceID(String deviceId) {
		String ssid = null;
		if (!TextUtils.isEmpty(deviceId)) {
			ssid = device2Mac3518E(deviceId);
			if (!TextUtils.isEmpty(ssid) && (ssid.length() == 12 || ssid.length() == 14)) {
				if (ssid.length() == 12) {
					ssid = ssid.substring(6, 12);// 12位
				}
				// After the 12-character cut the length is 6, so this branch applies only to an
				// original 14-character MAC.
				if (ssid.length() == 14) {
					ssid = ssid.substring(8, 14);// 14位
				}
				return "Joyshow_cam" + ssid;
			}

		}
		return null;
	}

	/**
	 * For a 12-character MAC the ID round trip only lowercases it, so the suffix is the MAC's last
	 * six characters in lowercase.
	 */
	public static String fetchSSIDByMac(String mac) {
		String ssid = null;
		if (!TextUtils.isEmpty(mac)) {
			String deviceId = mac2DeviceID(mac);
			if (!TextUtils.isEmpty(deviceId)) {
				ssid = device2Mac3518E(deviceId);
				if (!TextUtils.isEmpty(ssid) && (ssid.length() == 12 || ssid.length() == 14)) {
					if (ssid.length() == 12) {
						ssid = ssid.substring(6, 12);// 12位
					}
					if (ssid.length() == 14) {
						ssid = ssid.substring(8, 14);// 14位
					}
					return "Joyshow_cam" + ssid;
				}

			}
		}
		return null;
	}

	/**
	 * Draws values from 0 to 35 and keeps only those that index the 22-character table, drawing
	 * again otherwise. The output therefore uses digits and a–l only, and a length of zero or less
	 * gives "".
	 */
	public static String genRandomNum(int pwd_len) {
		int i; // 生成的随机数
		int count = 0; // 生成的密码的长度
		char[] str = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l' };

		StringBuffer pwd = new StringBuffer("");
		Random r = new SecureRandom();
		while (count < pwd_len) {
			// 生成随机数，取绝对值，防止生成负数，

			i = Math.abs(r.nextInt(36)); // 生成的数最大为36-1

			if (i >= 0 && i < str.length) {
				pwd.append(str[i]);
				count++;
			}
		}
		return pwd.toString();
	}

	/**
	 * 根据MAC地址自动转换为设备ID
	 * 
	 * @param mac
	 *            6字节MAC地址
	 * @return 设备ID
	 */
	public static String mac2DeviceID(String mac) {
		String deviceID = null;
		if (!TextUtils.isEmpty(mac)) {
			// 根据MAC地址长度，判断是何设备
			int len = mac.length();
			// 3518A设备
			if (len == 12) {
				deviceID = transToDevice(mac);
			} else // 3518E设备
			if (len == 14) {
				deviceID = transToDevice3518E(mac);
			} else {
				// 其他设备
				return null;
			}
		}

		return deviceID;
	}

	/**
	 * Swaps positions 1↔6, 4↔13, 20↔25 and 21↔29, so applying it twice restores the input. Input
	 * must have at least 30 characters, or it throws ArrayIndexOutOfBoundsException.
	 */
	public static String swapChar(String encryptStr) {
		String strOK = null;
		if (!TextUtils.isEmpty(encryptStr)) {
			char[] myChar = encryptStr.toCharArray();
			char mTemp;
			mTemp = myChar[6];
			myChar[6] = myChar[1];
			myChar[1] = mTemp;
			mTemp = myChar[13];
			myChar[13] = myChar[4];
			myChar[4] = mTemp;
			mTemp = myChar[25];
			myChar[25] = myChar[20];
			myChar[20] = mTemp;
			mTemp = myChar[29];
			myChar[29] = myChar[21];
			myChar[21] = mTemp;
			strOK = new String(myChar);
		}
		return strOK;
	}

	/**
	 * 去掉全角符号,转半角
	 * 
	 * @param input
	 * @return
	 */
	public static String toDBC(String input) {
		if (input != null) {
			char[] c = input.toCharArray();
			int cLength=c.length;
			for (int i = 0; i < cLength; i++) {
				// 12288 is U+3000, the ideographic space, and it becomes an ASCII space.
				if (c[i] == 12288) {
					c[i] = (char) 32;
					continue;
				}
				// Full-width forms U+FF01–U+FF5E move down by 65248 to ASCII 33–126; full-width
				// "Ａ" (65313) becomes "A" (65).
				if (c[i] > 65280 && c[i] < 65375) {
					c[i] = (char) (c[i] - 65248);
				}
			}
			return new String(c);
		} else {
			return null;
		}
	}

	/**
	 * 格式化为设备ID
	 * 
	 * @param mac
	 * @return
	 */
	private static String transToDevice(String mac) {
		// Reads 12 hex digits as six bytes and packs them with the first byte least significant:
		// "010203040506" gives 0x060504030201 in decimal. Any non-hex character gives null, and so
		// does an all-zero result. Six bytes always fit in a positive long.
		String deviceID = null;
		if (!TextUtils.isEmpty(mac)) {
			if (mac.length() == 12) {
				// 有效输入标志
				boolean isValidInputFlag = true;
				int iRetValue;

				int iMacAddrDecValue[] = new int[12];
				int iSegDecValue[] = new int[6];
				long i64RetValue = 0;

				// 12个字节分别赋值
				for (iRetValue = 0; iRetValue < 12; iRetValue++) {
					char[] c = mac.toCharArray();
					if ((c[iRetValue] >= '0') && (c[iRetValue] <= '9'))// 0 ~ 0x09
					{
						iMacAddrDecValue[iRetValue] = c[iRetValue] - '0';
					} else if ((c[iRetValue] >= 'A') && (c[iRetValue] <= 'F'))// A ~ 0x0F
					{
						iMacAddrDecValue[iRetValue] = c[iRetValue] + 10 - 'A';
					} else if ((c[iRetValue] >= 'a') && (c[iRetValue] <= 'f'))// a ~ 0x0f
					{
						iMacAddrDecValue[iRetValue] = c[iRetValue] + 10 - 'a';
					} else {
						// 输入的MAC地址格式无效
						isValidInputFlag = false;
						break;
					}

				}

				if (isValidInputFlag) {
					// 每两个十六进制位合成一个字节, 再按字节逆序组合成设备ID
					for (iRetValue = 0; iRetValue < 6; iRetValue++) {
						iSegDecValue[iRetValue] = (iMacAddrDecValue[2 * iRetValue] << 4) + (iMacAddrDecValue[2 * iRetValue + 1]);
					}

					for (iRetValue = 5; iRetValue >= 0; iRetValue--) {
						i64RetValue <<= 8;
						i64RetValue += iSegDecValue[iRetValue];
					}

					return i64RetValue > 0 ? Long.toString(i64RetValue) : null;
				}
			}

		}
		return deviceID;

	}

	// 3518E设备: 将14位十六进制mac转换为设备ID
	private static String transToDevice3518E(String mac) {
		String deviceID = null;
		if (!TextUtils.isEmpty(mac)) {
			if (mac.length() == 14) {
				// Fourteen hex digits span at most 56 bits, so the value fits in a long; a non-hex
				// character throws NumberFormatException.
				deviceID = Long.toString(Long.parseLong(mac, 16));
			}
		}
		return deviceID;
	}
}
