/*
 * Encodes a bitmap as JPEG at the given quality, 0 to 100, into a byte array; a lower quality
 * gives fewer bytes.
 */
package com.fenvono.joyshow.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class BitmapUtil {
	public static byte[] compressImageByQuality(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}
}
