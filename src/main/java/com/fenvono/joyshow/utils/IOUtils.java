/*
 * Reads a whole stream into a UTF-8 string and encodes a bitmap as lossless PNG bytes.
 */
package com.fenvono.joyshow.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流和字节
 */
public class IOUtils {

	public static String inputStream2String(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// The stream is closed here after a full read, so callers must not reuse it.
		is.close();
		return out.toString("UTF-8");
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Recycling happens only after compressing, when the pixels are already encoded into out;
		// the bitmap can't be drawn after this.
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
