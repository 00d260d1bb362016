/*
 * Reads package information for this app or another one, launches apps, compares version names as
 * numbers, and detects on-screen keys by comparing the real display size with the usable size.
 */
package com.fenvono.joyshow.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * 应用信息
 */
public class AppUtils {

	/** 当前应用的版本名, 取不到时为 null */
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 版本名 "a.b.c.d" 转成可比较的数字, 每段三位 */
	public static long convertVersionToLong(String version) {
		long result = 0;
		// A null version yields no parts, so the result is 0.
		String[] parts = version == null ? new String[0] : version.trim().split("\\.");
		// Exactly four segments are always used: missing ones count as 0 and anything after the
		// fourth is ignored.
		for (int i = 0; i < 4; i++) {
			long part = 0;
			if (i < parts.length) {
				try {
					// A non-numeric segment such as 3-beta counts as 0.
					part = Long.parseLong(parts[i].trim());
				} catch (NumberFormatException e) {
					part = 0;
				}
			}
			// Each segment shifts the total by three decimal digits. So 1.2.3 becomes
			// 1,002,003,000 and 1.10.0 becomes 1,010,000,000, which makes 1.10 compare above 1.2.
			// A segment of 1000 or more spills into the segment before it.
			result = result * 1000 + part;
		}
		return result;
	}

	/**
	 * Returns 0 when the version name can't be read, through the null branch of
	 * convertVersionToLong.
	 */
	public static long getVersionNameLong(Context context) {
		return convertVersionToLong(getVersionName(context));
	}

	/** 是否安装了某应用 */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			// Only existence matters here; NameNotFoundException means the app is not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 启动某应用 */
	public static void runApp(Context context, String packageName) {
		// Null when the package is not installed or has no launcher activity, and then nothing
		// happens.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** 是否有虚拟按键 */
	public static boolean isVirtualKeyShow(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics real = new DisplayMetrics();
		DisplayMetrics shown = new DisplayMetrics();
		// getRealMetrics covers the whole screen, while getMetrics leaves out the area the system
		// reserves. A gap on either axis is therefore taken to mean virtual keys are present.
		display.getRealMetrics(real);
		display.getMetrics(shown);
		return real.heightPixels - shown.heightPixels > 0 || real.widthPixels - shown.widthPixels > 0;
	}
}
