/*
 * Formats millisecond timestamps with fixed patterns, splits seconds into hours, minutes and
 * seconds, and finds the first and last millisecond of a day. It also parses "yyyy-MM-dd HH:mm:ss"
 * strings back into milliseconds. Every conversion uses the device's default time zone through
 * Calendar or a new SimpleDateFormat per call, so no formatter is shared between threads. The
 * formatting methods return null for timestamps of zero or less.
 */
package com.fenvono.joyshow.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/**
	 * Patterns shared by the formatting and parsing methods; the parsers expect the full date-time
	 * form.
	 */
	static final String ISO_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	static final String ISO_DATETIME_FORMAT3 = "MM-dd HH:mm:ss";
	static final String ISO_DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * 转换为日期
	 * 
	 * @param timestamp
	 * @return
	 */
	public static String convertDate(long timestamp) {
		if (timestamp <= 0) {
			return null;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(ISO_DATE_FORMAT, Locale.CHINA);
		return sdf.format(new Date(timestamp));
	}

	/**
	 * 解析时间 秒---》时，分，秒
	 * 
	 * @param s
	 * @return
	 */
	public static String convertTime(int s) {
		// 3725 seconds gives 1 hour, 2 minutes and 5 seconds; negative input gives negative parts.
		int hours = s / 3600;
		int rest = s % 3600;
		int minutes = rest / 60;
		int seconds = rest % 60;
		return "时长：" + hours + "小时 " + minutes + "分钟 " + seconds + "秒";
	}

	/**
	 * 转换为时间
	 * 
	 * @param timestamp
	 * @return
	 */
	public static String convertTime(long timestamp) {
		if (timestamp <= 0) {
			return null;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(ISO_DATETIME_FORMAT, Locale.CHINA);
		return sdf.format(new Date(timestamp));
	}

	/**
	 * 转换为时间
	 * 
	 * @param timestamp
	 * @return
	 */
	public static String convertTimeToSDF3(long timestamp) {
		if (timestamp <= 0) {
			return null;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(ISO_DATETIME_FORMAT3, Locale.CHINA);
		return sdf.format(new Date(timestamp));
	}

	/**
	 * 根据时间戳返回由年、月、日拼接成的日期表示
	 * 
	 * @param timestamp
	 *            某个时间 毫秒
	 * @return
	 */
	public static long getDateStamp(long timestamp) {
		// Returns year × 10000 + month × 100 + day as one number, so values compare in calendar
		// order.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timestamp);

		StringBuilder sb = new StringBuilder();
		sb.append(c.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so one is added; both month and day are padded to two
		// digits.
		sb.append(String.format(Locale.CHINA, "%02d", c.get(Calendar.MONTH) + 1));
		sb.append(String.format(Locale.CHINA, "%02d", c.get(Calendar.DAY_OF_MONTH)));

		return sb.length() < 0 ? -1 : Long.parseLong(sb.toString());
	}

	/**
	 * 根据时间戳获取当天的结束时间戳 23点为结束时间
	 * 
	 * @param timestamp 毫秒
	 */
	public static long getOneDayEndTimestamp(long timestamp) {
		Date d = new Date(timestamp);
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// 获取现在时间
		int d2 = c.get(Calendar.DAY_OF_YEAR);
		// Setting the day to its own value leaves the date as it was, so only the time fields
		// below change it.
		c.set(Calendar.DAY_OF_YEAR, d2);
		c.set(Calendar.HOUR_OF_DAY, 23);// 设置
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		// The last millisecond of the same local day, 23:59:59.999, which is the start of the day
		// plus 86,399,999 ms on days without a clock change.
		return c.getTimeInMillis();

	}

	/**
	 * 根据时间戳获取当天的开始时间戳 0点为开始时间
	 * 
	 * @param timestamp 毫秒
	 */
	public static long getOneDayStartTimestamp(long timestamp) {
		Date d = new Date(timestamp);
		Calendar c = Calendar.getInstance();
		c.setTime(d);

		// 获取现在时间
		int d2 = c.get(Calendar.DAY_OF_YEAR);
		c.set(Calendar.DAY_OF_YEAR, d2);
		c.set(Calendar.HOUR_OF_DAY, 0);// 设置
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * 字符串转换成时间戳
	 * 
	 * @param time
	 * @return 毫秒, 解析失败返回null
	 */
	public static Long getTimestamp(String time) {
		// Returns null when parsing fails. The default lenient parsing rolls out-of-range fields
		// over and ignores trailing text.
		SimpleDateFormat sdf = null;
		Long timeStamp = null;
		try {
			sdf = new SimpleDateFormat(ISO_DATETIME_FORMAT, Locale.CHINA);
			timeStamp = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();

		}
		return timeStamp;
	}

	/**
	 * 获取 当天的结束时间戳 结束时间
	 * 
	 */
	public static long getTodayEndTimestamp() {
		// The end of the current local day.
		return getOneDayEndTimestamp(System.currentTimeMillis());
	}

	/**
	 * 获取 当天的开始时间戳 0点为开始时间
	 * 
	 */
	public static long getTodayStartTimestamp() {
		return getOneDayStartTimestamp(System.currentTimeMillis());

	}

	/**
	 * 根据String类型的待定时间，转成毫秒
	 * 
	 * @param time 2015-12-30 09:00:00" --》毫秒
	 * 
	 */
	public static long reverseTime(String time) {
		// Returns 0 when parsing fails, not null as getTimestamp does; the Calendar round trip
		// gives the same value as date.getTime().
		SimpleDateFormat sdf = new SimpleDateFormat(ISO_DATETIME_FORMAT, Locale.CHINA);
		Date date = null;
		try {
			date = sdf.parse(time);
			Calendar instance = Calendar.getInstance();
			instance.setTime(date);
			return instance.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
