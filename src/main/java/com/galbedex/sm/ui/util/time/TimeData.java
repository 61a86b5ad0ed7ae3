package com.galbedex.sm.ui.util.time;

/**
 * The date and double-hour last picked in a time wheel dialog, shared by the screens that open it.
 */
public class TimeData {
	/** 0: solar date, 1: lunar date. */
	public static int datatype = 0;
	public static int curr_year;
	public static int curr_month;
	public static int curr_day;
	/** Index of the picked double hour (0 = 子时). */
	public static int curr_hour_tag;
	public static int curr_minute;

	/** Keeps only the digits of a picker label such as "23时". */
	public static String filterUnNumber(String str) {
		return str.replaceAll("[^0-9]", "");
	}
}
