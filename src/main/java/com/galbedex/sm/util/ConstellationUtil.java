/*
 * Maps a birth month and day to a Western zodiac sign name, and a year to a Chinese zodiac animal,
 * both as Chinese strings.
 */
package com.galbedex.sm.util;

/**
 * 星座工具类
 *
 */
public class ConstellationUtil {

	/**
	 * 通过月份和日期 判断所属星座
	 * 
	 * @param mm
	 * @param dd
	 * @return
	 */
	public static String JudgeByTime(int mm, int dd) {
		String conStr = null;
		// Each month splits at a cutoff day into two signs, e.g. mm 3, dd 21 gives Aries (白羊座)
		// while dd 20 gives Pisces. The day is not range-checked, so mm 2, dd 40 still gives
		// Pisces, and a month outside 1 to 12 returns null.
		if (mm == 1 && dd < 20) {
			conStr = "魔羯座";
		} else if (mm == 1 && dd >= 20) {
			conStr = "水瓶座";
		} else if (mm == 2 && dd < 19) {
			conStr = "水瓶座";
		} else if (mm == 2 && dd >= 19) {
			conStr = "双鱼座";
		} else if (mm == 3 && dd < 21) {
			conStr = "双鱼座";
		} else if (mm == 3 && dd >= 21) {
			conStr = "白羊座";
		} else if (mm == 4 && dd < 20) {
			conStr = "白羊座";
		} else if (mm == 4 && dd >= 20) {
			conStr = "金牛座";
		} else if (mm == 5 && dd < 21) {
			conStr = "金牛座";
		} else if (mm == 5 && dd >= 21) {
			conStr = "双子座";
		} else if (mm == 6 && dd < 22) {
			conStr = "双子座";
		} else if (mm == 6 && dd >= 22) {
			conStr = "巨蟹座";
		} else if (mm == 7 && dd < 23) {
			conStr = "巨蟹座";
		} else if (mm == 7 && dd >= 23) {
			conStr = "狮子座";
		} else if (mm == 8 && dd < 23) {
			conStr = "狮子座";
		} else if (mm == 8 && dd >= 23) {
			conStr = "处女座";
		} else if (mm == 9 && dd < 23) {
			conStr = "处女座";
		} else if (mm == 9 && dd >= 23) {
			conStr = "天秤座";
		} else if (mm == 10 && dd < 24) {
			conStr = "天秤座";
		} else if (mm == 10 && dd >= 24) {
			conStr = "天蝎座";
		} else if (mm == 11 && dd < 23) {
			conStr = "天蝎座";
		} else if (mm == 11 && dd >= 23) {
			conStr = "射手座";
		} else if (mm == 12 && dd < 22) {
			conStr = "射手座";
		} else if (mm == 12 && dd >= 22) {
			conStr = "魔羯座";
		}
		return conStr;
	}

	/**
	 * 根据年份返回生肖
	 * 
	 * @param year
	 * @return
	 */
	public static String getZodiac(int year) {
		String zodiac = null;
		// The remainder picks the animal, e.g. year 100 gives 100 % 12 = 4, the rat. A negative
		// year gives a negative remainder, matches no case and returns null.
		int values = year % 12;
		switch (values) {
		case 0:
			zodiac = "猴";
			break;
		case 1:
			zodiac = "鸡";
			break;
		case 2:
			zodiac = "狗";
			break;
		case 3:
			zodiac = "猪";
			break;
		case 4:
			zodiac = "鼠";
			break;
		case 5:
			zodiac = "牛";
			break;
		case 6:
			zodiac = "虎";
			break;
		case 7:
			zodiac = "兔";
			break;
		case 8:
			zodiac = "龙";
			break;
		case 9:
			zodiac = "蛇";
			break;
		case 10:
			zodiac = "马";
			break;
		case 11:
			zodiac = "羊";
			break;
		}
		return zodiac;
	}
}
