/*
 * Stores and reads values in one private preferences file. The typed accessor is chosen by the
 * runtime class of the value being stored or of the default.
 */
package com.fenvono.joyshow.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的封装, 值的类型由默认值决定
 */
public class SPUtils {
	private static final String FILE_NAME = "config";
	private SharedPreferences sp;

	private SPUtils(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Each call builds a new wrapper around preferences taken from the application context.
	 */
	public static SPUtils getInstance(Context context) {
		return new SPUtils(context);
	}

	public void put(String key, Object object) {
		SharedPreferences.Editor editor = sp.edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else {
			// Other types, such as Float, are saved as their toString text and can only be read
			// back as strings.
			editor.putString(key, object == null ? null : object.toString());
		}
		// commit writes synchronously, so it blocks the calling thread until the file is written.
		editor.commit();
	}

	public Object get(String key, Object defaultObject) {
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		}
		// The default's type must match how the key was stored. A Float or other unlisted default
		// fails at this cast, and a null default returns null when the key is absent.
		return sp.getString(key, (String) defaultObject);
	}
}
